/*
 * Last step of a region picker: lists the areas under a parent read from the local AreaDbManager
 * and returns the chosen one to the caller. The "cityid" extra picks the parent, and "isDirect"
 * goes to the database query and also picks the result code: 20 when opened straight from the
 * province list for a type 1 province, 30 when opened from the city list. Either way the result
 * carries the area's name and id under "area" and "areaid".
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AreaDbManager;
import unnamed.AreaEntity;

public class ShowAreaListActivity extends BaseContentActivity implements View.OnClickListener {
    private ListView listview;
    private ArrayList<AreaEntity> lists;
    private AreaDbManager areaDbManager;
    private ShowProvinceListAdapter showProvinceListAdapter;

    private String cityid;

    /**
     * False when the extra is missing, which is how the city list opens this screen.
     */
    private boolean isDirect;

    ImageView view_topbar_left_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView, which queries it once and then closes it.
        areaDbManager = new AreaDbManager(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_show_province, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getString(R.string.choise_area));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        RemoveContentView();
        AddContentView(view);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    private void initView() {
        lists = new ArrayList<AreaEntity>();
        listview = (ListView)findViewById(R.id.content_listView);
        Intent intent = this.getIntent();
        cityid = intent.getStringExtra("cityid");
        isDirect = intent.getBooleanExtra("isDirect", false);
        // The query result replaces the empty list made above; the click listener reads this same
        // field, so tapped positions match the rows the adapter shows.
        lists = areaDbManager.getAreas(cityid, isDirect);
        // Closed right after the single query, so any later query would need a new manager.
        areaDbManager.close();

        // The adapter is still null on first creation, so the first branch is the one taken from
        // onCreate.
        if (showProvinceListAdapter == null) {
            // true makes the adapter strip the row's compound drawables, unlike the province and
            // city lists.
            showProvinceListAdapter = new ShowProvinceListAdapter(this, lists, true);
            listview.setAdapter(showProvinceListAdapter);
        } else {
            showProvinceListAdapter.upDate(lists);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Code 20 is what ShowProvinceListActivity waits for, letting it skip the city
                // level; 30 is what ShowCityListActivity waits for.
                if (isDirect) {
                    Intent data = new Intent();
                    data.putExtra("area", lists.get(arg2).getName());
                    data.putExtra("areaid", lists.get(arg2).getId());
                    // Tapping row 2, for example, returns the name and id of lists.get(2) with the
                    // code chosen by isDirect.
                    ShowAreaListActivity.this.setResult(20, data);
                    finish();
                } else {
                    Intent data = new Intent();
                    data.putExtra("area", lists.get(arg2).getName());
                    data.putExtra("areaid", lists.get(arg2).getId());
                    ShowAreaListActivity.this.setResult(30, data);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.umengEnabled) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AppConfig.umengEnabled) {
            MobclickAgent.onPause(this);
        }
    }

}
