/*
 * Signs in as member 9 and answers the notification list with one on-sale notice from shop member
 * 77. The test checks that the list shows the shop name beside the notice content and that the
 * list request carries Type OnSale and Group Y. Clicking the notice starts MallHomeActivity with
 * buyer_id 77 and sends a mark-as-read request for that member.
 */
package com.seldalor.message.shoppromotions;

import android.content.Intent;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.UserManager;
import com.seldalor.sellerhome.MallHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop sale notices: the list, and a notice opening its shop and marked read. */
@RunWith(RobolectricTestRunner.class)
public class ShopPromotionActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void noticeOpensItsShopAndIsMarkedRead() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        server.answer("api/notification/list", "{\"flag\":0,\"data\":[{\"NotificationID\":\"5\",\"Type\":\"OnSale\",\"MemberID\":\"77\","
                + "\"NickName\":\"Mika's shop\",\"Content\":\"Spring sale: 20% off tea\",\"IsRead\":\"N\",\"Extra\":{\"StartTime\":\"2017-04-01\",\"EndTime\":\"2017-04-07\"}}]}");
        server.answer("api/notification/mark-as-read", "{\"flag\":0}");
        final ShopPromotionActivity activity = Robolectric.buildActivity(ShopPromotionActivity.class).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(activity).contains("Spring sale"), 5);
        // The shop name and the content must be neighbouring texts, joined by the bar.
        assertTrue(ShownTexts.of(activity), ShownTexts.of(activity).contains("Mika's shop|Spring sale: 20% off tea"));
        String asked = server.request("api/notification/list");
        assertTrue(asked, asked.contains("Type=OnSale") && asked.contains("Group=Y"));

        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "Spring sale: 20% off tea"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("buyer_id"));
        // The mark-as-read request follows the click, so the test waits for it. This wait is not
        // asserted; a missing request fails on the next line.
        ServerRule.idleUntil(() -> server.request("api/notification/mark-as-read") != null, 5);
        assertTrue(server.request("api/notification/mark-as-read").contains("MemberID=77"));
    }
}
