/*
 * Stand-in for the ads SDK, which no registry here serves: only what this app calls. It serves no
 * ad; every load reports a no-fill failure to its listener.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
