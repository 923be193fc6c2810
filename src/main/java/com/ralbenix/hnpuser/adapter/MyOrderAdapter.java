/*
 * Binds order rows for the order tabs. getItemType picks one of four layouts: 1 for to-pay, 2 for
 * to-use, 3 for used and 4 for cancelled. Every type fills store, goods, dates, count and amount,
 * and loads the store logo. The only difference between types is how the validity end date is
 * formatted.
 */
package com.ralbenix.hnpuser.adapter;

import android.widget.ImageView;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.responbean.MyOrderResponseBean;
import com.ralbenix.hnpuser.utils.GlideUtils;
import com.ralbenix.hnpuser.utils.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyOrderAdapter extends BaseMultiItemQuickAdapter<MyOrderResponseBean.DataBean.DataListBean, BaseViewHolder> {

    public MyOrderAdapter(List<MyOrderResponseBean.DataBean.DataListBean> data) {
        super(data);
        // The type numbers start at 1, not 0. They must equal what each order bean reports from
        // getItemType.
        addItemType(1, R.layout.item_myorder_willpay);
        addItemType(2, R.layout.item_myorder_willuse);
        addItemType(3, R.layout.item_myorder_haveuse);
        addItemType(4, R.layout.item_myorder_haveinvalid);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderResponseBean.DataBean.DataListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // The to-pay case formats the validity end with slashwithhour, so it shows the
                // hour. The other cases use slash. The count is joined to an empty string, which
                // turns it into text before it reaches setText.
                helper.setText(R.id.tv_name, item.getStore_name())
                        .setText(R.id.tv_content, item.getGoods_name())
                        .setText(R.id.tv_time1, "有效期至:" + TimeUtils.slashwithhour(item.getGoods_verify_endtime()))
                        .setText(R.id.tv_time2, TimeUtils.slashwithhour(item.getAdd_time()))
                        .setText(R.id.tv_num1, item.getGoods_num() + "")
                        .setText(R.id.tv_price1, item.getOrder_amount());
                // The logo loads through the application-wide context, so loading does not depend
                // on the row's context.
                GlideUtils.load(AppContext.sContext, item.getStore_logo(), (ImageView) helper.getView(R.id.iv_ware), true);
                break;
            // Cases 2, 3 and 4 run identical steps and differ only in the layout inflated for
            // them.
            case 2:
                helper.setText(R.id.tv_name, item.getStore_name())
                        .setText(R.id.tv_content, item.getGoods_name())
                        .setText(R.id.tv_time1, "有效期至:" + TimeUtils.slash(item.getGoods_verify_endtime()))
                        .setText(R.id.tv_time2, TimeUtils.slashwithhour(item.getAdd_time()))
                        .setText(R.id.tv_num1, item.getGoods_num() + "")
                        .setText(R.id.tv_price1, item.getOrder_amount());
                GlideUtils.load(AppContext.sContext, item.getStore_logo(), (ImageView) helper.getView(R.id.iv_ware), true);
                break;
            case 3:
                helper.setText(R.id.tv_name, item.getStore_name())
                        .setText(R.id.tv_content, item.getGoods_name())
                        .setText(R.id.tv_time1, "有效期至:" + TimeUtils.slash(item.getGoods_verify_endtime()))
                        .setText(R.id.tv_time2, TimeUtils.slashwithhour(item.getAdd_time()))
                        .setText(R.id.tv_num1, item.getGoods_num() + "")
                        .setText(R.id.tv_price1, item.getOrder_amount());
                GlideUtils.load(AppContext.sContext, item.getStore_logo(), (ImageView) helper.getView(R.id.iv_ware), true);
                break;
            case 4:
                helper.setText(R.id.tv_name, item.getStore_name())
                        .setText(R.id.tv_content, item.getGoods_name())
                        .setText(R.id.tv_time1, "有效期至:" + TimeUtils.slash(item.getGoods_verify_endtime()))
                        .setText(R.id.tv_time2, TimeUtils.slashwithhour(item.getAdd_time()))
                        .setText(R.id.tv_num1, item.getGoods_num() + "")
                        .setText(R.id.tv_price1, item.getOrder_amount());
                GlideUtils.load(AppContext.sContext, item.getStore_logo(), (ImageView) helper.getView(R.id.iv_ware), true);
                break;
        }
    }
}
