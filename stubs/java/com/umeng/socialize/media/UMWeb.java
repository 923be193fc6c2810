// Stand-in for the Umeng share SDK's UMWeb (a service not rebuilt here): a web page to share; nothing is sent anywhere.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
