package color.top.manga.anime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Common {

    /**
     * Decodes the asset at path (e.g. "pic_m/pic_5m"), or gives null when there is no such asset.
     */
    public static Bitmap loadBitmapImageFromAsset(Context context, String path) {
        try (InputStream stream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }
}
