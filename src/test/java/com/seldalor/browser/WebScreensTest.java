/*
 * Robolectric tests of the web screens. Each test opens a screen with an address, finds its
 * WebView in the view tree, and checks what was loaded, the title bar, the started screens or the
 * cookie store. Page events are simulated by calling the WebChromeClient that the WebView shadow
 * exposes. Screens started by other code are built from the recorded intent.
 */
package com.seldalor.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.qqwebcore.ExampleActivity;
import com.seldalor.browser.qqwebcore.X5BrowserActivity;
import com.seldalor.test.ExampleActivity2;
import com.seldalor.userinfo.BonusActivity;
import com.seltanor.common.http.RequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * An address built on the ApiEndpoints base URL, loaded by most tests.
     */
    private static final String PAGE = ApiEndpoints.getBuildUrl() + "mobile/page";

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * none is attached yet. The tests poll it because some screens add their WebView later.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * With a null source, the intent is read from the application, where starts made with the
     * application context are recorded; PageLinkManager is given that context in these tests. The
     * screen class is asserted before the screen is built and brought to resumed.
     */
    private static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.titleBarText)).getText().toString();
    }

    @Test
    public void webPageOpensWithItsPresetTitle() throws Exception {
        // The TITLE extra is the preset title, and WAP is the address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComWebViewActivity.class)
                .putExtra("WAP", PAGE).putExtra("TITLE", "常见问题");
        ComWebViewActivity screen = Robolectric.buildActivity(ComWebViewActivity.class, intent).setup().get();
        WebView web = webView(screen.getWindow().getDecorView());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The page's own title arrives after the preset one and must not replace it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面自己的标题");
        assertEquals("常见问题", title(screen));
    }

    @Test
    public void webPageWithoutPresetTitleShowsThePagesTitle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch passes no title, so the page's title fills the bar.
        ComWebViewActivity.launch(host, PAGE);
        ComWebViewActivity screen = openStarted(host, ComWebViewActivity.class);
        WebView web = webView(screen.getWindow().getDecorView());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面自己的标题");
        assertEquals("页面自己的标题", title(screen));
    }

    @Test
    public void bonusPageOpensItsRulesFromTheTitleIcon() throws Exception {
        // As the user tab's bonus row opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComWebViewActivity.launchWithClass(host, ApiEndpoints.getRouteBonusUrl(), BonusActivity.class);
        BonusActivity screen = openStarted(host, BonusActivity.class);
        assertEquals(ApiEndpoints.getRouteBonusUrl(), shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl());
        // The title bar's right icon opens the rules page as a new ComWebViewActivity, with its
        // address in the WAP extra.
        screen.findViewById(R.id.titleBarRightIcon).performClick();

        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(ApiEndpoints.getBounsReadUrl(), rules.getStringExtra("WAP"));
    }

    @Test
    public void httpPageLinkOpensTheAppBrowser() throws Exception {
        PageLinkManager.getInstance().openPageLink(RuntimeEnvironment.getApplication(), PAGE);
        X5BrowserActivity screen = openStarted(null, X5BrowserActivity.class);

        // The browser's WebView may be added after setup, so the test waits for it before reading
        // the URL.
        assertTrue(ServerRule.idleUntil(() -> webView(screen.getWindow().getDecorView()) != null, 5));
        assertEquals(PAGE, webView(screen.getWindow().getDecorView()).getUrl());
    }

    @Test
    public void otherSitesGetNoAppCookies() throws Exception {
        // Gives the app a request cookie that must not reach another site.
        RequestManager.setAllCooKies(RuntimeEnvironment.getApplication(), "sid=abc");
        String other = "http://other.example.org/page";
        PageLinkManager.getInstance().openPageLink(RuntimeEnvironment.getApplication(), other);
        X5BrowserActivity screen = openStarted(null, X5BrowserActivity.class);
        assertTrue(ServerRule.idleUntil(() -> webView(screen.getWindow().getDecorView()) != null, 5));
        assertEquals(other, webView(screen.getWindow().getDecorView()).getUrl());
        // The same site is then opened through the system-WebView screen too, so loads in both
        // browsers are covered.
        ComWebViewActivity.launch(screen, other + "2");
        openStarted(screen, ComWebViewActivity.class);

        // getCookie returns null when the store holds no cookie for that address.
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void exampleBrowserLoadsTheAddressItWasOpenedWith() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .setData(Uri.parse("haimi://wap?url=" + Uri.encode(PAGE)));
        ExampleActivity screen = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void x5ExampleBrowserLoadsTheAddressOfANewIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity2.class).putExtra("WAP", PAGE);
        ActivityController<ExampleActivity2> controller = Robolectric.buildActivity(ExampleActivity2.class, intent).setup();
        assertTrue(ServerRule.idleUntil(() -> webView(controller.get().getWindow().getDecorView()) != null, 5));

        // newIntent delivers the intent to the existing instance, whose WebView must then show the
        // new address.
        controller.newIntent(new Intent(intent).putExtra("WAP", PAGE + "2"));
        assertEquals(PAGE + "2", webView(controller.get().getWindow().getDecorView()).getUrl());
    }

    @Test
    public void fileChosenOnAPageReachesThePage() throws Exception {
        PageLinkManager.getInstance().openPageLink(RuntimeEnvironment.getApplication(), PAGE);
        X5BrowserActivity screen = openStarted(null, X5BrowserActivity.class);
        assertTrue(ServerRule.idleUntil(() -> webView(screen.getWindow().getDecorView()) != null, 5));
        List<Uri> answers = new ArrayList<>();
        // Calls the chooser as a page would; the cast picks the ValueCallback<Uri> form for the
        // method reference.
        shadowOf(webView(screen.getWindow().getDecorView())).getWebChromeClient()
                .openFileChooser((ValueCallback<Uri>) answers::add, "", "");

        Uri picked = Uri.parse("content://files/photo.jpg");
        // Hands the picked file back as the result of the activity the chooser started. The
        // callback must receive exactly that one Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Collections.singletonList(picked), answers);
    }
}
