/*
 * Picture-selection screen built on a ViewPager of PAGES_N pages. Each page is a SelectionFragment
 * with four pictures and is navigated by arrow buttons and tab dots. onCreate loads the banner,
 * prepares an interstitial that reloads after each close, and runs the rate prompt. onStart
 * rebuilds the arrows, the pager and the dots each time the screen becomes visible, and it tries
 * to show the interstitial on every second start. Tapping a picture logs a Flurry event and opens
 * ColoringActivity with that picture's index. The other handlers play the click and open the rate
 * dialogs, a share chooser or a store page.
 */
package color.top.manga.anime;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.infocombinat.coloringlib.Sound;

import hotchemi.android.rate.AppRate;

import java.util.HashMap;
import java.util.Map;

public class SelectionActivity extends FragmentActivity {

    /**
     * Also sizes MyApplication's rewarded array; the last page, index 26, shows the last layout
     * instead of pictures.
     */
    public static final int PAGES_N = 27;
    static final int RATE_ME_DAYS = 3;
    static final int RATE_ME_LAUNCHES = 3;
    /**
     * onStart tries to show an interstitial when showAdCounter is a multiple of this value.
     */
    private static final int SHOW_AD_FREQ = 2;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private ImageButton leftArrow, rightArrow;
    /**
     * Counts onStart calls while ads are on, minus the starts where no interstitial was ready.
     */
    private int showAdCounter = 0;
    /**
     * Stays null when ads are off; onStart touches it only behind the same showAds check.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Updated on every page selection so that the pager, rebuilt in each onStart, reopens on the
     * last page the user chose.
     */
    private int savedPosition = 0;

    private void initAds() {
        if (((MyApplication) getApplication()).getShowAds()) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(((MyApplication) getApplication()).getAdRequest());
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Reloading after each close keeps a fresh ad ready for the next time onStart shows
            // one.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(((MyApplication) getApplication()).getAdRequest());
    }

    private void initRateMe() {
        // The rate prompt is allowed only after at least 3 days since install and 3 launches;
        // monitor records this launch, and showRateDialogIfMeetsConditions then shows the dialog
        // only when both limits are met.
        AppRate.with(this)
                .setInstallDays(RATE_ME_DAYS).setLaunchTimes(RATE_ME_LAUNCHES) .monitor();
    }

