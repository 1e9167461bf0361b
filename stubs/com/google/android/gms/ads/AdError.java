// Stand-in for Google Mobile Ads (no registry serves it): AdError, an error's code, message,
// domain and cause.
package com.google.android.gms.ads;

public class AdError {
    /** The domain of the errors this stand-in makes. */
    public static final String STAND_IN_DOMAIN = "stand-in";

    private final int code;
    private final String message;
    private final String domain;
    private final AdError cause;

    public AdError(int code, String message, String domain, AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDomain() { return domain; }

    public AdError getCause() { return cause; }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
