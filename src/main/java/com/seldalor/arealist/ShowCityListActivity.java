/*
 * Middle step of the region picker, listing the cities of the province passed as "provinceid".
 * Tapping a city stores its name and id, then opens the area list with request code 300 and no
 * "isDirect" extra, so that screen answers with 30. On 30 this screen merges the city fields with
 * any area fields it got back and returns them with code 20, which the province screen waits for.
 * Any other result code, such as a back press, leaves this screen open for another choice.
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

public class ShowCityListActivity extends BaseActivity {

    private AreaDao areaManager;
    private ListView listView;
    private AreaAdapter adapter;
    private ArrayList<AreaEntity> cities;
    private String provinceId,
            cityId,
            areaId;
    private String areaName,
            cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaManager = new AreaDao(this);
        initView();
        initData();
    }

    private void initView() {
        setContentViewById(R.layout.activity_show_province);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getString(R.string.choise_city));
        topView.applyDefaultStyle();
    }

    private void initData() {
        cities = new ArrayList<AreaEntity>();
        listView = (ListView) findViewById(R.id.content_listView);
        provinceId = getIntent().getStringExtra("provinceid");
        cities = areaManager.getCities(provinceId);
        areaManager.closeDatabase();
        if (adapter == null) {
            adapter = new AreaAdapter(this, cities, false);
            listView.setAdapter(adapter);
        } else {
            adapter.setAreaEntities(cities);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Kept in fields because onActivityResult needs them after the area screen
                // returns.
                cityName = cities.get(arg2).getName();
                cityId = cities.get(arg2).getAreaId();
                Intent intent = new Intent(ShowCityListActivity.this, ShowAreaListActivity.class);
                intent.putExtra("cityid", cities.get(arg2).getAreaId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 300);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the area screen's non-direct code counts; the request code is not checked.
        if (30 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("city", cityName);
            intent.putExtra("cityid", cityId);
            // Data is null when the city had no sub-areas, and then only "city" and "cityid" are
            // returned.
            if (data != null) {
                areaName = data.getExtras().getString("area");
                areaId = data.getExtras().getString("areaid");
                intent.putExtra("area", areaName);
                intent.putExtra("areaid", areaId);
            }
            // Code 20 is the value ShowProvinceListActivity checks before building its own result.
            setResult(20, intent);
            finish();
        }
        // The superclass is called on every path, including after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        return ShowCityListActivity.class.getSimpleName();
    }
}
