package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's load error value (see README).
 */
public class LoadAdError extends AdError {

    /**
     * No getResponseInfo, unlike the real class.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
