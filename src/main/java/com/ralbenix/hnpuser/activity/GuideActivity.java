/*
 * Shows the guide images from pages in a ViewPager, whose inline PagerAdapter builds one
 * full-screen ImageView per page on demand. A page listener shows the enter button only on the
 * last page. Tapping the button opens MainActivity and closes the guide.
 */
package com.ralbenix.hnpuser.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;

/**
 * First-launch guide: one image per page; the last page shows the button into MainActivity.
 */
public class GuideActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.btn_enter)
    Button mBtnEnter;

    /**
     * Page order. The adapter count and the last-page check both come from its length, so adding
     * an image needs no other change.
     */
    private final int[] pages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView itself, so comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(pages[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button. ViewPager calls this only
                // when the page changes, so the button's starting visibility comes from the
                // layout.
                mBtnEnter.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.btn_enter)
    public void onViewClicked() {
        // finish takes the guide off the back stack, so Back from MainActivity does not reopen it.
        JumpToActivity(MainActivity.class, true);
        finish();
    }
}
