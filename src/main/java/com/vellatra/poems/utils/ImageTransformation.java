/*
 * Glide bitmap transformation that centre-crops to the requested size and then rounds the corners
 * with a 6dp radius. equals, hashCode and the disk-cache key all come from one fixed ID. So every
 * instance counts as the same transformation, and they share cached results.
 */
package com.vellatra.poems.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for the app's cover images: crops the bitmap to the target size from its
 * centre, then rounds the corners (6dp radius).
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.vellatra.poems.utils.ImageTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the system display density: density 3 gives an 18px radius. Cropping first means
        // the radius applies to the final output size.
        int radius = (int) (6 * Resources.getSystem().getDisplayMetrics().density);
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key depends only on ID. If the crop or radius changes but ID does not, Glide
        // keeps serving images cached with the old look.
        messageDigest.update(ID_BYTES);
    }
}
