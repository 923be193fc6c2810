/*
 * Lists the coupon codes bought in an order on the payment-success screen. Each row shows its code
 * after a label and, below it, a QR bitmap decoded from the code's base64 string.
 */
package com.ralbenix.hnpuser.adapter;

import android.widget.ImageView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.responbean.OrderDetailResponBean;
import com.ralbenix.hnpuser.utils.Base64Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaySuccessCouponsAdapter extends BaseQuickAdapter<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean,BaseViewHolder>{
    public PaySuccessCouponsAdapter(List<OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean> datas) {
        super(R.layout.item_paysuccess_coupons, datas);
    }
    @Override
    protected void convert(BaseViewHolder helper, OrderDetailResponBean.DataBean.OrderBean.GoodsBean.CodeBean item) {
        helper.setText(R.id.tv_coupon,"券码  "+item.getCodeX());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_coupon);
        // Decoding runs on every bind, so a recycled row gets the current item's QR and never the
        // previous item's.
        imageView.setImageBitmap(Base64Util.base64ToBitmap(item.getQr()));
    }
}
