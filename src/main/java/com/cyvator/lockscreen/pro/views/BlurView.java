/*
 * Each onDraw renders the source view into a small bitmap, blurs it in two passes and stretches
 * the result over this view's full size. setBlurredView and setBlurRadius only store the value and
 * call invalidate, so each change triggers a full redraw. Nothing is drawn until a source view of
 * at least 4 × 4 pixels is set.
 */
package com.cyvator.lockscreen.pro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view: the view is drawn at a quarter of its size, box-blurred
 * with the radius, and scaled back up over this view.
 */
public class BlurView extends View {
    /**
     * The source is drawn at 1/4 scale, which cuts the pixels to blur by sixteen times.
     */
    private static final int DOWNSAMPLE = 4;
    private View mBlurredView;
    private int mBlurRadius = 1;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Below 4 pixels on a side the scaled size would be 0, and createBitmap rejects that.
        if (mBlurredView == null || mBlurredView.getWidth() < DOWNSAMPLE || mBlurredView.getHeight() < DOWNSAMPLE) {
            return;
        }
        // For example, a 1080 × 1920 source gives a 270 × 480 bitmap.
        int w = mBlurredView.getWidth() / DOWNSAMPLE;
        int h = mBlurredView.getHeight() / DOWNSAMPLE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        // Scaling the canvas makes the full-size view fit the small bitmap when it draws itself.
        small.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        mBlurredView.draw(small);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is in full-size pixels, so it is scaled too and kept at least 1: a radius of
        // 20 becomes 5, averaging up to 11 pixels, and any radius below 8 becomes 1.
        int r = Math.max(1, mBlurRadius / DOWNSAMPLE);
        // Rows first: step 1 moves along a row, and w moves to the next row.
        boxBlur(pixels, w, h, r, 1, w);
        // Then columns, with the arguments swapped: step w moves down a column, and 1 moves to the
        // next column.
        boxBlur(pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        // A null source rectangle takes the whole bitmap, and the filtering paint smooths it as it
        // is stretched back up.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
        bitmap.recycle();
    }

    /**
     * Averages each pixel with its neighbours within the radius along one axis. step moves along
     * the line and lineStep to the next line.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                // Each line is copied first, so every average uses the line's unblurred values
                // even though results are written back into the same array.
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends and n counts only the pixels inside it, so
                // edge pixels average fewer neighbours.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha from turning negative when its top bit is
                    // set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                pixels[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
