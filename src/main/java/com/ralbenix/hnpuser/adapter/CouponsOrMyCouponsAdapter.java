/*
 * Binds the user's coupon rows. Each item's getItemType value picks one of three layouts: 0 for
 * to-be-used, 1 for used and 2 for expired. convert then fills the same four fields for every
 * type, so only the layout tells the states apart.
 */
package com.ralbenix.hnpuser.adapter;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.responbean.MyCouponsResponseBean;
import com.ralbenix.hnpuser.utils.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponsOrMyCouponsAdapter extends BaseMultiItemQuickAdapter<MyCouponsResponseBean.DataBean.DatalistBean,BaseViewHolder>{

    public CouponsOrMyCouponsAdapter(List<MyCouponsResponseBean.DataBean.DatalistBean> data) {
        super(data);
        // These type numbers must equal the values the coupon beans report from getItemType.
        addItemType(0, R.layout.item_coupons_willuse);
        addItemType(1, R.layout.item_coupons_haveuse);
        addItemType(2, R.layout.item_coupons_haveinvalid);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCouponsResponseBean.DataBean.DatalistBean item) {
        // The three branches are identical on purpose. Each layout has to contain tv_price,
        // tv_name, tv_price1 and tv_time.
        switch (helper.getItemViewType()) {
            case 0:
                // tv_price1 gets the market price after the label "抵: ¥". tv_time gets the add
                // time, formatted by TimeUtils.spot, after a purchase-time label.
                helper.setText(R.id.tv_price,item.getPay_price())
                        .setText(R.id.tv_name,item.getStore_name())
                        .setText(R.id.tv_price1, "抵: ¥" + item.getGoods_marketprice())
                        .setText(R.id.tv_time, "购买时间: " + TimeUtils.spot(item.getAdd_time()));
                break;
            case 1:
                helper.setText(R.id.tv_price,item.getPay_price())
                        .setText(R.id.tv_name,item.getStore_name())
                        .setText(R.id.tv_price1, "抵: ¥" + item.getGoods_marketprice())
                        .setText(R.id.tv_time, "购买时间: " + TimeUtils.spot(item.getAdd_time()));
                break;
            case 2:
                helper.setText(R.id.tv_price,item.getPay_price())
                        .setText(R.id.tv_name,item.getStore_name())
                        .setText(R.id.tv_price1, "抵: ¥" + item.getGoods_marketprice())
                        .setText(R.id.tv_time, "购买时间: " + TimeUtils.spot(item.getAdd_time()));
                break;
        }
    }
}
