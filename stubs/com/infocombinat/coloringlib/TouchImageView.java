// Stand-in for the maker's coloring library (not served): a small working replacement written
// from its callers. Hands a tap on the picture on as the pixel tapped.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public interface OnPixelTouchListener {
        void onPixelTouch(int x, int y);
    }

    private OnPixelTouchListener listener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPixelTouchListener(OnPixelTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getDrawable() != null) {
            float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0 && point[0] < getDrawable().getIntrinsicWidth()
                    && point[1] < getDrawable().getIntrinsicHeight()) {
                listener.onPixelTouch((int) point[0], (int) point[1]);
            }
        }
        return true;
    }
}
