/*
 * Robolectric tests that drive the app's screens as a user would, starting from a fresh
 * MainActivity for each test. The helpers click a view and then run the main looper, read the next
 * intent the app started, and answer the newest dialog. These let each test follow a whole flow:
 * consent, paging in the selection screen, ads, rating and sharing, colour fill, the dropper, and
 * stickers, including what is saved on pause and read back.
 */
package color.top.manga.anime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import color.top.manga.anime.util.Common;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.Sound;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The jobs of ../shared/PROJECT.md, each started behind MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTest {
    /**
     * This is the index of the last selection page, the one holding lastLayout.
     */
    private static final int LAST = SelectionActivity.PAGES_N - 1;
    // Picture 5 is a ring of radius 135 around (150, 150).
    private final Intent picture5 = new Intent().putExtra("picI", 5);
    /**
     * The activity is rebuilt for each test, and its first launch also brings up the consent
     * dialog that consentIsAskedOnceAndDecidesPersonalisedAds answers.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs work posted by the click, such as dialogs or page changes,
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        // Each call removes one intent from the shadow's queue, so calls must follow the order in
        // which activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void answer(int button) {
        // Only the newest dialog is reachable, so chains such as the two rating dialogs are
        // answered one at a time, in order.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    private Bundle extras() {
        // In the AdRequest stub the bundle comes back whatever adapter class is passed.
        return ((MyApplication) main.getApplication()).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    private static View page(SelectionActivity selection, int pageI) {
        ((ViewPager) selection.findViewById(R.id.pager)).setCurrentItem(pageI);
        // Idling lets the pager create the fragment for the new page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag form FragmentPagerAdapter gives its pages.
        return selection.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pageI).getView();
    }

    private static View lastPageButton(int i) {
        // A new SelectionActivity is built for each call; the tests use child 0 for rating, 1 for
        // sharing and 2 for the promotion.
        return ((ViewGroup) page(Robolectric.setupActivity(SelectionActivity.class), LAST).findViewById(R.id.lastLayout)).getChildAt(i);
    }

    private static void tap(ImageView view, int x, int y) {
        float[] point = {x, y};
        // Picture coordinates are mapped into view coordinates through the image matrix, so the
        // view's own inverse mapping lands back on that pixel. For example, a matrix scale of 2
        // with no shift sends (150, 150) to (300, 300).
        view.getImageMatrix().mapPoints(point);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    private static int pixel(View view, int x, int y) {
        // This reads the bitmap pixel, not the pixel drawn on screen.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(x, y);
    }

    private static boolean shows(View button, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so matching states mean
        // the same resource even though the drawable objects differ.
        return ((ImageView) button).getDrawable().getConstantState() == button.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void startPulsesPlayLoadsClickAndLinksThePolicy() {
        assertNotNull(main.findViewById(R.id.playGame).getAnimation());
        assertNotNull(Sound.getMap().get("click"));
        TextView link = main.findViewById(R.id.privacyPolicyLink);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        assertEquals("https://example.com/privacy-policy", next().getDataString());
    }

    @Test
    public void consentIsAskedOnceAndDecidesPersonalisedAds() {
        // Answers the dialog from the launch in start(); a "yes" leaves no "npa" key.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(extras().containsKey("npa"));
        // Clearing the stored answer makes the next launch ask again.
        main.getSharedPreferences("consent", 0).edit().clear().commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The "G" content rating is expected in the extras after a "no" answer.
        assertEquals("G", extras().getString("max_ad_content_rating"));
        Dialog asked = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The answer is now stored, so this launch opens no new dialog and the newest one is still
        // the same object.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals("1", extras().getString("npa"));
    }

    @Test
    public void playOpensSelection() {
        click(main.findViewById(R.id.playGame));
        assertEquals(SelectionActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void thumbnailsPreferTheSavedColouredPictureAndOpenIt() {
        Bitmap saved = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        // An 8×8 red thumbnail is saved for picture 5; it stands out against the asset thumbnails.
        new ImageSaver(main).setFileName("pic_5m.png").setDirectoryName("bitmaps").save(saved);
        View page = page(Robolectric.setupActivity(SelectionActivity.class), 1);
        ImageView asset = page.findViewById(R.id.imageView0);
        // Page 1 starts at picture 4, so imageView0 shows asset 4 and imageView1 shows picture 5.
        assertTrue(((BitmapDrawable) asset.getDrawable()).getBitmap().sameAs(Common.loadBitmapImageFromAsset(main, "pic_m/pic_4m")));
        assertEquals(Color.RED, pixel(page.findViewById(R.id.imageView1), 4, 4));
        click(page.findViewById(R.id.imageView1));
        Intent open = next();
        assertEquals(ColoringActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("picI", -1));
    }

    @Test
    public void arrowsStepStopAndHideAtTheEndsAndThePageIsKept() {
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        SelectionActivity selection = controller.get();
        View prev = selection.findViewById(R.id.page_prev);
        View next = selection.findViewById(R.id.page_next);
        // This makes one click more than needed to reach the last page, to show that the arrow
        // stops there.
        for (int i = 0; i <= LAST; i++) {
            click(next);
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, page(selection, LAST).findViewById(R.id.lastLayout).getVisibility());
        click(prev);
        // A full stop and restart must keep the current page.
        controller.pause().stop().restart().start().resume();
        ViewPager pager = selection.findViewById(R.id.pager);
        assertEquals(LAST - 1, pager.getCurrentItem());
        // The private listener list must still hold two entries after the restart, which catches a
        // listener added again on each start.
        assertEquals(2, ReflectionHelpers.<java.util.List<?>>getField(pager, "mOnPageChangeListeners").size());
        for (int i = 0; i < LAST; i++) {
            click(prev);
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void bannerLoadsAndInterstitialShowsOnEverySecondStartThenReloads() {
        // Only create is run here, so the activity's own ad listener can be wrapped before any
        // start shows the ad.
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).create();
        InterstitialAd ad = controller.get().mInterstitialAd;
        // The wrapper counts closings and still calls the original listener, so the app's reload
        // keeps working.
        final AdListener reload = ReflectionHelpers.getField(ad, "listener");
        final int[] shown = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                reload.onAdClosed();
            }
        });
        controller.start().resume();
        assertEquals(0, shown[0]);
        // In the stub, show closes the ad at once, so the second start counts one showing.
        controller.pause().stop().restart().start();
        assertEquals(1, shown[0]);
        // This only holds because the close handler loaded the ad again; the stub's show clears
        // the loaded flag.
        assertTrue(ad.isLoaded());
        // The AdView stub only stores the request, so a non-null field means the banner was asked
        // to load.
        assertNotNull(ReflectionHelpers.getField(controller.get().findViewById(R.id.adView), "request"));
    }

    @Test
    public void ratePromptAfterThreeDaysAndThreeLaunches() {
        // Resetting the library's singleton makes it read this test's preferences instead of state
        // left from earlier tests.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        Robolectric.setupActivity(SelectionActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 2).commit();
        Robolectric.setupActivity(SelectionActivity.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateYesOffersTheStoreAndNoOffersAMail() {
        View rate = lastPageButton(0);
        click(rate);
        answer(DialogInterface.BUTTON_POSITIVE);
        // "Yes" leads to a second dialog, whose positive button opens the store page.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=color.top.manga.anime", next().getDataString());
        click(rate);
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("mailto:feedback@example.com?subject=Coloring%20book%20feedback"
                + "&body=What%20I%20would%20change%3A",
                next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void shareOffersTheStoreUrl() {
        click(lastPageButton(1));
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A coloring book for anime fans", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Color anime pictures with me: https://play.google.com/store/apps/details?id=color.top.manga.anime",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoOpensThePromotedPackage() {
        click(lastPageButton(2));
        assertEquals("market://details?id=color.top.manga.anime.promo", next().getDataString());
    }

    @Test
    public void coloringFillsInsideTheOutlineWithTheChosenColourAndSavesIt() {
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class, picture5).setup();
        ColoringActivity coloring = controller.get();
        RecyclerView palette = coloring.findViewById(R.id.rvCPaletteHorizontalList);
        ViewGroup first = (ViewGroup) palette.getChildAt(0);
        int colors = first.getChildCount();
        for (int p = 1; p < 5; p++) {
            // Only page 0 is laid out, so the other pages are built straight from the adapter to
            // count their buttons.
            colors += ((ViewGroup) palette.getAdapter().createViewHolder(palette, p).itemView).getChildCount();
        }
        assertEquals(5, palette.getAdapter().getItemCount());
        assertEquals(48, colors);
        assertTrue(shows(first.getChildAt(0), R.drawable.color_frame_selected));
        click(first.getChildAt(1));
        assertTrue(shows(first.getChildAt(1), R.drawable.color_frame_selected));
        assertTrue(shows(first.getChildAt(0), R.drawable.color_frame_unselected));
        ImageView picture = coloring.findViewById(R.id.coloringView);
        // (285, 150) lies on the ring: 135 to the right of the centre (150, 150).
        int ring = pixel(picture, 285, 150);
        tap(picture, 150, 150);
        // (150, 30) is 120 from the centre, inside the ring, so the fill reached it.
        assertEquals(coloring.getColor(R.color.pal_1), pixel(picture, 150, 30));
        assertEquals(ring, pixel(picture, 285, 150));
        // (2, 2) is about 209 from the centre, outside the ring, so it stays white.
        assertEquals(Color.WHITE, pixel(picture, 2, 2));
        controller.pause();
        assertTrue(new File(coloring.getDir("bitmaps", 0), "pic_5m.png").exists());
        // A new activity reads the file written on pause, so the centre keeps the fill.
        coloring = Robolectric.buildActivity(ColoringActivity.class, picture5).setup().get();
        assertEquals(coloring.getColor(R.color.pal_1), pixel(coloring.findViewById(R.id.coloringView), 150, 150));
    }

    @Test
    public void dropperTakesTheColourUnderTheNextTap() {
        ColoringActivity coloring = Robolectric.buildActivity(ColoringActivity.class, picture5).setup().get();
        ImageView picture = coloring.findViewById(R.id.coloringView);
        View dropper = ((ViewGroup) coloring.findViewById(R.id.tools)).getChildAt(0);
        int ring = pixel(picture, 285, 150);
        click(dropper);
        assertTrue(shows(dropper, R.drawable.color_dropper_selected));
        // Tapping the ring takes its colour and switches the dropper off.
        tap(picture, 285, 150);
        assertTrue(shows(dropper, R.drawable.color_dropper_unselected));
        tap(picture, 150, 150);
        // The next tap fills the centre with the ring's colour.
        assertEquals(ring, pixel(picture, 150, 150));
    }

    @Test
    public void stickerScreenPutsStickersOnThePictureAndSavesIt() {
        ColoringActivity coloring = Robolectric.buildActivity(ColoringActivity.class, picture5).setup().get();
        click(((ViewGroup) coloring.findViewById(R.id.tools)).getChildAt(1));
        Intent stickers = next();
        assertEquals(StickerScreenActivity.class.getName(), stickers.getComponent().getClassName());
        ActivityController<StickerScreenActivity> screen = Robolectric.buildActivity(StickerScreenActivity.class, stickers).setup();
        ImageView picture = screen.get().findViewById(R.id.stickerView);
        // Picks the first button in the sticker strip beside the picture.
        click(((ViewGroup) ((ViewGroup) picture.getParent()).getChildAt(1)).getChildAt(0));
        tap(picture, 150, 150);
        assertEquals(0xFFE53935, pixel(picture, 150, 150));
        screen.pause();
        // Reopening with only picI 5 must load the picture saved on pause.
        screen = Robolectric.buildActivity(StickerScreenActivity.class, picture5).setup();
        assertEquals(0xFFE53935, pixel(screen.get().findViewById(R.id.stickerView), 150, 150));
    }
}
