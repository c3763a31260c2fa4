package com.seldalor.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.PageHelper;
import com.seldalor.StartTest;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.PullToRefreshWithPopWindowRecyclerView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.stickylistheaders.StickyListHeadersListView;
import com.seldalor.search.activity.AllBrandActivity;
import com.seldalor.search.activity.BrandProductActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.TagSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.seldalor.search.SearchTest.PRODUCTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, brands and tags: the screens that list products of one of them. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrandTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application context is the one whose started-activity queue started() reads, so every
     * navigation under test has to land there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity() takes the oldest queued intent off the queue, so each call consumes
     * one navigation. The target class is asserted before the activity is built from that same
     * intent, so a wrong screen fails here and not later as a missing view.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void categoryLinkOpensItsTabWithItsProducts() throws Exception {
        // Two categories are answered but the link below asks for id 6; the other name must still
        // appear among the tabs.
        server.answer("api/system/getcategory", "{\"flag\":0,\"data\":[{\"CategoryID\":\"5\",\"Name\":\"美妆\"},{\"CategoryID\":\"6\",\"Name\":\"母婴\"}]}");
        server.answer("api/product/list", "{\"flag\":0,\"data\":[{\"ProductID\":\"201\",\"Subject\":\"婴儿奶粉\",\"FinalPrice\":\"199.00\"}],"
                + "\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        // CATE with id 6 opens the category screen; the null fourth argument is passed as it
        // stands.
        PageHelper.navigateByType(app, "CATE", "6", null);
        CategoryActivity activity = started(CategoryActivity.class);

        // The category tabs and the products come in answers of their own.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("婴儿奶粉") && ShownTexts.of(activity).contains("美妆"), 5));
        // The product list is fetched for the linked category, not the first tab.
        assertTrue(server.request("api/product/list").contains("Category=6"));
    }

    @Test
    public void brandTabLeadsThroughAllBrandsToABrandsProducts() throws Exception {
        // Brand 22 comes first in the answer. The list later shows brand 21 first, which proves
        // the screen sorts by name and does not keep server order.
        server.answer("api/system/get-brands", "{\"flag\":0,\"data\":[{\"BrandID\":\"22\",\"Name\":\"Shiseido\",\"CName\":\"资生堂\"},"
                + "{\"BrandID\":\"21\",\"Name\":\"Apple\",\"CName\":\"苹果\"}]}");
        // The search answer is PRODUCTS with a Brand object put at the front of its extra object;
        // the brand's Description from here is expected on the product screen at the end.
        server.answer("api/search/product", PRODUCTS.replace("\"extra\":{", "\"extra\":{\"Brand\":{\"BrandID\":\"21\",\"Name\":\"Apple\",\"CName\":\"苹果\",\"Description\":\"加州设计\"},"));
        // A throwaway activity built only to create() gives the start call an activity context;
        // its intent is still read back through the application's queue.
        CategoryBrandActivity.start(Robolectric.buildActivity(Activity.class).create().get(), CategoryBrandActivity.PageType.BRAND);
        CategoryBrandActivity tabs = started(CategoryBrandActivity.class);
        // The wait's result is not checked; the next assertion is where a missing ad request shows
        // up.
        ServerRule.idleUntil(() -> server.request("api/ad-module/get") != null, 5);
        assertTrue(server.request("api/ad-module/get").contains("Alias=brand-list"));

        tabs.findViewById(R.id.allBrandEntry).performClick();
        AllBrandActivity brands = started(AllBrandActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(brands).contains("Shiseido"), 5));
        // Sorted by name: Apple comes first.
        ListView list = (ListView) ((StickyListHeadersListView) brands.findViewById(R.id.stickylistBrand)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        BrandProductActivity products = started(BrandProductActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(products).contains("保湿面膜"), 5));
        String sent = server.request("api/search/product");
        // BrandID=21 confirms that the tapped top row is the name-sorted first brand, not the
        // first one in the answer.
        assertTrue(sent.contains("BrandID=21"));
        // The brand product search always carries this BelongTo value.
        assertTrue(sent.contains("BelongTo=YANXUANZIYING"));
        assertTrue(ShownTexts.of(products).contains("加州设计"));
    }

    @Test
    public void sideBarReportsItsLetterOnEachTap() throws Exception {
        server.answer("api/system/get-brands", "{\"flag\":0,\"data\":[{\"BrandID\":\"22\",\"Name\":\"Shiseido\",\"CName\":\"资生堂\"},"
                + "{\"BrandID\":\"21\",\"Name\":\"Apple\",\"CName\":\"苹果\"}]}");
        // Builds the all-brands screen directly, since only its letter side bar is under test.
        AllBrandActivity brands = Robolectric.buildActivity(AllBrandActivity.class).setup().get();
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(brands).contains("Shiseido"), 5));
        View bar = brands.findViewById(R.id.sidrbar);
        TextView preview = (TextView) brands.findViewById(R.id.char_dialog);
        // Draws the bar once into an off-screen bitmap of its own size, so its drawing code has
        // run before any touch reaches it.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Letters "", "A" and "S" stand centred in 27 cells, so "A" fills the 13th.
        float y = bar.getHeight() / 27 * 13 - 1;
        // Two rounds check that the preview shows the letter on every press, not just the first,
        // even after an ACTION_UP in between.
        for (int tap = 0; tap < 2; tap++) {
            // Down time and event time are both 0; x = 5 keeps the touch just inside the bar's
            // left edge.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
            assertTrue(preview.getVisibility() == View.VISIBLE && "A".equals(preview.getText().toString()));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        }
    }

    @Test
    public void tagLinkSearchesTheTag() throws Exception {
        server.answer("api/search/product", PRODUCTS);
        // A TAG search link must open the tag search screen, not the plain product search.
        PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://search?search_key=面膜&search_type=TAG");
        TagSearchActivity activity = started(TagSearchActivity.class);

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));
        String sent = server.request("api/search/product");
        assertTrue(sent.contains("Tag=面膜"));
        // TagType=Single is expected with a one-word tag.
        assertTrue(sent.contains("TagType=Single"));
    }

    @Test
    public void categoryPullUpAtTheEndStopsAndPullDownShowsNoOldPrice() throws Exception {
        server.answer("api/system/getcategory", "{\"flag\":0,\"data\":[{\"CategoryID\":\"6\",\"Name\":\"母婴\"}]}");
        // Total 1 at 20 a page means the single page is also the last one.
        String page = "{\"flag\":0,\"data\":[{\"ProductID\":\"201\",\"Subject\":\"婴儿奶粉\",\"FinalPrice\":\"199.00\"}],"
                + "\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}";
        server.answer("api/product/list", page);
        PageHelper.navigateByType(app, "CATE", "6", null);
        CategoryActivity activity = started(CategoryActivity.class);
        // The price is shown with a ¥ sign and a space before the amount.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("¥ 199.00"), 5));

        // The only page is shown: a pull for more sends nothing, and the spinner stops.
        PullToRefreshBase<?> list = ((PullToRefreshWithPopWindowListView) activity.findViewById(R.id.ptrListView)).getPullRefreshView();
        // StartTest.pullUp does the end pull; the list must stop refreshing without a new page to
        // load.
        StartTest.pullUp(list);
        assertTrue(ServerRule.idleUntil(() -> !list.isRefreshing(), 3));
        // A reload whose product has no price shows none, not the row's old one.
        server.answer("api/product/list", page.replace("婴儿奶粉", "新到奶粉").replace(",\"FinalPrice\":\"199.00\"", ""));
        // Starting a refresh on the list reloads page 1 with the new answer.
        list.setRefreshing(true);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("新到奶粉"), 5));
        // The old formatted price must be gone, so the reused row clears its price instead of
        // keeping the last value.
        assertFalse(ShownTexts.of(activity).contains("¥ 199.00"));
    }

    @Test
    public void failedNextTagPageIsAskedForAgain() throws Exception {
        // PRODUCTS reports 12 results at 10 a page, so a second page exists to be asked for.
        server.answer("api/search/product", PRODUCTS);
        PageLinkManager.getInstance().handleHaimiPageLink(app, "haimi://search?search_key=面膜&search_type=TAG");
        TagSearchActivity activity = started(TagSearchActivity.class);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("保湿面膜"), 5));

        // Scrolled to the foot, a pull for page 2 fails: the spinner stops and the next pull asks for page 2 again.
        server.answer("api/search/product", "{\"flag\":-2,\"msg\":\"系统繁忙\"}");
        PullToRefreshBase<?> list = ((PullToRefreshWithPopWindowRecyclerView) activity.findViewById(R.id.searchResultRecyclerView)).getPullRefreshView();
        RecyclerView rows = (RecyclerView) list.getRefreshableView();
        // Scrolling far past the content puts the list at its foot, where a pull asks for the next
        // page.
        rows.scrollBy(0, 10000);
        // The condition never holds, so this only lets the main looper run for the bound; the
        // false result is ignored.
        ServerRule.idleUntil(() -> false, 1);
        StartTest.pullUp(list);
        assertTrue(ServerRule.idleUntil(() -> !list.isRefreshing(), 5));
        // The same page answer under a new subject, so its arrival is visible.
        server.answer("api/search/product", PRODUCTS.replace("保湿面膜", "第二页面膜"));
        StartTest.pullUp(list);
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("第二页面膜"), 5));
        // Keeps the last recorded search request; get() assumes at least one was made.
        String last = server.requests().stream().filter(r -> r.contains("/api/search/product")).reduce((a, b) -> b).get();
        // The request is the failure message. page=2 shows that the failed page was not counted as
        // loaded.
        assertTrue(last, last.contains("page=2"));
    }
}
