/*
 * Shows the user agreement text. init sets the header title, then fetches article 1 with
 * OkHttpUtils and turns the JSON body into an ArticledetailResponseBean with Gson. The article
 * content goes into the text view. A failed request, a failed parse or a reply code other than 200
 * produces a toast instead, and the text view is left as inflated.
 */
package com.ralbenix.hnpuser.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.base.BaseActivity;
import com.ralbenix.hnpuser.bean.responbean.ArticledetailResponseBean;
import com.ralbenix.hnpuser.utils.LogUtil;
import com.ralbenix.hnpuser.utils.ToastUtils;
import com.ralbenix.hnpuser.widget.HeaderBar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class UserAgreeActivity extends BaseActivity{
    @BindView(R.id.headerbar)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @Override
    protected int getContentResourseId() {
        return R.layout.activity_useragree;
    }

    @Override
    protected void init() {
        mHeaderbar.setTitle("用户协议");
        // The request is asynchronous and the article id is fixed at 1. parseNetworkResponse runs
        // first on the raw response. Its result goes to onResponse, and an exception thrown while
        // parsing goes to onError.
        OkHttpUtils.get()
                .url("https://apidev.shopapp.example/index.php/api/article/articledetail")
                .addHeader("Accept", "application/vnd.shopapp.v1+json")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addParams("article_id", "1")
                .build()
                .execute(new Callback<ArticledetailResponseBean>() {
                    @Override
                    public ArticledetailResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // body().string() reads the whole body and consumes it, so the body cannot
                        // be read a second time.
                        String string = response.body().string();
                        return new Gson().fromJson(string, ArticledetailResponseBean.class);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures and parse failures both arrive here, so the user sees
                        // the exception's own message.
                        LogUtil.e("文章返回错误", e.getMessage(), true);
                        ToastUtils.showSafeToast(context, e.getMessage());

                    }

                    @Override
                    public void onResponse(ArticledetailResponseBean articledetailResponseBean, int id) {
                        // Only code 200 counts as success. Any other code shows the server's msg,
                        // and the content stays empty.
                        if (articledetailResponseBean.getCode() == 200) {
                            mTvContent.setText(articledetailResponseBean.getData().getArticle_content());
                        }else{
                            ToastUtils.showSafeToast(context,articledetailResponseBean.getMsg());
                        }
                    }
                });
    }
}