    private void showRateMe() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void initPager() {
        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(savedPosition);
        // onStart calls initPager again on every return to this screen, so old listeners are
        // cleared first to keep them from stacking.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                savedPosition = i;
               // The left arrow is hidden on page 0 and the right arrow on page 26, so neither can
               // point past the ends.
               if (i == 0) {
                   leftArrow.setVisibility(ImageButton.INVISIBLE);
               } else {
                   leftArrow.setVisibility(ImageButton.VISIBLE);
               }
               if (i ==  PAGES_N - 1) {
                   rightArrow.setVisibility(ImageButton.INVISIBLE);
               } else {
                   rightArrow.setVisibility(ImageButton.VISIBLE);
               }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}}
        );

    }

    public void initTabDotLayout() {
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // With autoRefresh set to true, the dots follow the adapter's page count.
        tabLayout.setupWithViewPager(pager, true);
    }

    private void showMail() {
        // Uri.encode percent-escapes the subject and body so spaces, "&" or "?" in the strings
        // cannot break the mailto query.
        String uriText = "mailto:" + getString(R.string.mail_email) +
                "?subject=" + Uri.encode(getString(R.string.mail_subject)) +
                "&body=" + Uri.encode(getString(R.string.mail_body));
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    private void showMarket(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store page is opened with the market: scheme for the given package name.
        intent.setData(Uri.parse("market://details?id=" + appPackage));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        initAds();
        initRateMe();
        showRateMe();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The arrows are looked up before initPager because its listener uses them, and the pager
        // is built before the tab dots that attach to it.
        initButtonArrow();
        initPager();
        initTabDotLayout();
        if (((MyApplication) getApplication()).getShowAds()) {
            // Worked case: the first start sets the counter to 1, so no ad; the second sets it to
            // 2, 2 % 2 == 0, so the ad is shown if loaded; if it is not loaded, the counter drops
            // back to 1 so the next start reaches 2 and tries again.
            showAdCounter++;
            if (showAdCounter % SHOW_AD_FREQ == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    showAdCounter--;
                }
            }
        }
    }

    private void initButtonArrow() {
        leftArrow = findViewById(R.id.page_prev);
        rightArrow = findViewById(R.id.page_next);
    }


    /**
     * Moves back one page with a smooth scroll; the check keeps the position from going below 0.
     */
    public void onPrevPageClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        int position = pager.getCurrentItem();
        if (position > 0) {
            pager.setCurrentItem(position - 1, true);
        }
    }

    public void onNextPageClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        int position = pager.getCurrentItem();
        // The upper bound is the last index, 26.
        if (position < PAGES_N - 1) {
            pager.setCurrentItem(position + 1, true);
        }
    }

    public void onImageClick(View view) {
        // The tag is the Integer picture index that SelectionFragment sets, pageI * 4 + slot; for
        // example page 2, slot 1 gives 9.
        int i = (Integer) view.getTag();
        Map<String, String> args = new HashMap<>();
        args.put("picI", Integer.toString(i));
        FlurryAgent.logEvent("Selection_Image_Click", args);
        Intent intent = new Intent(this, ColoringActivity.class);
        intent.putExtra("picI", i);
        startActivity(intent);
    }

    public void onRateClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        FlurryAgent.logEvent("Selection_Rate_Click");
        // Two-stage dialog: "no" opens a second dialog that offers email feedback, and "yes" opens
        // one that offers the store page. Each first dialog is dismissed after its follow-up is
        // shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.rate_like);
        builder.setNegativeButton(R.string.rate_like_no,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AlertDialog.Builder mailBuilder = new AlertDialog.Builder(SelectionActivity.this);
                    mailBuilder.setMessage(R.string.rate_mail);
                    mailBuilder.setNegativeButton(R.string.rate_mail_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                    );
                    mailBuilder.setPositiveButton(R.string.rate_mail_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showMail();
                                dialog.dismiss();
                            }
                        }
                    );
                    AlertDialog mailAlert = mailBuilder.create();
                    mailAlert.show();

                    dialog.dismiss();
                }
            }
        );

        builder.setPositiveButton(R.string.rate_like_yes,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AlertDialog.Builder marketBuilder = new AlertDialog.Builder(SelectionActivity.this);
                    marketBuilder.setMessage(R.string.rate_market);
                    marketBuilder.setNegativeButton(R.string.rate_market_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                    );
                    marketBuilder.setPositiveButton(R.string.rate_market_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showMarket(getPackageName());
                                dialog.dismiss();
                            }
                        }
                    );
                    AlertDialog marketAlert = marketBuilder.create();
                    marketAlert.show();
                    dialog.dismiss();
                }
            }
        );

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onShareClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        FlurryAgent.logEvent("Selection_Share_Click");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String subject = getString(R.string.share_subject);
        // Message is the share body, a space, then the store URL prefix followed by this app's
        // package name.
        String text = getString(R.string.share_body) + " " +
                getString(R.string.market_url_details_prefix) + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    public void onPromoClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        // The view's tag holds the package name of the promoted app, which is both logged and
        // opened in the store.
        String promo = view.getTag().toString();
        Map<String, String> args = new HashMap<>();
        args.put("promoPackage", promo);
        FlurryAgent.logEvent("Selection_Promo_Click", args);
        showMarket(promo);
    }

    /**
     * An inner, non-static class, so getItem can call the activity's getApplication.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Pages 25 and 24 (PAGES_N - 2 and - 3) are marked locked only when ads are on and
            // getRewarded returns false for that page; every other page, and every page when ads
            // are off, gets false.
            boolean needRewarded = false;
            if (((MyApplication) getApplication()).getShowAds()) {
                if (i == PAGES_N - 2 || i == PAGES_N - 3) {
                    needRewarded = !((MyApplication) getApplication()).getRewarded(i);
                }
            }
            // Only index 26 gets isLast set to true.
            return SelectionFragment.newInstance(i, i == PAGES_N - 1, needRewarded);
        }

        @Override
        public int getCount() {
            return PAGES_N;
        }
    }
}
