package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's error value (see README).
 */
public class AdError {

    private final String message;

    /**
     * Unlike the real class, code and domain are discarded.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
