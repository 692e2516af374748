// Stand-in for the mobile ads service (not rebuilt): a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    /** The service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
