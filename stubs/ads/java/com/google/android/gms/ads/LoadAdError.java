/*
 * Stand-in for the ads SDK, which no registry here serves: only what this app calls. It serves no
 * ad; every load reports a no-fill failure to its listener.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
