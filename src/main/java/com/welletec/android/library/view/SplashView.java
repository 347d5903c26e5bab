/*
 * ImageView that loads a splash image from the assets and fits it, centred, into the view. The
 * constructor picks the @1x or @2x file and records the image's logical size. layoutImage turns
 * that size and the view size into a drawing matrix. A listener registered with the manager reruns
 * the layout on orientation changes, and release undoes all of it.
 */
package com.welletec.android.library.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welletec.android.library.FatAppActivity;

import java.io.IOException;
import java.io.InputStream;

public class SplashView extends ImageView {
    final ViewManager manager;
    Dimensions imageSize;
    Dimensions bitmapSize;
    Bitmap bitmap;
    boolean visible;
    Runnable sizeListener;
    int viewWidth;
    int viewHeight;

    public SplashView(FatAppActivity activity, ImageSpec imageSpec) {
        super(activity);
        manager = activity.gameView;
        setScaleType(ScaleType.MATRIX);
        setBackgroundColor(0xff000000);

        imageSize = new Dimensions(imageSpec.size);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Dimensions viewSize = new Dimensions(metrics.widthPixels, metrics.heightPixels);

        String imageName;
        // High resolution is chosen when no low-res name exists, or when the display is at least
        // 1.5 times the spec size on both sides. For example, 1920x1080 against 480x320 picks @2x,
        // and the logical size becomes 960x640.
        if (!imageSpec.hasLowRes() || (imageSpec.hasHighRes() && viewSize.isAtLeastScale(1.5f, imageSize))) {
            imageName = imageSpec.highResFileName();
            imageSize.longSide *= 2;
            imageSize.shortSide *= 2;
        } else {
            imageName = imageSpec.lowResFileName();
        }

        Bitmap bitmap = null;
        try {
            InputStream stream = activity.getAssets().open(imageName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            setImageBitmap(bitmap);
            // The top-left pixel colour fills the area the fitted image leaves uncovered.
            setBackgroundColor(bitmap.getPixel(0, 0));
            bitmapSize = new Dimensions(bitmap.getWidth(), bitmap.getHeight());
            // The logical size is capped at the decoded bitmap's size so scaling never assumes
            // more pixels than the file holds.
            imageSize.longSide = Math.min(imageSize.longSide, bitmapSize.longSide);
            imageSize.shortSide = Math.min(imageSize.shortSide, bitmapSize.shortSide);
            imageSize.orientation = bitmapSize.orientation;

        } catch (IOException e) {
            e.printStackTrace();
        }

        this.bitmap = bitmap;

        sizeListener = new Runnable() {
            @Override
            public void run() {
                // The size fields stay 0 until onSizeChanged runs, so an orientation change before
                // the first layout is ignored.
                if (viewWidth <= 0 || viewHeight <= 0) {
                    return;
                }
                layoutImage();
            }
        };
        manager.configChangeListeners.add(sizeListener);
    }

    private void attach() {
        manager.addView(this, new ViewGroup.LayoutParams(-1, -1));
    }

    private void detach() {
        manager.removeView(this);
    }

    final void layoutImage() {
        // bitmap and bitmapSize are set together, so this check also covers a failed load and a
        // released view.
        if (bitmap == null)
            return;

        Dimensions localView = new Dimensions(viewWidth, viewHeight);

        Matrix matrix = new Matrix();

        // Translating by minus half the bitmap size centres it on the origin; a portrait bitmap is
        // turned -90 degrees so the following steps work in landscape.
        if ((bitmapSize.orientation & 1) == 0) {
            matrix.setTranslate(-bitmapSize.shortSide / 2, -bitmapSize.longSide / 2);
            matrix.postRotate(-90);
        } else {
            matrix.setTranslate(-bitmapSize.longSide / 2, -bitmapSize.shortSide / 2);
        }
        float scale;
        // Cross-multiplying compares aspect ratios without dividing and always takes the smaller
        // side ratio, so the whole image fits. For example, 1920x1080 against 960x640 compares
        // 1228800 with 1036800 and scales by 1080/640 = 1.6875.
        if (localView.longSide * imageSize.shortSide < localView.shortSide * imageSize.longSide) {
            scale = (float) localView.longSide / imageSize.longSide;
        } else {
            scale = (float) localView.shortSide / imageSize.shortSide;
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        matrix.postConcat(scaleMatrix);

        if ((localView.orientation & 1) == 0) {
            matrix.postRotate(90);
            // scaleMatrix is reused for the move to the view centre; postConcat has already
            // applied its scale to matrix.
            scaleMatrix.setTranslate(localView.shortSide / 2, localView.longSide / 2);
        } else {
            scaleMatrix.setTranslate(localView.longSide / 2, localView.shortSide / 2);
        }
        matrix.postConcat(scaleMatrix);
        setImageMatrix(matrix);
    }

    public void show() {
        attach();
        visible = true;
    }

    public void hide() {
        visible = false;
        detach();
    }

    public void release() {
        if (sizeListener != null) {
            manager.configChangeListeners.remove(sizeListener);
        }
        if (visible) {
            hide();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        sizeListener = null;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width == oldWidth && height == oldHeight) {
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        layoutImage();
    }
}
