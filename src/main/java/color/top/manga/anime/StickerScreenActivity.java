/*
 * Shows picture picI in a touch view and stamps the chosen sticker onto it at each tap. It prefers
 * the saved coloured image in the private "bitmaps" directory and falls back to the asset. A
 * sticker button only picks the bitmap, and later pixel touches draw it into the picture. On pause
 * it writes the full image and a half-size copy under the same names the coloring screen reads and
 * writes, so both screens work on one saved image.
 */
package color.top.manga.anime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import color.top.manga.anime.util.Common;

import com.infocombinat.coloringlib.ImageSaver;
import com.infocombinat.coloringlib.Sound;
import com.infocombinat.coloringlib.TouchImageView;

/**
 * Puts the chosen sticker where picture "picI" is tapped; saved on leaving like a coloured one.
 */
public class StickerScreenActivity extends AppCompatActivity implements TouchImageView.OnPixelTouchListener {
    /**
     * Read from the "picI" extra; it builds both the asset path and the saved file names.
     */
    private int picI;
    private Bitmap picture;
    private Bitmap sticker;
    private TouchImageView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_screen);
        picI = getIntent().getExtras().getInt("picI");
        Bitmap saved = new ImageSaver(this).setFileName("pic_" + picI + ".png").setDirectoryName("bitmaps").load();
        if (saved == null) {
            saved = Common.loadBitmapImageFromAsset(this, "pic/pic_" + picI);
        }
        // The copy is a mutable ARGB_8888 bitmap, which the Canvas in onPixelTouch needs in order
        // to draw into it.
        picture = saved.copy(Bitmap.Config.ARGB_8888, true);
        stickerView = findViewById(R.id.stickerView);
        stickerView.setImageBitmap(picture);
        stickerView.setOnPixelTouchListener(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void onStickerClick(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        // Takes the bitmap behind the tapped button's drawable, so each sticker button must hold a
        // BitmapDrawable.
        sticker = ((BitmapDrawable) ((ImageButton) view).getDrawable()).getBitmap();
    }

    @Override
    public void onPixelTouch(int x, int y) {
        // Until a sticker is chosen, taps change nothing.
        if (sticker != null) {
            // Centres the sticker on the touched pixel: a 40×40 sticker tapped at (150, 150) is
            // drawn from (130, 130).
            new Canvas(picture).drawBitmap(sticker, x - sticker.getWidth() / 2, y - sticker.getHeight() / 2, null);
            // The view shows this same bitmap, which was edited in place, so only a redraw is
            // needed.
            stickerView.invalidate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageSaver saver = new ImageSaver(this).setDirectoryName("bitmaps");
        saver.setFileName("pic_" + picI + ".png").save(picture);
        // The thumbnail uses integer halves, so a 301×301 picture gives 150×150.
        saver.setFileName("pic_" + picI + "m.png").save(Bitmap.createScaledBitmap(picture, picture.getWidth() / 2, picture.getHeight() / 2, true));
    }
}
