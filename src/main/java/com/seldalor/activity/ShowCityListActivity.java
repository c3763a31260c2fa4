/*
 * Middle step of the region picker: lists cities for the "provinceid" extra, opens the area list
 * for the tapped city, and passes the combined city and area choice back up. The tapped city's
 * name and id are held in fields while the area screen is open, because onActivityResult needs
 * them when result 30 comes back. It then returns code 20 with the city, the area and both ids,
 * which is the code the province list handles.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AreaDbManager;
import unnamed.AreaEntity;

public class ShowCityListActivity extends BaseContentActivity implements View.OnClickListener {

    private ListView listview;
    private ArrayList<AreaEntity> lists;
    private AreaDbManager areaDbManager;
    private ShowProvinceListAdapter showProvinceListAdapter;

    private String provinceid;
    /**
     * Filled on item click and read later in onActivityResult, once the area list has reported
     * back.
     */
    private String city;
    private String area;
    private String cityid;
    private String areaid;
    private LinearLayout view_topbar_l_title;
    ImageView view_topbar_left_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaDbManager = new AreaDbManager(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_show_province, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getString(R.string.choise_city));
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
        provinceid = this.getIntent().getStringExtra("provinceid");
        lists = areaDbManager.getCities(provinceid);
        // Closed after the one query; the manager is not used again on this screen.
        areaDbManager.close();

        if (showProvinceListAdapter == null) {
            // false leaves the row layout's compound drawables in place, unlike the area list.
            showProvinceListAdapter = new ShowProvinceListAdapter(this, lists, false);
            listview.setAdapter(showProvinceListAdapter);
        } else {
            showProvinceListAdapter.upDate(lists);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                city = lists.get(arg2).getName();
                cityid = lists.get(arg2).getId();
                Intent intent = new Intent(ShowCityListActivity.this, ShowAreaListActivity.class);
                // No "isDirect" extra is sent, so the area screen reads it as false and answers
                // with code 30.
                intent.putExtra("cityid", lists.get(arg2).getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 300 is not checked when this returns; only the result code decides
                // what happens.
                startActivityForResult(intent, 300);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the area list, leaves this screen open for
        // another choice.
        switch (resultCode) {
            case 30:
                // Result 30 from the area list always carries "area" and "areaid", so both are
                // read from the returned extras.
                area = data.getExtras().getString("area");
                areaid = data.getExtras().getString("areaid");
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                intent.putExtra("cityid", cityid);
                intent.putExtra("areaid", areaid);
                // Code 20 is what ShowProvinceListActivity handles; it adds the province to these
                // four values.
                ShowCityListActivity.this.setResult(20, intent);
                finish();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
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
