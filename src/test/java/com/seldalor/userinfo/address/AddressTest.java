/*
 * Tests the address list in its selection and manager modes, together with the edit screen it
 * starts for a result. open() builds the screen with the given extras and waits until either
 * address rows or the empty view appear. rows() then walks the window's view tree to collect the
 * AddressItemView rows in layout order. Each test acts on one row and checks what was posted to
 * the stubbed address paths.
 */
package com.seldalor.userinfo.address;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.entity.AddressListItem;
import com.seldalor.order.Views;
import com.seldalor.userinfo.UpdateAddressActivity;
import com.seldalor.userinfo.address.view.AddressItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Two rows in order: a1 with IsDefault Y and a2 with N, so the tests can move the default and
     * pick the non-default address.
     */
    private static final String TWO_ADDRESSES = "{\"flag\":0,\"data\":["
            + "{\"AddressID\":\"a1\",\"Name\":\"张三\",\"Phone\":\"13800000001\",\"Province\":\"浙江\",\"City\":\"杭州\",\"Area\":\"西湖\",\"Detail\":\"一号\",\"IsDefault\":\"Y\"},"
            + "{\"AddressID\":\"a2\",\"Name\":\"李四\",\"Phone\":\"13800000002\",\"Province\":\"上海\",\"City\":\"上海\",\"Area\":\"徐汇\",\"Detail\":\"二号\",\"IsDefault\":\"N\"}]}";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void selectionMode() {
        // The mode is static and outlives a screen that a test leaves open.
        AddressActivity.managerMode = false;
    }

    private static AddressActivity open(Intent intent) throws Exception {
        // The class is set on the caller's intent so its extras stay; setFlags replaces any
        // existing flags with CLEAR_TOP alone.
        intent.setClass(RuntimeEnvironment.getApplication(), AddressActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        // Either rows or the no-data view means the list request was answered. The wait's result
        // is ignored, so a screen showing neither fails on the test's own assertions.
        ServerRule.idleUntil(() -> rows(screen).size() > 0 || screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE, 5);
        return screen;
    }

    private static List<AddressItemView> rows(Activity screen) {
        List<AddressItemView> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * An AddressItemView is collected whole and not searched further; any other group is walked
     * child by child, so rows come out in layout order.
     */
    private static void collect(View view, List<AddressItemView> found) {
        if (view instanceof AddressItemView) {
            found.add((AddressItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAddressesAndThePickedOneGoesBack() throws Exception {
        server.answer("api/address/list", TWO_ADDRESSES);
        // As the order confirmation opens it, with the address in use.
        AddressActivity screen = open(new Intent().putExtra("extra_chosen_address_id", "a1"));
        List<AddressItemView> rows = rows(screen);
        assertEquals(2, rows.size());
        assertEquals("张三", text(rows.get(0), R.id.nameTv));
        // Province, city, area and detail are joined with no separator: 浙江 + 杭州 + 西湖 + 一号.
        assertEquals("浙江杭州西湖一号", text(rows.get(0), R.id.addressTv));
        assertEquals("默认地址", text(rows.get(0), R.id.defaultHintTv));

        // Outside manager mode a row tap picks the address: the screen finishes with RESULT_OK and
        // the item in extra_address.
        rows.get(1).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AddressListItem picked = (AddressListItem) shadowOf(screen).getResultIntent().getSerializableExtra("extra_address");
        assertEquals("a2", picked.getAddressID());
    }

    @Test
    public void firstAddressIsAddedAsTheDefault() throws Exception {
        // An empty list leads to the no-data view; the add reply's AddressID a9 is what the form
        // must hand back.
        server.answer("api/address/list", "{\"flag\":0,\"data\":[]}")
                .answer("api/address/add", "{\"flag\":0,\"data\":{\"AddressID\":\"a9\",\"Name\":\"王五\",\"IsDefault\":\"Y\"}}");
        // As the profile screen opens it.
        AddressActivity screen = open(new Intent().putExtra("from", "center").putExtra("extra_is_only_manager_mode", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
        screen.findViewById(R.id.addAddress).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // The add button marks the form as new through the isNew extra.
        assertTrue(next.intent.getBooleanExtra("isNew", false));

        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class, next.intent).setup().get();
        ((EditText) edit.findViewById(R.id.tvName)).setText("王五");
        ((EditText) edit.findViewById(R.id.tvPhoneNum)).setText("13800000003");
        ((EditText) edit.findViewById(R.id.tvAddressDetial)).setText("三号");
        // Without a region the form says so and sends nothing.
        edit.findViewById(R.id.btSubmit).performClick();
        ServerRule.idleUntil(() -> false, 1);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/address/add"));
        edit.findViewById(R.id.tvChioseAddress).performClick();
        // The region picker is started for a result; its reply is delivered by hand with province,
        // city and area extras, which the field shows joined by single spaces.
        Intent region = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(region, Activity.RESULT_OK,
                new Intent().putExtra("province", "广东").putExtra("city", "深圳").putExtra("area", "南山"));
        assertEquals("广东 深圳 南山", text(edit.getWindow().getDecorView(), R.id.tvChioseAddress));
        edit.findViewById(R.id.btSubmit).performClick();

        assertTrue(ServerRule.idleUntil(edit::isFinishing, 5));
        String sent = server.request("api/address/add");
        // The first address goes out with IsDefault=Y even though no default box was touched.
        assertTrue(sent, sent.contains("IsDefault=Y") && sent.contains("Province=广东") && sent.contains("Area=南山") && sent.contains("Name=王五"));
        // The form's own result carries the address from the add reply, so the caller gets the
        // AddressID a9.
        assertEquals("a9", ((AddressListItem) shadowOf(edit).getResultIntent().getSerializableExtra("extra_address")).getAddressID());
    }

    @Test
    public void addressIsEditedInManageMode() throws Exception {
        server.answer("api/address/list", TWO_ADDRESSES).answer("api/address/edit", "{\"flag\":0,\"msg\":\"修改成功\"}");
        AddressActivity screen = open(new Intent().putExtra("extra_is_only_manager_mode", true));
        // Row 1 is 李四, address a2; its edit link starts the form for a result, prefilled from that
        // row.
        rows(screen).get(1).findViewById(R.id.editTv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;

        UpdateAddressActivity edit = Robolectric.buildActivity(UpdateAddressActivity.class, next).setup().get();
        assertEquals("李四", ((EditText) edit.findViewById(R.id.tvName)).getText().toString());
        ((EditText) edit.findViewById(R.id.tvAddressDetial)).setText("二号楼");
        edit.findViewById(R.id.btSubmit).performClick();

        assertTrue(ServerRule.idleUntil(edit::isFinishing, 5));
        String sent = server.request("api/address/edit");
        // An edit sends the row's AddressID and keeps its IsDefault N along with the changed
        // detail.
        assertTrue(sent, sent.contains("AddressID=a2") && sent.contains("Detail=二号楼") && sent.contains("IsDefault=N"));
    }

    @Test
    public void anotherAddressIsMadeTheDefault() throws Exception {
        server.answer("api/address/list", TWO_ADDRESSES).answer("api/address/set-default", "{\"flag\":0}");
        AddressActivity screen = open(new Intent().putExtra("extra_is_only_manager_mode", true));
        // Tapping the second row's default box posts set-default for a2.
        rows(screen).get(1).findViewById(R.id.defaultCb).performClick();

        // rows() is read fresh on every check, so the condition sees whatever rows the list holds
        // after the reply.
        assertTrue(ServerRule.idleUntil(() -> "默认地址".equals(text(rows(screen).get(1), R.id.defaultHintTv)), 5));
        assertTrue(server.request("api/address/set-default").contains("AddressID=a2"));
        // The former default a1 now offers 设为默认, so only one row is marked default.
        assertEquals("设为默认", text(rows(screen).get(0), R.id.defaultHintTv));
    }

    @Test
    public void confirmedDeleteRemovesTheAddress() throws Exception {
        server.answer("api/address/list", TWO_ADDRESSES).answer("api/address/delete", "{\"flag\":0}");
        AddressActivity screen = open(new Intent().putExtra("extra_is_only_manager_mode", true));
        // Delete asks first; the row stays until the dialog's yes button, found by text, is
        // tapped.
        rows(screen).get(0).findViewById(R.id.deleteTv).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Views.withText(dialog, screen.getString(R.string.yes)).performClick();

        // The list drops to one row after the delete reply, leaving 李四 at position 0.
        assertTrue(ServerRule.idleUntil(() -> rows(screen).size() == 1, 5));
        assertTrue(server.request("api/address/delete").contains("AddressID=a1"));
        assertEquals("李四", text(rows(screen).get(0), R.id.nameTv));
    }
}
