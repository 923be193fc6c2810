/*
 * Favours stores 1 to 7 through the api and checks MyFavoritesActivity against them. The first
 * page shows six rows, a load-more adds the seventh, and a further load-more reports that there is
 * no more data. Tapping a store opens goods 101, and a refresh after every store is unfavoured
 * shows the empty row. One view holder is also bound to two rows in turn, to check that the first
 * row's tags do not stay visible.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbenix.hnpuser.activity.GoodsDetailActivity;
import com.ralbenix.hnpuser.activity.MyFavoritesActivity;
import com.ralbenix.hnpuser.bean.responbean.FavoritesStoreResponseBean.DataBean.DatalistBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTest {

    @Test
    public void favouredStoresPagedAndOpenTheirGoods() {
        String token = login();
        for (int store = 1; store <= 7; store++) api("user/goods/collectstore", token, "store_id", "" + store);
        MyFavoritesActivity screen = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list).size() == 6);
        // A recycled row showing 老码头火锅 (four use-scope tags), then 小龙坎鲜毛肚火锅 (one), hides the other three.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 1);
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.tv_use_scope_2).getVisibility());
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // onLoadmore and onRefresh are called directly with the layout instead of a drag gesture.
        screen.onLoadmore(layout);
        waitFor(() -> rows(list).size() == 7);
        List<String> stores = new ArrayList<>();
        for (Object row : rows(list)) stores.add(((DatalistBean) row).getStore_name());
        // subList(4, 7) covers the last two rows of the first page and the single row of the
        // second page.
        assertEquals(Arrays.asList("辣妹子小炒", "蜀香阁川菜馆", "湘里人家"), stores.subList(4, 7));
        screen.onLoadmore(layout);
        // The second load-more finds nothing past the seven stores.
        assertEquals("没有更多数据了", toast());

        tapRow(list, 6);
        // The seventh row opens goods, and its id 101 travels as the "data" extra.
        assertEquals("101", next(screen, GoodsDetailActivity.class).getIntent().getStringExtra("data"));

        // Every store unfavoured elsewhere: a pull-down shows the empty list.
        for (int store = 1; store <= 7; store++) api("user/goods/cancelstore", token, "store_id", "" + store);
        screen.onRefresh(layout);
        waitFor(() -> texts(list).contains("暂无数据"));
    }
}
