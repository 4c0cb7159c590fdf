/*
 * Holds process-wide state that the activities reach by casting getApplication: the ads flag, the
 * non-personalized-ads flag set through setNPA, and one rewarded flag per selection page. onCreate
 * starts Flurry analytics with logging on and sets every rewarded flag to false. getAdRequest
 * builds each banner and interstitial request from these flags.
 */
package color.top.manga.anime;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;

public class MyApplication extends Application {
    private boolean showAds = true;
    private boolean NPA = false;
    /**
     * One entry per selection page (27). The Boolean entries stay null until onCreate fills them,
     * and an index outside 0 to 26 throws.
     */
    private Boolean[] rewarded = new Boolean[SelectionActivity.PAGES_N];

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder().
            withLogEnabled(true).
            build(this, getString(R.string.flurry_api_key));
        Arrays.fill(rewarded, false);
    }

    public AdRequest getAdRequest() {
        Bundle extras = new Bundle();
        // Every request asks for G-rated ads; when NPA is true the extra "npa" = "1" requests
        // non-personalized ads.
        extras.putString("max_ad_content_rating", "G");
        if (NPA) {
            Log.d("npa", "1");
            extras.putString("npa", "1");
        } else {
            Log.d("npa", "0");
        }

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
    
    public boolean getShowAds() {
        return showAds;
    }

    public void setNPA(boolean NPA) {
        this.NPA = NPA;
    }

    public boolean getRewarded(int pageI) {
        // Unboxes the stored Boolean for the given page index.
        return rewarded[pageI];
    }
}
