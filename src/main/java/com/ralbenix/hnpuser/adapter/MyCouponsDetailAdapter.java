/*
 * Binds the coupon codes of an order's goods for the coupon detail screen. getItemType picks one
 * of three layouts: 0 for to-be-used, 1 for used and 2 for expired. In every state the row shows
 * the code text and a QR image decoded from base64.
 */
package com.ralbenix.hnpuser.adapter;

import android.widget.ImageView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;
import com.ralbenix.hnpuser.utils.Base64Util;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCouponsDetailAdapter extends BaseMultiItemQuickAdapter<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean,BaseViewHolder>{
    public MyCouponsDetailAdapter(List<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean> data) {
        super(data);
        // These type numbers must equal the values each CodeBean reports from getItemType.
        addItemType(0, R.layout.item_coupondetail_willuse);
        addItemType(1, R.layout.item_coupondetail_haveuse);
        addItemType(2, R.layout.item_coupondetail_haveinvalid);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean item) {
        // All three branches run the same steps. Each layout must therefore contain tv_coupons_num
        // and iv_erweima.
        switch (helper.getItemViewType()) {
            case 0:
                // The QR bitmap is decoded from item.getQr() on every bind, including when a
                // recycled row is bound again.
                helper.setText(R.id.tv_coupons_num, "券码: " +item.getCodeX());
                ImageView ivErweima = (ImageView) helper.getView(R.id.iv_erweima);
                ivErweima.setImageBitmap(Base64Util.base64ToBitmap(item.getQr()));
                break;
            case 1:
                helper.setText(R.id.tv_coupons_num, "券码: " +item.getCodeX());
                ImageView ivErweima1 = (ImageView) helper.getView(R.id.iv_erweima);
                ivErweima1.setImageBitmap(Base64Util.base64ToBitmap(item.getQr()));
                break;
            case 2:
                helper.setText(R.id.tv_coupons_num, "券码: " +item.getCodeX());
                ImageView ivErweima2 = (ImageView) helper.getView(R.id.iv_erweima);
                ivErweima2.setImageBitmap(Base64Util.base64ToBitmap(item.getQr()));
                break;
        }
    }
}
