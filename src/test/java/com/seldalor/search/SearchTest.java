/*
 * Covers product search through SearchFragmentActivity, opened through its own launch method.
 * ServerRule serves canned search, hot-word and empty replies, and searches() pulls the parameters
 * of every product-search request in the order they were sent. Tests type or tap a keyword and
 * assert on both the sent parameters and the shown text. They cover sort tabs, the filter popup,
 * paging stop, blank and failing searches, view recycling, long press, and the collapsed filter
 * grid.
 */
package com.seldalor.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.StartTest;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.R;
import com.seldalor.order.Views;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.filterbar.FilterGridViewContainer;
import com.seldalor.search.filterbar.entity.FilterCountryData;
import com.seldalor.search.view.SearchResultItemView;
import com.seldalor.search.view.SearchResultView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product search: the keyword, hot words, sort, paging and the empty and error pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Two products on page 1, with a total of 12 at 10 a page. Tests that don't re-answer get this
     * reply for every search.
     */
    public static final String PRODUCTS = "{\"flag\":0,\"data\":[{\"ProductID\":\"101\",\"Subject\":\"保湿面膜\",\"FinalPrice\":\"99.00\"},"
            + "{\"ProductID\":\"102\",\"Subject\":\"洁面乳\",\"FinalPrice\":\"59.00\"}],"
            + "\"extra\":{\"total\":\"12\",\"page\":\"1\",\"pageSize\":\"10\"}}";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Goes through launch and builds the activity from the intent it started, so the extras are
     * exactly what launch writes; null means no keyword.
     */
    private Activity open(String keyword) {
        Application app = RuntimeEnvironment.getApplication();
        SearchFragmentActivity.launch(app, keyword, SearchType.Product);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SearchFragmentActivity.class, intent).setup().get();
    }

    /**
     * Each recorded request is split on tabs. The second field is matched by its path ending, and
     * the third, the parameter text, is kept in send order.
     */
    private List<String> searches() {
        List<String> out = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.split("\t")[1].endsWith("api/search/product")) {
                out.add(r.split("\t")[2]);
            }
        }
        return out;
    }

    @Test
    public void typedKeywordIsSearchedAndResultsShown() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open(null);
        ((EditText) activity.findViewById(R.id.etSearch)).setText("面膜");
        activity.findViewById(R.id.btnSearch).performClick();

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        // The typed keyword is sent as the Subject parameter.
        assertTrue(searches().get(0).contains("Subject=面膜"));
        assertTrue(ShownTexts.of(activity).contains("洁面乳"));
    }

    @Test
    public void hotWordTapSearchesIt() throws Exception {
        // One hot word with three colour values; the reply's data is empty and the words sit in
        // extra.
        server.answer("api/search/hotword", "{\"flag\":0,\"data\":[],\"extra\":{\"Hotwords\":[{\"Keyword\":\"奶粉\",\"Color\":\"ff0000,ff0000,ffffff\"}]}}");
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open(null);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("奶粉"), 5));
        // The word's own colour shows.
        assertEquals(0xffff0000, Views.withText(activity, "奶粉").getCurrentTextColor());
        // Hot words are requested for the product type.
        assertTrue(server.request("api/search/hotword").contains("type=PRODUCT"));

        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "奶粉"));
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        assertTrue(searches().get(0).contains("Subject=奶粉"));
    }

    @Test
    public void sortTabsResendTheSearchWithTheirOrder() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        // A first search with no sort tab chosen sends no Sort parameter.
        assertTrue(!searches().get(0).contains("Sort="));

        activity.findViewById(R.id.saleTv).performClick();
        assertTrue(ServerRule.idleUntil(() -> searches().size() == 2, 5));
        assertTrue(searches().get(1).contains("Sort=SoldNum"));
        // A new sort restarts from page 1.
        assertTrue(searches().get(1).contains("page=1"));

        // Price turns ascending, then descending on the next tap.
        activity.findViewById(R.id.priceLayout).performClick();
        assertTrue(ServerRule.idleUntil(() -> searches().size() == 3, 5));
        activity.findViewById(R.id.priceLayout).performClick();
        assertTrue(ServerRule.idleUntil(() -> searches().size() == 4, 5));
        // The two price taps send ascending and then descending.
        assertTrue(searches().get(2).contains("Sort=PriceAsc"));
        assertTrue(searches().get(3).contains("Sort=PriceDesc"));
    }

    @Test
    public void scrolledCardWithoutPriceShowsNoOldPrice() throws Exception {
        // Products 1 to 39 with a price; the 40th, added after the loop, has no FinalPrice. All 40
        // arrive as one page.
        StringBuilder page = new StringBuilder("{\"flag\":0,\"data\":[");
        for (int i = 1; i < 40; i++) {
            page.append("{\"ProductID\":\"").append(i).append("\",\"Subject\":\"面膜").append(i).append("\",\"FinalPrice\":\"99.00\"},");
        }
        server.answer("api/search/product", page + "{\"ProductID\":\"40\",\"Subject\":\"新品面膜\"}],\"extra\":{\"total\":\"40\",\"page\":\"1\",\"pageSize\":\"40\"}}");
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("面膜1"), 5));

        // Scrolled to the foot, the reused card of the product without a price shows none.
        SearchResultView results = activity.findViewById(R.id.searchResultView);
        // Scrolls far past the end so the last card is bound into a recycled view that earlier
        // showed a price.
        results.getSearchResultRecyclerView().getPullRefreshView().getRefreshableView().scrollBy(0, 10000);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("新品面膜"), 5));
        // The title's parent is taken as the card that holds price_tv.
        View card = (View) Views.withText(activity, "新品面膜").getParent();
        // An empty price means binding clears the old value when the product has none.
        assertEquals("", ((TextView) card.findViewById(R.id.price_tv)).getText().toString());
    }

    @Test
    public void longPressOnACardOpensOneProductPage() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        View card = Views.withText(activity, "保湿面膜");
        // Climbs from the title to the item view so the touches go to the view that handles long
        // presses.
        while (!(card instanceof SearchResultItemView)) {
            card = (View) card.getParent();
        }
        // Held past the long-press time, then let go: the product page opens once.
        long t = SystemClock.uptimeMillis();
        // Down, then a 1 s idle, longer than the platform's long-press timeout, then up at the
        // same spot.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ServerRule.idleUntil(() -> false, 1);
        card.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ServerRule.idleUntil(() -> false, 1);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second pop must be empty: the long press and the release together started the page
        // only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadMoreStopsAfterTheLastPage() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        SearchResultView results = activity.findViewById(R.id.searchResultView);

        // Page two's reply, with a new title and page 2, so the added item can be told apart.
        server.answer("api/search/product", PRODUCTS.replace("保湿面膜", "第二页面膜").replace("\"page\":\"1\"", "\"page\":\"2\""));
        // Drives the pull-up on the refresh view itself.
        StartTest.pullUp(results.getSearchResultRecyclerView().getPullRefreshView());
        assertTrue(ServerRule.idleUntil(() -> searches().size() == 2, 5));
        assertTrue(searches().get(1).contains("page=2"));
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("第二页面膜"), 5));

        // 12 results at 10 a page make two pages: a third pull sends nothing.
        results.onPullUpToRefresh(null);
        ServerRule.idleUntil(() -> false, 1);
        // Still two searches after the third pull.
        assertEquals(2, searches().size());
    }

    @Test
    public void blankKeywordEmptyResultAndServerErrorPaths() throws Exception {
        // A keyword of only spaces gives the tip toast and sends no request.
        Activity activity = open(null);
        ((EditText) activity.findViewById(R.id.etSearch)).setText("  ");
        activity.findViewById(R.id.btnSearch).performClick();
        ServerRule.idleUntil(() -> false, 1);
        assertEquals(activity.getString(R.string.tipInputSearchKeyWords), ShadowToast.getTextOfLatestToast());
        assertTrue(searches().isEmpty());

        // No answer for the path: the server says 404 and the error page shows.
        ((EditText) activity.findViewById(R.id.etSearch)).setText("面膜");
        activity.findViewById(R.id.btnSearch).performClick();
        assertTrue(ServerRule.idleUntil(() -> activity.findViewById(R.id.exceptionView).isShown(), 5));

        // An empty data array with total 0 makes the empty view show instead of the error view.
        server.answer("api/search/product", "{\"flag\":0,\"data\":[],\"extra\":{\"total\":\"0\",\"page\":\"1\",\"pageSize\":\"10\"}}");
        activity.findViewById(R.id.btnSearch).performClick();
        assertTrue(ServerRule.idleUntil(() -> activity.findViewById(R.id.emptyLl).isShown(), 5));
    }

    @Test
    public void filterPanelResendsTheSearchWithTheChosenFilters() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        // The first search sends Promotion=N.
        assertTrue(searches().get(0).contains("Promotion=N"));

        activity.findViewById(R.id.filterLayout).performClick();
        // The filter button opens a popup; its content view is the panel.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.promotionCtv).performClick();
        ((EditText) panel.findViewById(R.id.ETMinPrice)).setText("50");
        // Promotion is turned on and a minimum price of 50 entered before confirming.
        panel.findViewById(R.id.okBtn).performClick();

        assertTrue(ServerRule.idleUntil(() -> searches().size() == 2, 5));
        String resent = searches().get(1);
        // The resent search carries the filters and the keyword, and restarts at page 1.
        assertTrue(resent, resent.contains("Promotion=Y") && resent.contains("PriceMin=50")
                && resent.contains("Subject=面膜") && resent.contains("page=1"));
    }

    @Test
    public void collapsedFilterGridHidesTheCellsPastItsFirstRow() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        Activity activity = open("面膜");
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        activity.findViewById(R.id.filterLayout).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        FilterGridViewContainer places = (FilterGridViewContainer) panel.findViewById(R.id.sourcePlaceContainer);
        // Options are set on the container directly before the items are given.
        places.setOptions(false, true, false);
        // Six countries parsed with Gson as FilterCountryData and handed over as FilterItem.
        places.setItems(new ArrayList<FilterItem>(Arrays.asList(new Gson().fromJson("[{\"Country\":\"JP\",\"Name\":\"日本\"},"
                + "{\"Country\":\"KR\",\"Name\":\"韩国\"},{\"Country\":\"US\",\"Name\":\"美国\"},{\"Country\":\"FR\",\"Name\":\"法国\"},"
                + "{\"Country\":\"DE\",\"Name\":\"德国\"},{\"Country\":\"AU\",\"Name\":\"澳洲\"}]", FilterCountryData[].class))));
        // The switch is tapped twice, leaving the grid in the collapsed state the test name
        // describes.
        places.findViewById(R.id.swithImgBtn).performClick();
        places.findViewById(R.id.swithImgBtn).performClick();

        RecyclerView grid = (RecyclerView) places.findViewById(R.id.recyclerView);
        // One holder is created and bound at positions 3 and 4 in turn, so binding must set
        // visibility both ways.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(cell, 3);
        assertEquals(View.VISIBLE, cell.itemView.getVisibility());
        grid.getAdapter().bindViewHolder(cell, 4);
        // Position 3 visible and 4 gone means the first row holds positions 0 to 3.
        assertEquals(View.GONE, cell.itemView.getVisibility());
    }
}
