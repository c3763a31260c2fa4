/*
 * Last step of the region picker, listing the sub-areas of the id passed as "cityid". Tapping one
 * returns its name and id as "area" and "areaid" and finishes. The result code is 20 when
 * "isDirect" was true, as the province screen sends, and 30 otherwise, which is the code the city
 * screen waits for.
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

public class ShowAreaListActivity extends BaseActivity {

    private AreaDao areaManager;
    private ListView areaListView;
    private AreaAdapter adapter;
    private ArrayList<AreaEntity> areas;
    private String cityId;
    private boolean isDirect;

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
        topView.setTitle(getString(R.string.choise_area));
        topView.applyDefaultStyle();
    }

    private void initData() {
        areas = new ArrayList<AreaEntity>();
        areaListView = (ListView) findViewById(R.id.content_listView);
        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityid");
        isDirect = intent.getBooleanExtra("isDirect", false);

        // The rows are read into memory first, so the database can be closed right after the
        // query.
        areas = areaManager.getSubAreas(cityId, isDirect);
        areaManager.closeDatabase();
        // No sub-areas means the screen finishes with null data, so the caller gets only the
        // result code; finish() does not return, so the setup below still runs.
        if (areas == null || areas.size() <= 0) {
            finishWithResult(null);
        }
        if (adapter == null) {
            adapter = new AreaAdapter(this, areas, true);
            areaListView.setAdapter(adapter);
        } else {
            adapter.setAreaEntities(areas);
        }
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent data = new Intent();
                // arg2 is the tapped row position, used directly as an index into areas.
                data.putExtra("area", areas.get(arg2).getName());
                data.putExtra("areaid", areas.get(arg2).getAreaId());
                finishWithResult(data);
            }
        });
    }

    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        return ShowAreaListActivity.class.getSimpleName();
    }

    private void finishWithResult(Intent data) {
        // The caller tells the two flows apart by this code: 20 for the direct-province flow, 30
        // for the city flow.
        setResult(isDirect ? 20 : 30, data);
        finish();
    }

}
