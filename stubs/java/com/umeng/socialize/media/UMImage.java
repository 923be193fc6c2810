// Stand-in for the Umeng share SDK's UMImage (a service not rebuilt here): an image to share; nothing is sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
