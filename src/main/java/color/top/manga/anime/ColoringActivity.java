/*
 * Sets up one coloring screen on top of the library base class. onCreate inflates the layout and
 * loads a banner ad when MyApplication allows ads. It then registers the "click" sound key, builds
 * a 48-color palette from resources, and attaches the coloring view and its touch margins. Last,
 * it reads the picture index from the launching intent and calls the inherited loadImage. The
 * overrides give the base class its palette page count, a grey color bound, and the images shown
 * when the color dropper and color buttons become active or inactive.
 */
package color.top.manga.anime;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.infocombinat.coloringlib.ColoringActivityLib;
import com.infocombinat.coloringlib.Sound;

import java.util.ArrayList;
import java.util.List;

public class ColoringActivity extends ColoringActivityLib {

    /**
     * Number of palette entries: addColors looks up exactly this many resources, pal_0 through
     * pal_47, and initRV receives the same count, so a new color needs both a pal_N resource and a
     * larger value here.
     */
    private static final int COUNT_COLORS = 48;

    /**
     * The key "click" must match the key MainActivity stores in Sound's map.
     */
    private void setSoundToLib() {
        List<String> soundList = new ArrayList<>();
        soundList.add("click");
        setSound(soundList);
    }

    private void initAds() {
        // The banner loads only when the application-wide flag is on, using the shared request
        // that carries the content rating and consent extras.
        if (((MyApplication) getApplication()).getShowAds()) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(((MyApplication) getApplication()).getAdRequest());
        }
    }

    @Override
    protected int getPalettePagesCount() {
        // A fixed page count for the base class; it is not derived from COUNT_COLORS.
        return 5;
    }

    private void initColoringView() {
        setColoringView(findViewById(R.id.coloringView));
    }

    private void initLayoutTouchImage() {
        // Each margin is the dimension in pixels from getDimension plus 20, truncated by the int
        // cast; for example a dimension of 10.6 px gives (int) 30.6 = 30.
        setLayoutTouchImage(
            (int) (20 + getResources().getDimension(R.dimen.coloring_view_margin_top)),
            (int) (20 + getResources().getDimension(R.dimen.coloring_view_margin_bottom)),
            (int) (20 + getResources().getDimension(R.dimen.coloring_view_margin_left)),
            (int) (20 + getResources().getDimension(R.dimen.coloring_view_margin_right))
        );
    }

    private void initPalette() {
        // The recycler view and its two layouts are registered first; initRV then receives the
        // inherited coloring field, the color list and the count.
        setResourcesRecyclerView(
            findViewById(R.id.rvCPaletteHorizontalList),
            R.layout.fragment_adapted_dialog,
            R.layout.rv_coloring_palette_item_list
        );
        initRV(coloring, addColors(), COUNT_COLORS);
    }

    private List<Integer> addColors() {
        List<Integer> colorList = new ArrayList<>();
        for (int paletteNum = 0; paletteNum < COUNT_COLORS; paletteNum++) {
            // getIdentifier resolves names like "pal_7" at runtime and returns 0 when no such
            // resource exists, and getColor on id 0 throws Resources.NotFoundException, so every
            // index below COUNT_COLORS needs a matching color.
            int colorId = getResources().getIdentifier("pal_" + Integer.toString(paletteNum), "color", getPackageName());
            // A null theme reads the plain color value with no theme attributes applied.
            int color = ResourcesCompat.getColor(getResources(), colorId, null);
            colorList.add(color);
        }
        Log.i("button", "color list size = " + colorList.size());
        return colorList;
    }

    @Override
    protected void markColorDropperActive(View view) {
        ((ImageButton) view).setImageResource(R.drawable.color_dropper_selected);
    }

    @Override
    protected void markColorDropperInactive(View view) {
        ((ImageButton) view).setImageResource(R.drawable.color_dropper_unselected);
    }

    @Override
    protected int getWhiteColorBound() {
        // #cccccc is a grey with each channel at 204 of 255, handed to the base class as its white
        // bound.
        return Color.parseColor("#cccccc") ;
    }

    @Override
    protected void markColorButtonActive(View view) {
        ((ImageButton) view).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorButtonInactive(View view) {
        ((ImageButton) view).setImageResource(R.drawable.color_frame_unselected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        initAds();
        setSoundToLib();
        initPalette();
        initColoringView();
        initLayoutTouchImage();
        // The inherited picI is set from the "picI" extra that SelectionActivity.onImageClick
        // puts, and it is assigned before loadImage is called.
        picI = getIntent().getExtras().getInt("picI");
        loadImage();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Click handler: plays the click sound and opens StickerScreenActivity with the same picI, so
     * the sticker screen gets the same picture index.
     */
    public void stickerScreen(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        Intent intent = new Intent(this, StickerScreenActivity.class);
        intent.putExtra("picI", picI);
        startActivity(intent);
    }
}
