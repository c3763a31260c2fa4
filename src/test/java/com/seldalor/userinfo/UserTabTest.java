package com.seldalor.userinfo;

import android.content.Intent;
import android.widget.TabHost;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void userTabShowsTheSignedInMember() throws Exception {
        UserManager.getInstance().setMemberId("m1");
        UserManager.getInstance().setUserCenterData(null);
        server.answer("api/me/buyer-status", "{\"flag\":0,\"data\":{\"MemberID\":\"m1\",\"NickName\":\"小海同学\","
                + "\"MobileNumber\":\"13812345678\",\"RefundPassword\":\"SET\",\"Bonuses\":\"3\",\"Balance\":\"12.50\"}}");
        ActivityController<MainEntryActivity> controller = Robolectric.buildActivity(MainEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainEntryActivity.class)).setup();
        MainEntryActivity main = controller.get();
        TabHost tabs = main.findViewById(com.seldalor.activity.R.id.tabHost);
        tabs.getTabWidget().getChildAt(EntryBasicInfo.TitleEnum.TO_USER.ordinal()).performClick();

        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(main).contains("小海同学"), 5));
        assertTrue(server.request("api/me/buyer-status") != null);
        // Leaves the app's event bus as it found it for the tests that follow.
        controller.pause().stop().destroy();
    }
}
