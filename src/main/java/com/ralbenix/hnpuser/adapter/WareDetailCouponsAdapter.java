/*
 * A plain BaseAdapter over the store's goods list that inflates or reuses item_ware_detail_coupon
 * rows and fills in each row's name and ¥ price. The caller marks a row with setSelectedPosition
 * and reads the coupon back with getCoupon. getView repaints every row's colours from
 * selectedPosition.
 */
package com.ralbenix.hnpuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.GoodsDetailResponBean;

import java.util.List;

/**
 * The coupon grid of the goods detail screen: name and price of each goods of the store, the
 * selected one highlighted.
 */
public class WareDetailCouponsAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsDetailResponBean.DataBean.GoodsListBean> datas;
    /**
     * -1 means nothing is selected, because no position equals it.
     */
    private int selectedPosition = -1;

    public WareDetailCouponsAdapter(Context context, List<GoodsDetailResponBean.DataBean.GoodsListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Only stores the index; the caller has to call notifyDataSetChanged for the highlight to
     * move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    //选中的券
    public GoodsDetailResponBean.DataBean.GoodsListBean getCoupon(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The binding below resets the text and all three colours each
        // time, so a reused row never keeps an old highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ware_detail_coupon, parent, false);
        }
        GoodsDetailResponBean.DataBean.GoodsListBean bean = datas.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_coupon_name);
        TextView tvPrice = convertView.findViewById(R.id.tv_coupon_price);
        tvName.setText(bean.getGoods_name());
        tvPrice.setText("¥" + bean.getGoods_price());
        boolean selected = position == selectedPosition;
        // A selected row gets red text on a pale red background; every other row gets dark grey
        // text on light grey.
        int color = selected ? Color.parseColor("#FF4A4A") : Color.parseColor("#333333");
        tvName.setTextColor(color);
        tvPrice.setTextColor(color);
        convertView.setBackgroundColor(selected ? Color.parseColor("#FFF0F0") : Color.parseColor("#F5F5F5"));
        return convertView;
    }
}
