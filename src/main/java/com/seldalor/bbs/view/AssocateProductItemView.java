/*
 * Square, checkable tile showing one product's picture with a selection mark. A click on the tile
 * toggles it, redraws the mark and reports the new state with the bound product to an optional
 * listener. setChecked changes the state without notifying, which lets a parent uncheck other
 * tiles without loops. The tile size is one fifth of the screen width left after six 12dp gaps,
 * matching the "more" tile.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.OrderProductData;

public class AssocateProductItemView extends RelativeLayout implements Checkable {

    private ImageView      pictureView;
    private ImageView      selectTagImageView;
    private View           selectTagView;
    private boolean        checked = false;
    private OrderProductData orderProductData;
    public AssocateProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AssocateProductItemView(Context context) {
        this(context, null);
    }

    private void initView() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.select_picture, null);
        pictureView = (ImageView) contentView.findViewById(R.id.image_view);
        selectTagImageView = (ImageView) contentView.findViewById(R.id.selectTagImg);
        selectTagView = contentView.findViewById(R.id.selectTag);
        LayoutParams params= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Same formula as the "more" tile, so the two kinds line up side by side.
        int dimen = (Environment.getInstance(getContext()).getScreenWidth(getContext())-UIUtil.dip2px(getContext(), 12)*6)/5;
        params.height=dimen;
        params.width=dimen;
        addView(contentView,params);
        // The click goes to toggle(), the only path that notifies the listener.
        contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
    }

    public OrderProductData getOrderProductData(){
        return orderProductData;
    }
    /**
     * A null product makes the tile INVISIBLE, which still reserves its space. Binding a product
     * makes it VISIBLE again. The check state carries over to the new product.
     */
    public void bindData(OrderProductData orderProductData){
        this.orderProductData = orderProductData;
        if (orderProductData == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            selectTagView.setVisibility(View.VISIBLE);
            // The picture loads through the shared image request with the default options.
            RequestManager.getImageRequest(getContext()).startImageRequest(orderProductData.getPicture(), pictureView,
                    ImageOptions.getDefaultOption(getContext()));
            updateSelectTag();
        }

    }

    /**
     * Updates the mark without calling the listener.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateSelectTag();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
        updateSelectTag();
        // The listener is optional and receives the bound product, which is null if no product was
        // bound.
        if(selectStateListener != null){
            selectStateListener.onSelectStateChanged(checked,orderProductData);
        }
    }
    /**
     * Swaps the mark's background drawable to match the current checked state.
     */
    public void updateSelectTag() {
        if (checked) {
            this.selectTagImageView.setBackgroundResource(R.drawable.guanlianshangpinyixuanze);
        } else {
            this.selectTagImageView.setBackgroundResource(R.drawable.guanlianshangpinxuanze);
        }
    }

    private OnSelectStateChangeListener selectStateListener;

    public void setOnSelectStateChageListener(OnSelectStateChangeListener onSelectStateChageListener){
        this.selectStateListener = onSelectStateChageListener;
    }
    public interface OnSelectStateChangeListener {
        public void onSelectStateChanged(boolean checked, OrderProductData orderProductData);
    }
}
