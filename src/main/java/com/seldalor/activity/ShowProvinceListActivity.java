/*
 * First step of the region picker: lists provinces from AreaDbManager and, on a tap, opens either
 * the city list or, for a type 1 province, the area list directly with "isDirect" set. Both paths
 * report back with result code 20, which this screen turns into its own result 10 holding the
 * province, city and area names and their three ids. The tapped province is kept in fields until
 * that result arrives.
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

public class ShowProvinceListActivity extends BaseContentActivity implements View.OnClickListener {
	private ListView listview;
	private ArrayList<AreaEntity> lists;
	private ShowProvinceListAdapter showProvinceListAdapter;
	private AreaDbManager areaDbManager;
	/**
	 * Set on tap and read in onActivityResult once the deeper screen reports back.
	 */
	private String provinceid;
	private String province;
	private String city;
	private String area;
	private String cityid;
	private String areaid;
	private LinearLayout view_topbar_l_title;
	private ImageView view_topbar_left_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaDbManager = new AreaDbManager(this);
		initTitle();
		initView();
	}

	private void initTitle() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_show_province, null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getString(R.string.choise_province));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources().getColor(
				R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.login_bg));
		RemoveContentView();
		AddContentView(view);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));
		top_view.setBackIconEnable(true);
	}

	private void initView() {
		lists = new ArrayList<AreaEntity>();
		listview = (ListView) findViewById(R.id.content_listView);
		// Replaces the placeholder list; the click handler indexes this same list, so positions
		// match the rows.
		lists = areaDbManager.getProvinces();
		areaDbManager.close();

		if (showProvinceListAdapter == null) {
			showProvinceListAdapter = new ShowProvinceListAdapter(this, lists,
					false);
			listview.setAdapter(showProvinceListAdapter);
		} else {
			showProvinceListAdapter.upDate(lists);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				province = lists.get(arg2).getName();
				provinceid = lists.get(arg2).getId();
				// For type 1 the city level is skipped: the province id is sent as "cityid" with
				// "isDirect" true, and the area screen then answers with code 20 instead of 30.
				if (1 == lists.get(arg2).getType()) {
					Intent intent = new Intent(ShowProvinceListActivity.this,
							ShowAreaListActivity.class);
					intent.putExtra("cityid", lists.get(arg2).getId());
					intent.putExtra("isDirect", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 200);
				} else {
					Intent intent = new Intent(ShowProvinceListActivity.this,
							ShowCityListActivity.class);
					intent.putExtra("provinceid", lists.get(arg2).getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Both branches use request code 200; only the result code is checked when
					// they return.
					startActivityForResult(intent, 200);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On the direct path the area screen sends only "area" and "areaid", so city and cityid
		// come out null here and are passed on as null.
		if (20 == resultCode) {
			city = data.getExtras().getString("city");
			area = data.getExtras().getString("area");
			cityid = data.getExtras().getString("cityid");
			areaid = data.getExtras().getString("areaid");
			Intent intent = new Intent();
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("area", area);
			intent.putExtra("provinceid", provinceid);
			intent.putExtra("cityid", cityid);
			intent.putExtra("areaid", areaid);
			// The caller receives code 10 with all six extras; any other result, such as backing
			// out, keeps this list open.
			ShowProvinceListActivity.this.setResult(10, intent);
			finish();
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
