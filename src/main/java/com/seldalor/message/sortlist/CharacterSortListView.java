/*
 * A letter-sorted conversation list with an A–Z side bar. It inflates a list, an empty-data layout
 * and a SideBar into itself, adds a "recent chat" header row and attaches a
 * ConversationSortAdapter that starts with no data. Touching a letter asks the adapter for that
 * letter's first position and scrolls there, offset past the header rows. Loading is left to the
 * onLoad and onRefresh hooks, which are empty here; onLoad runs once while the view is being
 * constructed.
 */
package com.seldalor.message.sortlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.PinyinHelper;
import com.seldalor.activity.SortModelComparator;
import com.seldalor.activity.ConversationSortAdapter;
import com.seldalor.activity.SortModel;
import com.lidroid.xutils.ViewUtils;

public class CharacterSortListView extends LinearLayout {
    private final static String TAG = CharacterSortListView.class.getSimpleName();
    public ListView listView;// 显示的ListView
    public LinearLayout headerContainer;
    public TextView recentChatText;
    public RelativeLayout emptyDataLayout;// 空数据视图
    public SideBar sideBar;// 右侧的A-Z栏
    public ConversationSortAdapter adapter;

    private PinyinHelper itemFactory;
    private SortModelComparator dataHelper;
    private TextView dialogText;// 放大letter的TextView

    /**
     * Order matters: initListView creates listView and sideBar, initAdapter then wires both to the
     * adapter, and initData runs last so onLoad finds the adapter already attached.
     */
    private void init() {
        itemFactory = PinyinHelper.getInstance();
        dataHelper = new SortModelComparator();
        initListView();
        initAdapter();
        initData();
    }

    public CharacterSortListView(Context context) {
        this(context, null);
    }

    public CharacterSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void onLoad() {
        // 重写加载数据
    }

    public void onRefresh() {
        // 重写刷新数据
    }

    private void initData() {
        refresh(false);
    }

    /**
     * Picks onRefresh or onLoad by the flag; an Exception from either is logged at debug level and
     * does not propagate to the caller.
     */
    private void refresh(boolean isRefresh) {
        try {
            if (isRefresh) {
                onRefresh();
            } else {
                onLoad();
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
    }

    private void initListView() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below search this view's own tree.
        View contentView = View.inflate(getContext(), R.layout.view_msg_character_sort_list, this);
        ViewUtils.inject(this, contentView);
        listView = (ListView) contentView.findViewById(R.id.sortLv);
        emptyDataLayout = (RelativeLayout) contentView.findViewById(R.id.empty_data_layout);
        sideBar = (SideBar) contentView.findViewById(R.id.sidrbar);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sort_icon);
        sideBar.setTopIcon(icon);
        sideBar.setTextView(dialogText);
        addHeaderView();

    }

    private void addHeaderView(){
        // 添加最近聊天标题
        headerContainer = new LinearLayout(getContext());
        recentChatText = new TextView(getContext());

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        headerContainer.setBackgroundColor(getResources().getColor(R.color.activity_bg));

        // The title is a fixed 34dp tall, and the same amount is used as negative top padding
        // below.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 34));
        recentChatText.setLayoutParams(params1);

        recentChatText.setBackgroundColor(getResources().getColor(R.color.activity_bg));
        recentChatText.setTextColor(Color.parseColor("#666666"));
        recentChatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

        recentChatText.setText("最近聊天");
        recentChatText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        headerContainer.addView(recentChatText);
        listView.addHeaderView(headerContainer);
        // A top padding of minus 34dp cancels the title's 34dp height, so the wrap-content header
        // measures 0 tall and the title stays out of sight; the 10dp left padding only indents the
        // text.
        headerContainer.setPadding(UIUtil.dip2px(getContext(), 10),-UIUtil.dip2px(getContext(), 34),0,0);
    }

    private void initAdapter() {
        adapter = new ConversationSortAdapter(getContext(), null);
        adapter.setShowLetter(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added in addHeaderView takes position 0, so adapter rows start at 1
                // and row position 1 reads adapter index 0.
                position = position - 1;
                SortModel item = adapter.getSortModel(position);
                onItemSelected(item);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = -1;
                // The blank top entry jumps to the first row after the headers; a result of -1
                // from getPositionForSection skips scrolling.
                if (" ".equals(s)) {
                    position = 0;
                } else if (s != null && s.length() > 0) {
                    position = adapter.getPositionForSection(s.charAt(0));

                }
                if (position != -1) {
                    int index = position;
                    listView.clearFocus();
                    // Focus is cleared now, but the selection is set in a posted Runnable, so it
                    // runs on a later pass of the UI thread after the current touch handling.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.requestFocusFromTouch();
                            // setSelection counts header rows, so the header count is added: with
                            // one header and a section starting at adapter index 5, row 6 is
                            // selected.
                            listView.setSelection(listView.getHeaderViewsCount() + index);
                        }
                    });
                }
            }
        });
    }

    /**
     * A tapped row's SortModel ends up here, and nothing further happens with it.
     */
    private void onItemSelected(SortModel item) {
    }

}
