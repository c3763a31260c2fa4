package com.seldalor.classify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.seldalor.ServerRule;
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

import static com.seldalor.search.SearchTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab: its category page, its brand page and the way to all brands. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    @Rule
    public ServerRule server = new ServerRule();

    private String adAlias(int index) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.split("\t")[1].endsWith("api/ad-module/get") && n++ == index) {
                return r.split("\t")[3].replaceAll(".*Alias=([^&]*).*", "$1");
            }
        }
        return null;
    }

    @Test
    public void categoryTabLoadsItsPagesAndLeadsToAllBrands() throws Exception {
        server.answer("api/ad-module/get", "{\"flag\":0,\"data\":[{\"Channel\":{\"Name\":\"热门分类\",\"Type\":\"Col4ImageWithTitleNoDesc\","
                + "\"ChannelID\":\"1\"},\"Records\":[{\"CastID\":\"1\",\"Type\":\"CATE\",\"Redirect\":\"5\",\"Description\":\"美妆\"}]}]}");
        Application app = RuntimeEnvironment.getApplication();
        PageLinkManager.getInstance().handleHaimiPageLink(Robolectric.buildActivity(Activity.class).create().get(), "haimi://cateAndBrand");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEntryActivity.class.getName(), intent.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();

        assertTrue(ServerRule.idleUntil(() -> shows(main, "热门分类"), 5));
        assertEquals("yanxuan-cat-list", adAlias(0));

        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "品牌", View.FIND_VIEWS_WITH_TEXT);
        View tab = found.get(0);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        assertTrue(ServerRule.idleUntil(() -> "yanxuan-brand-list".equals(adAlias(1)), 5));

        main.findViewById(R.id.iv_all_brand).performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(AllBrandActivity.class.getName(), all.getComponent().getClassName());
    }
}
