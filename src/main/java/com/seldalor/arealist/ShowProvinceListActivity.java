/*
 * First step of a three-level region picker: provinces, then cities, then areas. A province whose
 * getIsDirect() is 1 skips the city list and opens the area list with its own id as "cityid" and
 * "isDirect" true; any other province opens the city list. Both paths answer with result code 20,
 * and this screen then returns code 10 with province, city and area names and ids to whoever
 * launched it. The chosen province is stored in fields when tapped, so it is still available when
 * the result arrives.
 */
package com.seldalor.arealist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldalor.activity.AreaAdapter;
import com.seldalor.activity.AreaDao;
import com.seldalor.activity.AreaEntity;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;

import java.util.ArrayList;

public class ShowProvinceListActivity extends BaseActivity {
    private AreaDao areaManager;
    private ListView listView;
    private AreaAdapter adapter;
    private ArrayList<AreaEntity> provinces;
    private String provinceId,
            cityId,
            areaId;
    private String provinceName,
            areaName,
            cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaManager = new AreaDao(this);
        initView();
        initData();
    }

    private void initView() {
        // The layout is inflated manually and swapped in for the base content view, with the
        // background color set just before the swap.
        View view = getLayoutInflater().inflate(R.layout.activity_show_province, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getString(R.string.choise_province));
        topView.applyDefaultStyle();
        setContentViewBgColor(getResources().getColor(R.color.login_bg));
        removeContentView();
        addContentView(view);
    }

    private void initData() {
        provinces = new ArrayList<AreaEntity>();
        listView = (ListView) findViewById(R.id.content_listView);
        // The query result is already in memory, so closing the database right after it does not
        // empty the list.
        provinces = areaManager.getProvinces();
        areaManager.closeDatabase();
        if (adapter == null) {
            adapter = new AreaAdapter(this, provinces, false);
            listView.setAdapter(adapter);
        } else {
            adapter.setAreaEntities(provinces);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                provinceName = provinces.get(arg2).getName();
                provinceId = provinces.get(arg2).getAreaId();
                // Direct provinces pass their own id as "cityid", so the area screen lists the
                // province's sub-areas, and "isDirect" makes that screen answer with 20.
                if (1 == provinces.get(arg2).getIsDirect()) {
                    Intent intent = new Intent(ShowProvinceListActivity.this,
                            ShowAreaListActivity.class);
                    intent.putExtra("cityid", provinces.get(arg2).getAreaId());
                    intent.putExtra("isDirect", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Both branches use request code 200; onActivityResult tells them apart only
                    // by result code.
                    ShowProvinceListActivity.this.startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(ShowProvinceListActivity.this,
                            ShowCityListActivity.class);
                    intent.putExtra("provinceid", provinces.get(arg2).getAreaId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ShowProvinceListActivity.this.startActivityForResult(intent, 200);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 comes either from the area screen in the direct flow or from the city screen in
        // the normal flow.
        if (20 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("province", provinceName);
            intent.putExtra("provinceid", provinceId);
            // In the direct flow the data carries only "area" and "areaid", so city and cityid
            // come back null; null data, for example from an empty area list, means only the
            // province fields are returned.
            if (data != null) {
                areaName = data.getExtras().getString("area");
                areaId = data.getExtras().getString("areaid");
                cityName = data.getExtras().getString("city");
                cityId = data.getExtras().getString("cityid");
                intent.putExtra("city", cityName);
                intent.putExtra("area", areaName);
                intent.putExtra("cityid", cityId);
                intent.putExtra("areaid", areaId);
            }
            // Code 10 together with the province extras is what this picker returns to its
            // launcher.
            setResult(10, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        return ShowProvinceListActivity.class.getSimpleName();
    }
}
