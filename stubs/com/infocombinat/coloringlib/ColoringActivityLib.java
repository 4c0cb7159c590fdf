// Stand-in for the maker's coloring library (not served): a small working replacement written
// from its callers. Picture picI, a paged palette, fill and dropper.
package com.infocombinat.coloringlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.List;

public abstract class ColoringActivityLib extends AppCompatActivity implements TouchImageView.OnPixelTouchListener {

    // What the palette and the fill share; dropper is set while dropper mode is on.
    protected static class Coloring {
        int color;
        View colorButton;
        View dropper;
        Bitmap original;
        Bitmap picture;
    }

    protected int picI;
    protected Coloring coloring;
    private List<String> sounds;
    private TouchImageView coloringView;
    private RecyclerView recyclerView;
    private int pageLayout;
    private int itemLayout;

    protected abstract int getPalettePagesCount();

    // Pixels of the original picture lighter than this on every channel are filled.
    protected abstract int getWhiteColorBound();

    protected abstract void markColorButtonActive(View view);

    protected abstract void markColorButtonInactive(View view);

    protected abstract void markColorDropperActive(View view);

    protected abstract void markColorDropperInactive(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coloring = new Coloring();
    }

    protected void setSound(List<String> sounds) {
        this.sounds = sounds;
    }

    private void playSounds() {
        for (String name : sounds) {
            Sound.playSound(Sound.getMap().get(name));
        }
    }

    protected void setColoringView(TouchImageView view) {
        coloringView = view;
        view.setOnPixelTouchListener(this);
    }

    protected void setLayoutTouchImage(int top, int bottom, int left, int right) {
        ((ViewGroup.MarginLayoutParams) coloringView.getLayoutParams()).setMargins(left, top, right, bottom);
    }

    protected void setResourcesRecyclerView(RecyclerView recyclerView, int pageLayout, int itemLayout) {
        this.recyclerView = recyclerView;
        this.pageLayout = pageLayout;
        this.itemLayout = itemLayout;
    }

    // Each palette page is its own view type, so its buttons are made once and keep their marks.
    protected void initRV(Coloring coloring, final List<Integer> colors, final int count) {
        final int perPage = (count + getPalettePagesCount() - 1) / getPalettePagesCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int page) {
                return page;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int page) {
                ViewGroup pageView = (ViewGroup) getLayoutInflater().inflate(pageLayout, parent, false);
                for (int i = page * perPage; i < Math.min(count, (page + 1) * perPage); i++) {
                    final int color = colors.get(i);
                    View button = getLayoutInflater().inflate(itemLayout, pageView, false);
                    button.setBackgroundColor(color);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSounds();
                            selectColor(view, color);
                        }
                    });
                    pageView.addView(button);
                    if (i == 0) {
                        selectColor(button, color);
                    }
                }
                return new RecyclerView.ViewHolder(pageView) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int page) {}

            @Override
            public int getItemCount() {
                return getPalettePagesCount();
            }
        });
    }

    private void selectColor(View button, int color) {
        if (coloring.colorButton != null) {
            markColorButtonInactive(coloring.colorButton);
        }
        if (button != null) {
            markColorButtonActive(button);
        }
        coloring.colorButton = button;
        coloring.color = color;
    }

    protected void loadImage() {
        try (InputStream stream = getAssets().open("pic/pic_" + picI)) {
            coloring.original = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bitmap saved = new ImageSaver(this).setFileName("pic_" + picI + ".png").setDirectoryName("bitmaps").load();
        coloring.picture = (saved != null ? saved : coloring.original).copy(Bitmap.Config.ARGB_8888, true);
        coloringView.setImageBitmap(coloring.picture);
    }

    public void onColorDropperClick(View view) {
        playSounds();
        if (coloring.dropper == null) {
            coloring.dropper = view;
            markColorDropperActive(view);
        } else {
            coloring.dropper = null;
            markColorDropperInactive(view);
        }
    }

    @Override
    public void onPixelTouch(int x, int y) {
        if (coloring.dropper != null) {
            selectColor(null, coloring.picture.getPixel(x, y));
            onColorDropperClick(coloring.dropper);
            return;
        }
        int width = coloring.picture.getWidth();
        int height = coloring.picture.getHeight();
        int[] outline = new int[width * height];
        int[] pixels = new int[width * height];
        coloring.original.getPixels(outline, 0, width, 0, 0, width, height);
        coloring.picture.getPixels(pixels, 0, width, 0, 0, width, height);
        int bound = getWhiteColorBound();
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        stack.push(y * width + x);
        while (!stack.isEmpty()) {
            int p = stack.pop();
            int c = outline[p];
            if (Color.red(c) <= Color.red(bound) || Color.green(c) <= Color.green(bound)
                    || Color.blue(c) <= Color.blue(bound)) {
                continue;
            }
            outline[p] = 0; // done: now dark
            pixels[p] = coloring.color;
            if (p % width > 0) stack.push(p - 1);
            if (p % width < width - 1) stack.push(p + 1);
            if (p >= width) stack.push(p - width);
            if (p < width * (height - 1)) stack.push(p + width);
        }
        coloring.picture.setPixels(pixels, 0, width, 0, 0, width, height);
        coloringView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageSaver saver = new ImageSaver(this).setDirectoryName("bitmaps");
        saver.setFileName("pic_" + picI + ".png").save(coloring.picture);
        saver.setFileName("pic_" + picI + "m.png").save(Bitmap.createScaledBitmap(coloring.picture,
                coloring.picture.getWidth() / 2, coloring.picture.getHeight() / 2, true));
    }
}
