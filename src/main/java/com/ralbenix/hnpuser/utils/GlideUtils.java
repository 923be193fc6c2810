/*
 * Loads an image URL into an ImageView through Glide, bound to the given context. The short form
 * keeps Glide's default animation.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, false);
    }

    /**
     * dontAnimate skips the cross-fade, which round views such as CircleImageView cannot show.
     */
    public static void load(Context context, String url, ImageView imageView, boolean dontAnimate) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (dontAnimate) {
            // The builder is changed in place, so the returned value need not be kept.
            request.dontAnimate();
        }
        request.into(imageView);
    }
}
