// Stand-in for Google Mobile Ads (an ad service, not rebuilt): a request keeps its extras bundle.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return extras;
    }

    public static class Builder {
        private Bundle extras;

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras = bundle;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
