package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.ralbenix.hnpuser.AppContext;

import java.io.IOException;
import java.util.List;

/**
 * One location fix through Android's LocationManager (the last known fix), its district through
 * Geocoder; with no fix the failure is reported at once. Results always arrive later on the main
 * thread, so callers may set the listener after getJuLi.
 */
public class MyLocationUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetLocListener listener;

    public interface OnGetLocListener {
        void setOnGetLoc(double latitude, double longitude, String district);

        void setLocationError(String msg);
    }

    public void setOnGetLocListener(OnGetLocListener listener) {
        this.listener = listener;
    }

    //开始定位
    public void getJuLi() {
        LocationManager manager = (LocationManager) AppContext.sContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    findDistrict(location);
                    return;
                }
            }
        } catch (SecurityException e) {
            // No permission: no fix, reported below.
        }
        error();
    }

    private void error() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.setLocationError("定位失败");
            }
        });
    }

    //在后台线程查询所在区, 结果回到主线程
    private void findDistrict(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String district = null;
                try {
                    List<Address> addresses = new Geocoder(AppContext.sContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        district = addresses.get(0).getSubLocality();
                    }
                } catch (IOException e) {
                    // The fix is still reported, without a district.
                }
                final String result = district;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setOnGetLoc(location.getLatitude(), location.getLongitude(), result);
                    }
                });
            }
        }).start();
    }
}
