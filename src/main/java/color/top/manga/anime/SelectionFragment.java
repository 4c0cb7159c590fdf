/*
 * One page of the selection pager. newInstance stores the page index, the last flag and the locked
 * flag as fragment arguments, and onCreate reads them back. onCreateView then either fills four
 * image views with pictures or, on the last page, shows the alternate layout instead. Each picture
 * comes from a bitmap that ImageSaver finds in the "bitmaps" folder, or else from the asset under
 * pic_m/.
 */
package color.top.manga.anime;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import color.top.manga.anime.util.Common;

import com.infocombinat.coloringlib.ImageSaver;

public class SelectionFragment extends Fragment {

    private static final String PIC_M_FOLDER = "pic_m/";
    /**
     * Fixes how picture indexes map to pages: page p holds pictures p * 4 to p * 4 + 3, so page 0
     * has 0 to 3 and page 25 has 100 to 103.
     */
    static final int ITEMS_PER_PAGE = 4;
    int pageI;
    boolean isLast;
    boolean isLocked;

    static SelectionFragment newInstance(int page, boolean isLast, boolean locked) {
        SelectionFragment pageFragment = new SelectionFragment();
        // The values go through arguments because the framework re-creates fragments with the
        // no-argument constructor and restores only their arguments.
        Bundle arguments = new Bundle();
        arguments.putInt("pageI", page);
        arguments.putBoolean("isLast", isLast);
        arguments.putBoolean("isLocked", locked);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageI = getArguments().getInt("pageI");
        isLast = getArguments().getBoolean("isLast");
        isLocked = getArguments().getBoolean("isLocked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.selection_fragment, null);
        View normalLayout = view.findViewById(R.id.normalLayout);
        View lastLayout = view.findViewById(R.id.lastLayout);
        ImageView imageView;
        if (!isLast) {
            normalLayout.setVisibility(View.VISIBLE);
            lastLayout.setVisibility(View.GONE);
            for (int i  = 0; i < ITEMS_PER_PAGE; i++) {
                // Looks up the ids imageView0 to imageView3 by name, so the layout must define
                // each one.
                imageView = view.findViewById(getResources().getIdentifier("imageView" + Integer.toString(i), "id", getActivity().getPackageName()));
                int pictureIndex = pageI * ITEMS_PER_PAGE + i;
                Bitmap bitmap = loadBitmap(pictureIndex);
                imageView.setImageBitmap(bitmap);
                // The tag is read back as an Integer by SelectionActivity.onImageClick to choose
                // the picture.
                imageView.setTag(pictureIndex);
            }
        } else {
            normalLayout.setVisibility(View.GONE);
            lastLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private Bitmap loadBitmap(int i) {
        ImageSaver imageSaver = new ImageSaver(getActivity());
        // For picture 5 this first asks ImageSaver for "pic_5m.png" in the "bitmaps" folder.
        String picPickedName = "pic_" + Integer.toString(i) + "m.png";
        Bitmap bitmap = imageSaver.
                setFileName(picPickedName).
                setDirectoryName("bitmaps").
                load();
        if (bitmap != null) {
            return bitmap;
        } else {
            // When that load returns null, it falls back to the asset path "pic_m/pic_5m", which
            // has no extension.
            picPickedName = "pic_" + Integer.toString(i) + "m";
            return Common.loadBitmapImageFromAsset(getContext(), PIC_M_FOLDER + picPickedName);
        }
    }
}
