/*
 * Robolectric tests that drive the Near tab of MainActivity and StoreTypeActivity against a
 * StubServer. They read the store names held by the first RecyclerView in the screen, and they
 * read the JSON body the stub last received at user/store/searchstore. The static helpers (tab,
 * click, filters, names, lastSearch, find) are shared by the tests and are package-visible. Every
 * tab or click goes through tab or click, which calls awaitAnswers before returning, so each
 * assertion runs after the stub has replied to that action.
 */
package com.ralbenix.hnpuser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbenix.hnpuser.activity.MainActivity;
import com.ralbenix.hnpuser.activity.StoreTypeActivity;
import com.ralbenix.hnpuser.bean.RecommendStore;
import com.ralbenix.hnpuser.fragment.bottom.NearFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class NearTest extends AppTest {

    @Test
    public void nearTabListsPagesAndFilters() {
        // The first page holds 6 stores. Each pull-up adds a page: 6 becomes 12, then 18, then 19,
        // where the last page holds a single store. A further pull-up keeps 19 and shows the
        // load_no_more toast, which is why 19 appears twice in the loop.
        NearFragment near = openNear();
        View root = near.getView();
        List<String> page = names(root);
        assertEquals(6, page.size());
        // Checks that the first store's name is also rendered as on-screen text, not only held in
        // the list.
        assertTrue(texts(root).contains(page.get(0)));
        RecyclerView list = find(root, RecyclerView.class);
        for (int size : new int[]{12, 18, 19, 19}) {
            // Scrolls to the last adapter position so that the negative (pull-up) drag acts at the
            // end of the list.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idleFor(100);
            pull(root.findViewById(R.id.refreshLayout), -600);
            awaitAnswers();
            idleFor(300);
            assertEquals(size, names(root).size());
        }
        assertEquals(near.getString(R.string.load_no_more), toast());
        filters(root);
    }

    @Test
    public void pullUpAfterAFailedPageAsksForThatPageAgain() {
        View root = openNear().getView();
        View layout = root.findViewById(R.id.refreshLayout);
        RecyclerView list = find(root, RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
        // The pull-up runs while searchstore requests fail. The next successful pull must still
        // ask for cur_page "2" and grow the list from 6 to 12, so a failed page must not advance
        // the page counter.
        failing(() -> pull(layout, -600), "searchstore");
        idleFor(300);
        pull(layout, -600);
        awaitAnswers();
        // Compared as the string "2". Gson's Map parsing would turn a JSON number into a Double,
        // so this also checks that the page is sent as a JSON string.
        assertEquals("2", lastSearch().get("cur_page"));
        assertEquals(12, names(root).size());
    }

    @Test
    public void storeTypeListsTheTappedCategoryAndFilters() {
        // Home's category icons pass their number (2: 烧烤烤肉) under "data".
        ActivityController<StoreTypeActivity> screen = Robolectric.buildActivity(StoreTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreTypeActivity.class).putExtra("data", (java.io.Serializable) 2)).setup();
        awaitAnswers();
        View root = screen.get().getWindow().getDecorView();
        assertTrue(texts(root).contains("烧烤烤肉"));
        assertEquals(asList("炭火烤肉坊", "夜猫子烧烤"), names(root));
        filters(root);

        // A recycled row showing 老码头火锅 (four use-scope tags), then 小龙坎鲜毛肚火锅 (one), hides the other three.
        RecyclerView list = find(root, RecyclerView.class);
        // Binds positions 0 and 1 into one holder created outside the RecyclerView's own layout,
        // which imitates a recycled row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_use_scope_2).getVisibility());

        // 全部分类 picked in the dropdown stays picked after the screen pauses and resumes.
        tab(root, 0);
        // Item 0 of the category dropdown is 全部分类. After pause, resume and a pull-down refresh,
        // the list returns 6 stores rather than category 2's two, so the choice was kept.
        find(root, ListView.class).performItemClick(null, 0, 0);
        awaitAnswers();
        screen.pause().resume();
        pull(root.findViewById(R.id.refreshLayout), 600);
        awaitAnswers();
        assertEquals(6, names(root).size());
    }

    @Test
    public void storeTypeRetriedAfterItsCategoriesFailedLoadsThemThenItsStores() {
        StubServer.stop();  // no server: the category request fails
        StoreTypeActivity screen = Robolectric.buildActivity(StoreTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreTypeActivity.class).putExtra("data", (java.io.Serializable) 2)).setup().get();
        awaitAnswers();
        // The server is back before the retry tap, so only the first attempt fails.
        StubServer.start();
        // The error view is reached as the last child of the content view's first child, so this
        // depends on the layout placing it last.
        ViewGroup pages = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView error = (TextView) pages.getChildAt(pages.getChildCount() - 1);
        assertEquals("加载失败，点击重试", error.getText().toString());
        error.performClick();
        awaitAnswers();
        // One tap must load the categories and then category 2's stores, giving the same two names
        // as the successful case.
        assertEquals(asList("炭火烤肉坊", "夜猫子烧烤"), names(screen.getWindow().getDecorView()));
    }

    @Test
    public void panelChoicesSendTheirPriceAndDiscountBuckets() {
        View root = openNear().getView();
        // Arrays are indexed together: bucket i sends priceEdges[2i] and [2i+1] as min and max,
        // and the discount pair likewise. For example, i = 2 (tv_price3) sends 101–150 and
        // 0.6–0.7. The top price bucket is 301–1000000.
        int[] prices = {R.id.tv_price1, R.id.tv_price2, R.id.tv_price3, R.id.tv_price4, R.id.tv_price5, R.id.tv_price6};
        int[] discounts = {R.id.tv_discount1, R.id.tv_discount2, R.id.tv_discount3, R.id.tv_discount4, R.id.tv_discount5, R.id.tv_discount6};
        String[] priceEdges = {"1", "50", "51", "100", "101", "150", "151", "200", "201", "300", "301", "1000000"};
        String[] discountEdges = {"0", "0.5", "0.5", "0.6", "0.6", "0.7", "0.7", "0.8", "0.8", "0.9", "0.9", "1.0"};
        for (int i = 0; i < 6; i++) {
            // The panel (tab 3) is reopened every round before the choices are made.
            tab(root, 3);
            click(root, prices[i]);
            click(root, discounts[i]);
            click(root, R.id.tv_ok);
            Map<?, ?> sent = lastSearch();
            assertEquals(asList(priceEdges[2 * i], priceEdges[2 * i + 1], discountEdges[2 * i], discountEdges[2 * i + 1]),
                    asList(sent.get("min_price"), sent.get("max_price"), sent.get("min_discount"), sent.get("max_discount")));
        }
        tab(root, 3);
        click(root, R.id.tv_again);
        click(root, R.id.tv_ok);
        // After tv_again and tv_ok, the request carries neither min key, so the reset drops both
        // ranges rather than sending empty values. Only the min keys are checked.
        assertFalse(lastSearch().containsKey("min_price") || lastSearch().containsKey("min_discount"));
    }

    static NearFragment openNear() {
        MainActivity main = mainOnTab(1);
        awaitAnswers();
        // Looked up by the tag equal to the string resource R.string.near, so this returns null if
        // MainActivity adds the fragment under any other tag.
        return (NearFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.near));
    }

    /** The drop-down menu of Near, StoreType and SearchResult: category 火锅, both sorts, the panel's price bucket, then again. */
    static void filters(View root) {
        // Dropdown tabs by index: 0 is the category list, 1 and 2 are sorts, 3 is the
        // price/discount panel. List item 3 is 火锅.
        tab(root, 0);
        find(root, ListView.class).performItemClick(null, 3, 3);
        awaitAnswers();
        assertEquals(asList("老码头火锅", "小龙坎鲜毛肚火锅", "潮汕牛肉火锅"), names(root));
        assertTrue(texts(root).contains("火锅"));
        tab(root, 2);
        // Sort tab 2 swaps the second and third stores. Tab 1 then restores the category's
        // original order.
        assertEquals(asList("老码头火锅", "潮汕牛肉火锅", "小龙坎鲜毛肚火锅"), names(root));
        // A sort tab has no popup: the sorted list shows at once, with no mask over it.
        assertTrue(find(root, RecyclerView.class).getHeight() > 0);
        tab(root, 1);
        assertEquals(asList("老码头火锅", "小龙坎鲜毛肚火锅", "潮汕牛肉火锅"), names(root));
        tab(root, 3);
        click(root, R.id.tv_price3);
        click(root, R.id.tv_ok);
        // tv_price3 (101–150, with no discount picked) leaves one of the three stores. tv_again
        // then brings back all 3.
        assertEquals(asList("潮汕牛肉火锅"), names(root));
        tab(root, 3);
        click(root, R.id.tv_again);
        click(root, R.id.tv_ok);
        assertEquals(3, names(root).size());
    }

    /** The store names the screen's list holds. */
    static List<String> names(View root) {
        // Uses the first RecyclerView that find reaches depth-first, so a RecyclerView placed
        // earlier in the tree would be read instead.
        List<String> out = new ArrayList<>();
        for (RecommendStore.DataBean.DatalistBean store : AppTest.<RecommendStore.DataBean.DatalistBean>rows(find(root, RecyclerView.class)))
            out.add(store.getStore_name());
        return out;
    }

    static void tab(View root, int i) {
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(i).performClick();
        awaitAnswers();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        awaitAnswers();
    }

    static Map<?, ?> lastSearch() {
        // Throws or fails if nothing was sent to that path yet. Values come back as Strings when
        // the app sent JSON strings.
        return new Gson().fromJson(StubServer.lastRequest("user/store/searchstore"), Map.class);
    }

    /** The first view of the class in the tree. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> cls) {
        // Pre-order depth-first search: the view itself is checked first, then children left to
        // right. It returns null when nothing matches, so callers that use the result directly
        // would throw.
        if (cls.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }
}
