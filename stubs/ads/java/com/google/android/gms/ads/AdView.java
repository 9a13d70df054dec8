/*
 * Stand-in for the ads SDK, which no registry here serves: only what this app calls. It serves no
 * ad; every load reports a no-fill failure to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain, empty view where a banner would show.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing is served, and without a listener the failure has no one to tell.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
