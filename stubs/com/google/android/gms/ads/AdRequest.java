// Stand-in for the ad SDK's AdRequest, which no package registry serves: a plain request with no
// targeting, built by its Builder. No ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
