// Stand-in for the Banner library's ImageLoader (com.youth, not served by any registry): the app shows each page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
