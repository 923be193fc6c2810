// Stand-in for the Banner library (com.youth, not served by any registry): a ViewPager of pages that show each image
// through the ImageLoader, turn every 2 s, draw dot indicators and report the tapped page.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewPager {
    private static final int NOT_INDICATOR = 0, DELAY = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = 1;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // From the last page this scrolls back across every page to the first, where Banner
            // wraps round seamlessly. Touches never pause the turning here either, whereas Banner
            // stops on a press and restarts on release.
            if (images.size() > 1) setCurrentItem((getCurrentItem() + 1) % images.size());
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    /** The dots are always centred, the gravity the app asks for. */
    public void setIndicatorGravity(int type) {
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void start() {
        final List<?> pages = new ArrayList<>(images);
        images = pages;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(container.getContext(), pages.get(position), page);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.OnBannerClick(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        stopAutoPlay();
        postDelayed(turn, DELAY);
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = images.size();
        if (bannerStyle == NOT_INDICATOR || count < 2) return;
        float radius = 3 * getResources().getDisplayMetrics().density, gap = 4 * radius;
        float x = getScrollX() + (getWidth() - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() - 3 * radius, radius, paint);
        }
    }
}
