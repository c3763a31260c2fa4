/*
 * Checks the user tab of the main screen and two pages it opens. One test signs in through
 * UserManager, lets the tab fetch buyer-status, and waits for the nickname to show. tapOnUserTab
 * opens the main screen already on that tab and returns the intent a row starts, which the balance
 * and invite tests build into their web pages. webView finds the page's WebView so that the loaded
 * URL and back history can be checked on its shadow.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void userTabShowsTheSignedInMember() throws Exception {
        UserManager.getInstance().setMemberId("m1");
        // Clearing cached user-center data makes the tab fetch buyer-status, whose reply the
        // assertions then look for.
        UserManager.getInstance().setUserCenterData(null);
        server.answer("api/me/buyer-status", "{\"flag\":0,\"data\":{\"MemberID\":\"m1\",\"NickName\":\"小海同学\","
                + "\"MobileNumber\":\"13812345678\",\"RefundPassword\":\"SET\",\"Bonuses\":\"3\",\"Balance\":\"12.50\"}}");
        ActivityController<MainEntryActivity> controller = Robolectric.buildActivity(MainEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainEntryActivity.class)).setup();
        MainEntryActivity main = controller.get();
        TabHost tabs = main.findViewById(com.seldalor.activity.R.id.tabHost);
        // The tab widget's children are taken in TitleEnum order here, so the TO_USER ordinal
        // picks the user tab.
        tabs.getTabWidget().getChildAt(EntryBasicInfo.TitleEnum.TO_USER.ordinal()).performClick();

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(main).contains("小海同学"), 5));
        assertTrue(server.request("api/me/buyer-status") != null);
        // Leaves the app's event bus as it found it for the tests that follow.
        controller.pause().stop().destroy();
    }

    /** Opens the main screen on the user tab, signed in, and taps the row with the given id there. */
    private static Intent tapOnUserTab(int row) throws Exception {
        // Signs in before the screen is built, so the user tab shows the rows of a signed-in
        // member.
        UserManager.getInstance().saveLogin("9", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEntryActivity.class)
                .putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.getIndex());
        MainEntryActivity main = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();
        // Lets startup work run first, so every start it triggers is queued before the drain
        // below.
        ServerRule.idleUntil(() -> false, 1);
        // Each call pops one queued start; looping until none is left means the next start read is
        // the one caused by the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts of the main screen (guides, ads) are not the ones asked for
        }
        main.findViewById(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first, children in order; returns the first WebView found, or null.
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

    @Test
    public void balancePageBackStepsThroughItsPagesBeforeClosing() throws Exception {
        Intent intent = tapOnUserTab(R.id.balance);
        assertEquals(BalanceActivity.class.getName(), intent.getComponent().getClassName());
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, intent).setup().get();
        WebView web = webView(balance.getWindow().getDecorView());
        // The page loads the balance URL when it opens.
        assertEquals(ApiEndpoints.getBalanceUrl(), shadowOf(web).getLastLoadedUrl());

        // The user follows a link on the page, then taps the title's back arrow twice.
        shadowOf(web).pushEntryToHistory(ApiEndpoints.getBalanceUrl());
        shadowOf(web).pushEntryToHistory(ApiEndpoints.getBuildUrl() + "mobile#/balance/detail");
        // With two history entries pushed, the first back tap goes back inside the page instead of
        // closing it; the second tap finishes the activity.
        balance.findViewById(R.id.titleBarLeftIcon).performClick();
        // Exactly one goBack call, and the activity still open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(balance.isFinishing());
        balance.findViewById(R.id.titleBarLeftIcon).performClick();
        assertTrue(balance.isFinishing());
    }

    @Test
    public void inviteFriendsPageOpensTheBonusPageFromExchange() throws Exception {
        Intent intent = tapOnUserTab(R.id.rlPersonalInviteFriend);
        assertEquals(InviteFriendsActivity.class.getName(), intent.getComponent().getClassName());
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();
        assertEquals(ApiEndpoints.getInvitePresentUrl(), shadowOf(webView(invite.getWindow().getDecorView())).getLastLoadedUrl());

        // The exchange text starts a new BonusActivity that carries the route bonus URL in its WAP
        // extra.
        assertTrue(ShownTexts.click(invite.getWindow().getDecorView(), invite.getString(R.string.exchange)));
        Intent bonus = shadowOf(invite).getNextStartedActivity();
        assertEquals(BonusActivity.class.getName(), bonus.getComponent().getClassName());
        assertEquals(ApiEndpoints.getRouteBonusUrl(), bonus.getStringExtra("WAP"));
    }
}
