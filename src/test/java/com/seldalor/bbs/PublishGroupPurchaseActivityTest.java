/*
 * Tests the group-buy post screen for a topic with the Tuan alias, on a tall screen configuration.
 * setUp registers replies for every call in the flow: the shareable products, the upload token,
 * the upload and the feed post. The main test follows the screen's own order. Opening starts the
 * album and, once products arrive, the product picker. The test then supplies the edited picture
 * by posting a PictureSelectEvent on the default EventBus instead of going through the album. It
 * builds the picker, clicks a product and hands its result back by hand. Finally it fills the
 * form, publishes and checks the body sent to the feed.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.bbs.entity.Topic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group-buy post in a "Tuan" topic: picture, then the bought product, then the form, then publish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PublishGroupPurchaseActivityTest {

    /**
     * The address the upload reply returns. The feed body must carry it as Pictures.
     */
    private static final String UPLOADED = ApiEndpoints.getBuildUrl() + "img/tin.png";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().saveLogin("9", "Ann");
        // A single shareable product, EP1. The publishing screen waits for this list before it
        // opens the picker, and the picker shows the same product for clicking.
        server.answer("api/escrow/get-product-can-share", "{\"flag\":0,\"data\":[{\"EscrowProductID\":\"EP1\",\"EscrowID\":\"E1\","
                + "\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"Price\":\"68.00\"}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        server.answer("api/system/get-qiniu-token", "{\"flag\":0,\"data\":{\"token\":\"t1\",\"server\":\"LOCAL\"}}");
        server.answer("api/system/upload", "{\"flag\":1,\"data\":{\"FILES\":\"" + UPLOADED + "\"}}");
        // A bare success reply for the feed post. The test only checks what was sent, not any
        // message.
        server.answer("api/feed/add", "{\"flag\":0}");
    }

    @Test
    public void publishesGroupBuyWithPictureAndProduct() throws Exception {
        // Only the topic ID is checked later, as Topic=9 in the body. The alias Tuan is what marks
        // the topic as a group buy.
        Topic topic = new Topic();
        topic.setTopicID("9");
        topic.setTopicName("Group buys");
        topic.setTopicAlias("Tuan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishGroupPurchaseActivity.class)
                .putExtra("extra_topic_group_purchase", topic);
        PublishGroupPurchaseActivity activity = Robolectric.buildActivity(PublishGroupPurchaseActivity.class, intent).setup().get();
        // The album opens at once, and the product picker as soon as the bought products show.
        Intent[] picker = {null};
        // Every started screen is recorded so that a failed assertion lists what actually opened.
        List<String> opened = new ArrayList<String>();
        ServerRule.idleUntil(() -> {
            // Each poll drains the whole started-activity queue, since getNextStartedActivity pops
            // one intent at a time. The picker can appear in a later poll, after the product reply
            // has arrived.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                opened.add(next.getComponent().getClassName());
                if (next.getComponent().getClassName().equals(AssociateProductActivity.class.getName())) {
                    picker[0] = next;
                }
            }
            // Polling stops only when the picker has been seen. The album's start is checked
            // afterwards, from opened.
            return picker[0] != null;
        }, 5);
        Intent pickProduct = picker[0];
        assertTrue(opened.toString(), opened.contains(PictureSelectActivity.class.getName()) && pickProduct != null);

        // The sticker editor hands the edited picture back as a new selection.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tin.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An ImageItem pointing at the real PNG just written, as the sticker editor would hand
        // back.
        ImageItem item = new ImageItem();
        item.imagePath = picture.getPath();
        List<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        PictureSelectEvent edited = new PictureSelectEvent();
        // Flag 1 marks the pictures as for a new post, matching the event the sticker editor sends
        // in NewFilterActivityTest.
        edited.setFlag(1);
        edited.setSelectedPictures(items);
        EventBus.getDefault().post(edited);

        // The picker is built from the very intent the screen started, so it gets the same extras
        // the screen set.
        final AssociateProductActivity products = Robolectric.buildActivity(AssociateProductActivity.class, pickProduct).setup().get();
        ServerRule.idleUntil(() -> ShownTexts.of(products).contains("Matcha tin 100g"), 5);
        assertTrue(ShownTexts.click(products.getWindow().getDecorView(), "Matcha tin 100g"));
        // Clicking a product both picks it and closes the picker.
        assertTrue(products.isFinishing());
        // Robolectric does not pass results between activities built separately. The picker's
        // result code and intent are therefore fed back against the original request intent, which
        // lets the screen match them to its pick.
        shadowOf(activity).receiveResult(pickProduct, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());

        ((EditText) activity.findViewById(R.id.group_purchase_time)).setText("May 1-7");
        ((EditText) activity.findViewById(R.id.group_purchase_price)).setText("60");
        ((EditText) activity.findViewById(R.id.group_purchase_description)).setText("Buying matcha in Kyoto, join in");
        // The publish button is found by its shown label rather than by an id.
        assertTrue(ShownTexts.click(activity.getWindow().getDecorView(), "发布"));
        ServerRule.idleUntil(() -> server.request("api/feed/add") != null, 10);
        String sent = server.request("api/feed/add");
        // Checks the typed time and price, the product id from the picker, the topic id and the
        // uploaded address. The description is not checked.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("TuanTime=May 1-7") && sent.contains("TuanPrice=60")
                && sent.contains("EscrowProductID=EP1") && sent.contains("Topic=9")
                && sent.contains("Pictures=" + UPLOADED));
    }

    @Test
    public void backWithInputAsksBeforeLeaving() {
        Topic topic = new Topic();
        // The alias alone is enough to open the screen for this test.
        topic.setTopicAlias("Tuan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishGroupPurchaseActivity.class)
                .putExtra("extra_topic_group_purchase", topic);
        PublishGroupPurchaseActivity activity = Robolectric.buildActivity(PublishGroupPurchaseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.group_purchase_price)).setText("68");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
