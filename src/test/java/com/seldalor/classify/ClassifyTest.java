/*
 * Tests the category tab, reached through a haimi page link that starts the main screen. It checks
 * that the category and brand pages each request their own ad module, that clicking the brand tab
 * title moves the pager, and that the all-brands icon opens AllBrandActivity. adAliases rebuilds
 * the requested modules from the server rule's request log.
 */
package com.seldalor.classify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.search.activity.AllBrandActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab: its category page, its brand page and the way to all brands. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The ad modules the pages asked for, by alias, in the order the server got them. */
    private List<String> adAliases() {
        List<String> aliases = new ArrayList<>();
        for (String r : server.requests()) {
            // Each logged request is tab-separated. Field 1 holds the URL and field 3 the form
            // body.
            if (r.split("\t")[1].endsWith("api/ad-module/get")) {
                // Keeps the Alias value up to the next ampersand, so a body containing
                // Alias=yanxuan-cat-list followed by more pairs gives yanxuan-cat-list. If a body
                // has no Alias, the regex does not match and the whole body is added unchanged.
                aliases.add(r.split("\t")[3].replaceAll(".*Alias=([^&]*).*", "$1"));
            }
        }
        return aliases;
    }

    @Test
    public void categoryTabLoadsItsPagesAndLeadsToAllBrands() throws Exception {
        // Both ad-module requests get this same reply, with one channel whose title is then waited
        // for.
        server.answer("api/ad-module/get", "{\"flag\":0,\"data\":[{\"Channel\":{\"Name\":\"热门分类\",\"Type\":\"Col4ImageWithTitleNoDesc\","
                + "\"ChannelID\":\"1\"},\"Records\":[{\"CastID\":\"1\",\"Type\":\"CATE\",\"Redirect\":\"5\",\"Description\":\"美妆\"}]}]}");
        Application app = RuntimeEnvironment.getApplication();
        // The link is handled with a created activity as context. The resulting start is queued on
        // the application's shadow, not on that activity's.
        PageLinkManager.getInstance().handleHaimiPageLink(Robolectric.buildActivity(Activity.class).create().get(), "haimi://cateAndBrand");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEntryActivity.class.getName(), intent.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(main).contains("热门分类"), 5));
        // The tab's two pages load at once, each its own ad module; the server may get them in either order.
        assertTrue(adAliases().toString(), ServerRule.idleUntil(
                () -> adAliases().containsAll(Arrays.asList("yanxuan-cat-list", "yanxuan-brand-list")), 5));

        ViewPager pages = main.findViewById(R.id.viewPager);
        // The pager opens on the category page, index 0. Clicking the brand tab title moves it to
        // index 1.
        assertEquals(0, pages.getCurrentItem());
        assertTrue(ShownTexts.click(main.getWindow().getDecorView(), "品牌"));
        assertEquals(1, pages.getCurrentItem());

        main.findViewById(R.id.iv_all_brand).performClick();
        // The all-brands launch is also read from the application's shadow.
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(AllBrandActivity.class.getName(), all.getComponent().getClassName());
    }
}
