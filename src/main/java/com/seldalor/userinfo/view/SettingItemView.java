/*
 * Builds one settings row from the item_setting layout and the SettingItem XML attributes. The
 * constructor inflates the layout into this RelativeLayout and injects the four annotated child
 * views. It then applies the title, the description, the visibility of the arrow and the bottom
 * line, and an optional description color. After construction, the public methods change or read
 * only the description.
 */
package com.seldalor.userinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingItemView extends RelativeLayout{
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_desc)
    private TextView descView;
    @ViewInject(R.id.iv)
    private ImageView arrowIcon;
    @ViewInject(R.id.lineBottom)
    private View bottomLine;
    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_setting, this);
        // Injection must follow inflate, because the annotated views exist only once item_setting
        // is inside this layout.
        ViewUtils.inject(this,this);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        String titleText = arr.getString(R.styleable.SettingItem_settingTitle);
        String descText = arr.getString(R.styleable.SettingItem_settingDesc);
        // The arrow and the bottom line default to visible when the attribute is absent.
        boolean isShowIcon = arr.getBoolean(R.styleable.SettingItem_showArrowIcon,true);
        boolean isShowBottomLine = arr.getBoolean(R.styleable.SettingItem_showBottomLine, true);
        // -1 serves as the "not given" default, so the layout's description color is replaced only
        // by a color other than -1.
        int color = arr.getColor(R.styleable.SettingItem_settingDescColor, -1);
        arr.recycle();
        titleView.setText(titleText);
        descView.setText(descText);
        arrowIcon.setVisibility(isShowIcon ? VISIBLE : GONE);
        bottomLine.setVisibility(isShowBottomLine ? VISIBLE : GONE);
        if(color != -1){
            setDescTextColor(color);
        }
    }

    public void setDesc(CharSequence text){
        descView.setText(text);
    }

    public String getDescString(){
        return descView.getText().toString();
    }

    public void setDescTextColor(int color){
        descView.setTextColor(color);
    }
}
