/*
 * Root view of the list demo: it inflates a layout holding a top button and a ListView, fills the
 * list with thirty sample rows and turns user actions into MVB events for MvbListBusiness. The top
 * button sends a common event and a row tap sends an item click. The interface methods let the
 * business rename the button, change the row texts through the adapter and refresh the list.
 */
package com.seldalor.mvblistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.seldalor.activity.MvbListAdapter;
import com.seldalor.activity.R;
import com.seldalor.mvb.view.MvbLinearLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MvbListView extends MvbLinearLayout implements IMvbListView{
    @ViewInject(R.id.lvMvbListView)
    private ListView listView;
    @ViewInject(R.id.btnMvbListView)
    private Button topButton;

    private MvbListAdapter adapter;

    public MvbListView(Context context) {
       this(context,null);
    }

    public MvbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mvb_list_layout, this);
        ViewUtils.inject(this, rootView);
        adapter = new MvbListAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setMvbView(this);
        List<String> data = new ArrayList<String>();
        // Builds thirty labels, "item 0" through "item 29".
        for(int i=0;i<30;i++){
            data.add("item "+i);
        }
        adapter.setData(data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are not passed on, so every row sends the same key and fixed
                // text, which MvbListBusiness.handleItemClick shows in a toast.
                onMvbItemClick(listView,"list_item_click","wo是onItemClick传递过来的参数");
            }
        });
    }

    @OnClick(R.id.btnMvbListView)
    private void handleMvbBtnClick(View view){
        Toast.makeText(getContext(),"我是MvbListView 内部处理的toast",Toast.LENGTH_LONG).show();
        onMvbCommonEvent("mvb_list_common_event","传递到外部处理","123");
    }

    @Override
    public void setTopBtnText(String text) {
        topButton.setText(text);
    }

    @Override
    public void updateListBtnText(String text) {
       adapter.updateAllText(text);
    }

    @Override
    public void updateList() {
      adapter.notifyDataSetChanged();
    }
}
