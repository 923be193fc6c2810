/*
 * Two paths lead to the same answer method. The current-location button asks MyLocationUtils for a
 * fix and uses its district as the label. The search button geocodes the trimmed text on a worker
 * thread and hands the first match back on the UI thread. Either way, answer packs latitude,
 * longitude and a label into the result Intent and closes the screen; a failed lookup only shows a
 * toast and leaves the screen open.
 */
package com.ralbenix.hnpuser.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.utils.MyLocationUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;

import java.io.IOException;
import java.util.List;

/**
 * Lets the user pick the location Home searches around: the current fix or a typed address.
 * The choice goes back with result code 9; Back returns nothing.
 */
public class ChooseLocationActivity extends BaseActivity {
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.et_address)
    EditText mEtAddress;

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("选择位置");
    }

    @OnClick({R.id.btn_search, R.id.btn_current})
    public void onViewClicked(View view) {
        // One handler serves both buttons, so the view id picks the path; the return keeps the
        // current-location branch from falling through into the search code.
        if (view.getId() == R.id.btn_current) {
            // The loading dialog stays up until one of the two listener callbacks dismisses it.
            showLoadingDialog();
            MyLocationUtils myLocationUtils = new MyLocationUtils();
            myLocationUtils.setOnGetLocListener(new MyLocationUtils.OnGetLocListener() {
                @Override
                public void setOnGetLoc(double latitude, double longitude, String district) {
                    dismissLoadingDialog();
                    // On a fix, the district string becomes the street label of the result.
                    answer(latitude, longitude, district);
                }

                @Override
                public void setLocationError(String msg) {
                    dismissLoadingDialog();
                    // On error the screen stays open, so the user can retry or type an address
                    // instead.
                    ToastUtils.showSafeToast(context, msg);
                }
            });
            myLocationUtils.getJuLi();
            return;
        }
        // Read and trimmed on the main thread before the worker starts; being final lets the inner
        // runnables use it, and it doubles as the label of a match.
        final String text = mEtAddress.getText().toString().trim();
        // Geocoder may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    // Asks for at most one match; an IOException leaves addresses null.
                    addresses = new Geocoder(context).getFromLocationName(text, 1);
                } catch (IOException e) {
                    // Reported as not found below.
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final List<Address> found = addresses;
                // answer calls setResult and finish and the toast touches the UI, so both run back
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null && !found.isEmpty()) {
                            // Only the first address is used, and the typed text, not the
                            // geocoder's own address line, goes back as the label.
                            answer(found.get(0).getLatitude(), found.get(0).getLongitude(), text);
                        } else {
                            ToastUtils.showSafeToast(context, "未找到该地址");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The extra names are the ones HomeFragment.onActivityResult reads.
     */
    private void answer(double latitude, double longitude, String street) {
        Intent intent = new Intent();
        intent.putExtra("维度", latitude);
        intent.putExtra("经度", longitude);
        intent.putExtra("街道地址", street);
        // The caller has to test for 9, not RESULT_OK (-1).
        setResult(9, intent);
        finish();
    }
}
