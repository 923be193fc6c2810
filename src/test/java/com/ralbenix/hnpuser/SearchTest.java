/*
 * Walks the search flow in one test: the hot-word list loads, an empty query is refused with a
 * toast, a typed query and a tapped hot word each open a result screen, and each search is kept in
 * a history. A later search screen shows that history with the latest search first, and clearing
 * it empties it for good. Helpers such as awaitAnswers, next, texts, rows and tapRow come from
 * AppTest, and the name and filter checks come from NearTest.
 */
package com.ralbenix.hnpuser;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralbenix.hnpuser.activity.SearchActivity;
import com.ralbenix.hnpuser.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    @Test
    public void hotWordsHistoryAndResultsWithFilters() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        awaitAnswers();
        assertTrue(texts(search.getWindow().getDecorView()).containsAll(asList("火锅", "烧烤", "小龙虾", "自助餐", "西餐", "热干面")));
        search.findViewById(R.id.tv_gosearch).performClick();
        assertEquals("还没输入您想搜索的宝贝呢", toast());
        awaitAnswers(); // ButterKnife takes the next click once the looper has run

        ((EditText) search.findViewById(R.id.et_search)).setText("小龙虾");
        search.findViewById(R.id.tv_gosearch).performClick();
        SearchResultActivity found = next(search, SearchResultActivity.class);
        awaitAnswers();
        assertEquals(asList("小龙虾研究所"), NearTest.names(found.getWindow().getDecorView()));
        // Tapping the first hot-word row runs a second search from the same search screen without
        // typing. The result screen and the history below both show that word as 火锅.
        tapRow((RecyclerView) search.findViewById(R.id.hot_search_ry), 0);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        awaitAnswers();
        View root = result.getWindow().getDecorView();
        assertTrue(texts(root).contains("火锅"));
        assertEquals(asList("老码头火锅", "小龙坎鲜毛肚火锅", "潮汕牛肉火锅"), NearTest.names(root));
        NearTest.filters(root);

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.history_search_ry);
        // The history puts the later search first: 火锅 from the tapped row, then 小龙虾, which was
        // typed. The refused empty query left no entry.
        assertEquals(asList("火锅", "小龙虾"), rows(history));
        again.findViewById(R.id.iv_clear).performClick();
        assertTrue(rows(history).isEmpty());
        // A freshly built search screen shows no history either, so clearing removes what is
        // stored and not just the rows on screen.
        assertTrue(rows((RecyclerView) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.history_search_ry)).isEmpty());
    }
}
