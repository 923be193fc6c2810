/*
 * Shows a bottom-anchored dialog for choosing between two payment channels and reports the choice
 * through the default EventBus. getInstance builds and styles the dialog, createView inflates its
 * layout, and onActivityCreated binds the two check icons and four click targets. onClick keeps
 * the chosen channel string in payChannel and swaps the icons to match, so it depends on the icon
 * fields that onActivityCreated fills. Confirming posts an EventBusPayTypeConfirm with that
 * string, unless WeChat is chosen but not installed, and every confirm or cancel dismisses the
 * dialog.
 */
package com.ralbenix.hnpuser.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbenix.hnpuser.AppContext;
import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.bean.eventbus.EventBusPayTypeConfirm;
import com.ralbenix.hnpuser.utils.OtherAppCheckUtils;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.mylhyl.circledialog.BaseCircleDialog;

import org.greenrobot.eventbus.EventBus;

//支付时确认弹框
public class DialogPay extends BaseCircleDialog implements View.OnClickListener {

    private static final String CHANNEL_ALIPAY = "alipay"; //配置支付渠道 支付宝:alipay
    private static final String CHANNEL_WECHAT = "wechat"; //配置支付渠道 微信:wechat

    /**
     * Starts as alipay, so confirming without tapping either row posts the alipay channel.
     */
    private String payChannel = CHANNEL_ALIPAY;

    private ImageView mIvZhifubao;
    private ImageView mIvWeixin;

    /**
     * Width 1.0f with bottom gravity and zero radius makes the dialog a full-width,
     * square-cornered sheet along the screen's bottom edge.
     */
    public static DialogPay getInstance() {

        DialogPay dialogFragment = new DialogPay();
        //是否受back键控制
        dialogFragment.setCanceledBack(true);
        //是否受touch外部取消显示
        dialogFragment.setCanceledOnTouchOutside(true);
        //设置 Dialog 的gravity
        dialogFragment.setGravity(Gravity.BOTTOM);
        //设置宽度策略
        dialogFragment.setWidth(1.0f);
        //设置透明度
        dialogFragment.setAlpha(1f);
        //设置背景圆角
        dialogFragment.setRadius(0);
        //设置背景色
        dialogFragment.setBackgroundColor(Color.parseColor("#ffffff"));
        return dialogFragment;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_pay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this callback the view from createView exists, so getView is not null here.
        View view = getView();
        mIvZhifubao = view.findViewById(R.id.iv_zhifubao);
        mIvWeixin = view.findViewById(R.id.iv_weixin);

        view.findViewById(R.id.ll_zhifubaopay).setOnClickListener(this);
        view.findViewById(R.id.ll_weixinpay).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhifubaopay: //支付宝
                payChannel = CHANNEL_ALIPAY;
                // The two icons are always set as a pair, so exactly one shows the check mark
                // after either row is tapped.
                mIvZhifubao.setImageResource(R.drawable.gou_small);
                mIvWeixin.setImageResource(R.drawable.nochoose);
                break;
            case R.id.ll_weixinpay: //微信支付
                payChannel = CHANNEL_WECHAT;
                mIvZhifubao.setImageResource(R.drawable.nochoose);
                mIvWeixin.setImageResource(R.drawable.gou_small);
                break;

            case R.id.tv_confirm: //确定
                if (CHANNEL_WECHAT.equals(payChannel)) {//微信
                    if (OtherAppCheckUtils.isWeixinAvilible(AppContext.sContext)) {
                        EventBus.getDefault().post(new EventBusPayTypeConfirm(payChannel));
                        dismiss();
                    } else {
                        ToastUtils.showSafeToast(AppContext.sContext, "未安装微信,请选择其他支付方式");
                        dismiss();
                    }
                } else {
                    EventBus.getDefault().post(new EventBusPayTypeConfirm(payChannel));
                    dismiss();
                }
                break;
            case R.id.tv_cancel: //取消
                dismiss();
                break;
            default:
                break;
        }
    }
}
