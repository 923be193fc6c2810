package com.ralbenix.hnpuser.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;

import java.util.List;

/**
 * Shows a store and its point; "data" is the list [longitude, latitude, store name]. The map
 * itself is left to the device's map app.
 */
public class StoreLocationActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_point)
    TextView mTvPoint;

    private String longitude;
    private String latitude;
    private String name;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_store_location;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("店铺位置");
        List<String> data = (List<String>) getIntent().getSerializableExtra("data");
        longitude = data.get(0);
        latitude = data.get(1);
        name = data.get(2);
        mTvName.setText(name);
        mTvPoint.setText("经度: " + longitude + "  纬度: " + latitude);
    }

    @OnClick(R.id.btn_map)
    public void onViewClicked() {
        // geo: takes latitude first; the query puts a labelled pin on the store.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
                + "?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showSafeToast(context, "未找到地图应用");
        }
    }
}
