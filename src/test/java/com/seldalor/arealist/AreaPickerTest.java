/*
 * Runs the province, city and district list screens on the region database the picker copies into
 * AreaDatabaseHelper.dbDir. Rows are clicked by their shown text. Each child's result is passed by
 * hand to the screen below, as the platform would on return. The province screen's final result
 * must carry the province, city, district and district id. Setup makes the data folder and
 * teardown removes the copy and the folders it made.
 */
package com.seldalor.arealist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.seldalor.activity.AreaDatabaseHelper;
import com.seldalor.activity.R;
import com.seldalor.order.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The region picker the address form opens: province, then city, then district, each answering the one before. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerTest {

    /** The folders of AreaDatabaseHelper.dbDir that this test makes, innermost first. */
    private final List<File> made = new ArrayList<>();

    @Before
    public void appDataFolder() {
        // A device has the app's data folder, where the picker copies its region database; the
        // host does not. The helper names it as a fixed path (/data/data/<package>), outside any
        // folder of the test's own: the test makes it, starts without a copy left by an earlier
        // run, and takes away what it made.
        for (File dir = new File(AreaDatabaseHelper.dbDir); !dir.exists(); dir = dir.getParentFile()) {
            made.add(dir);
        }
        new File(AreaDatabaseHelper.dbDir).mkdirs();
        // Deleting any copy left behind makes the picker copy its database afresh.
        new File(AreaDatabaseHelper.dbDir, "area.db").delete();
    }

    @After
    public void removeCopy() {
        // The journal, WAL and shared-memory files SQLite may leave beside the database go too, so
        // the folder ends up empty.
        for (String name : new String[]{"area.db", "area.db-journal", "area.db-wal", "area.db-shm"}) {
            new File(AreaDatabaseHelper.dbDir, name).delete();
        }
        // Innermost first: File.delete removes only an empty folder, so each folder goes before
        // its parent, and folders that already existed are not in the list and stay.
        for (File dir : made) {
            dir.delete();
        }
    }

    /**
     * Only rows already laid out are searched; if no row shows the name, nothing is clicked, the
     * lookup returns null and reading .intent throws.
     */
    private static Intent pick(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.content_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.withText(list.getChildAt(i), name) != null) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Hands the child's result code and intent to the parent as a return would, then returns the
     * result the parent set in turn; the parent is expected to finish.
     */
    private static Intent answer(Activity activity, ShadowActivity.IntentForResult request, Activity from) {
        shadowOf(activity).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void provinceCityAndDistrictComeBackTogether() {
        Activity provinces = Robolectric.buildActivity(ShowProvinceListActivity.class).setup().get();
        // Views.texts joins the shown texts in brackets and is also passed as the failure message.
        assertTrue(Views.texts(provinces), Views.texts(provinces).contains("[浙江省]"));
        Intent toCities = pick(provinces, "浙江省");
        assertEquals("330000", toCities.getStringExtra("provinceid"));
        // Kept so the city screen's result can be handed back to the province screen at the end.
        ShadowActivity.IntentForResult cityRequest = new ShadowActivity.IntentForResult(toCities, 200, null);

        Activity cities = Robolectric.buildActivity(ShowCityListActivity.class, toCities).setup().get();
        assertTrue(Views.texts(cities), Views.texts(cities).contains("[杭州市][宁波市]"));
        Intent toAreas = pick(cities, "杭州市");
        ShadowActivity.IntentForResult areaRequest = new ShadowActivity.IntentForResult(toAreas, 300, null);

        Activity areas = Robolectric.buildActivity(ShowAreaListActivity.class, toAreas).setup().get();
        assertTrue(Views.texts(areas), Views.texts(areas).contains("[上城区][西湖区]"));
        ListView list = (ListView) areas.findViewById(R.id.content_listView);
        // Position 1 is the second district shown.
        list.performItemClick(list.getChildAt(1), 1, 1);

        // Results go back innermost first: districts to cities, then cities to provinces.
        Intent city = answer(cities, areaRequest, areas);
        Intent picked = answer(provinces, cityRequest, cities);
        // The province screen ends with result code 10 and every level's name.
        assertEquals(10, shadowOf(provinces).getResultCode());
        assertEquals("浙江省", picked.getStringExtra("province"));
        assertEquals("杭州市", picked.getStringExtra("city"));
        assertEquals("西湖区", picked.getStringExtra("area"));
        assertEquals("330106", picked.getStringExtra("areaid"));
        assertEquals("西湖区", city.getStringExtra("area"));
    }

    @Test
    public void directCityGoesStraightToItsDistricts() {
        Activity provinces = Robolectric.buildActivity(ShowProvinceListActivity.class).setup().get();
        // This province opens the district list directly, with no city step.
        Intent toAreas = pick(provinces, "北京市");
        assertEquals(ShowAreaListActivity.class.getName(), toAreas.getComponent().getClassName());
        Activity areas = Robolectric.buildActivity(ShowAreaListActivity.class, toAreas).setup().get();
        assertTrue(Views.texts(areas), Views.texts(areas).contains("[东城区][西城区][朝阳区][海淀区]"));
        ListView list = (ListView) areas.findViewById(R.id.content_listView);
        // Position 3 is the fourth district shown.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent picked = answer(provinces, new ShadowActivity.IntentForResult(toAreas, 200, null), areas);
        assertEquals("北京市", picked.getStringExtra("province"));
        assertEquals("海淀区", picked.getStringExtra("area"));
    }
}
