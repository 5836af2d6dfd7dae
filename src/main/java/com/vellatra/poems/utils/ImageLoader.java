/*
 * Loads a URL into an ImageView with Glide, in two variants. The plain one center-crops, applies
 * ImageTransformation and shows an error drawable on failure. The other keeps the original size,
 * decodes as ARGB_8888 without animation and reports the outcome to a listener supplied by the
 * caller. Both reject a null view up front and use DiskCacheStrategy.ALL, which caches both the
 * source data and the transformed result.
 */
package com.vellatra.poems.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {

    /**
     * 显示图片的方法
     */
    public static void loadImage(Context context, ImageView imageView, String url, int errorImageRes) {
        // Checked before Glide is touched, so a missing view fails at once with an
        // IllegalArgumentException.
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        RequestOptions option = new RequestOptions()
                .centerCrop()
                .transform(new ImageTransformation())
                .error(errorImageRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestBuilder<Drawable> requestBuilder = Glide.with
                        (context)
                .load(url);
        requestBuilder.apply(option);

        requestBuilder.into(imageView);
    }

    public static void loadImageWithListener(Context context, ImageView imageView,
                                             String url, RequestListener<Drawable> listener, int errorImageRes) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        RequestOptions option = new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .timeout(errorImageRes)
                .dontAnimate()
                .centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestBuilder<Drawable> requestBuilder = Glide.with
                        (context)
                .load(url);
        requestBuilder.apply(option);


        // The listener hears about success or failure before the image is set; if it returns true,
        // Glide leaves the view alone.
        requestBuilder.listener(listener);

        requestBuilder.into(imageView);
    }
}
