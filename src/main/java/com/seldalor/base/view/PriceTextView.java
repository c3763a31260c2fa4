/*
 * Shows a price as two text views, a currency sign and the formatted amount, inside one frame
 * layout. The three-argument constructor inflates the layout, injects both text views, styles them
 * from XML attributes, and then shows a price of zero. Callers then change the amount through
 * setPrice; the double overload turns the number into a string and passes it to the string
 * version. The flags read in the constructor decide how each later call shows a zero amount.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PriceTextView extends FrameLayout {
    @ViewInject(R.id.tv_rmb)
    TextView rmbText;
    
    @ViewInject(R.id.tv_price)
    TextView priceText;
    
    /**
     * Read from the decimals attribute, default 2.
     */
    private int decimals = 2;
    /**
     * When true, setPrice shows a zero or unparseable amount as a plain "0" with the currency sign
     * hidden.
     */
    private boolean hideRmbWhenZero = false;
    private int rmbStyle = -1;// 0:Normal 1:Bold 2:Italic
    private int priceStyle = -1;
    
    public PriceTextView(Context context) {
        this(context, null);
    }
    
    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before injection, because ViewUtils.inject finds the annotated text
        // views in the inflated children.
        inflate(context, R.layout.v_price_text_view, this);
        ViewUtils.inject(this);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PriceTextView, 0, 0);
        try {
            rmbText.setTextColor(a.getColor(R.styleable.PriceTextView_rmbTextColor,Color.parseColor("#ff5657")));
            float defaultTextSize = a.getDimensionPixelSize(
                    R.styleable.PriceTextView_rmbTextSize, 0);
            // A size of 0 means the attribute was not set, so the text view keeps the size from
            // its layout.
            if (defaultTextSize != 0)
                rmbText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            rmbStyle = a.getInt(R.styleable.PriceTextView_rmbTextStyle, -1);
            applyTextStyle(rmbText, rmbStyle);
            priceText.setTextColor(a.getColor(R.styleable.PriceTextView_priceTextColor,Color.parseColor("#ff5657")));
            defaultTextSize = a.getDimensionPixelSize(
                    R.styleable.PriceTextView_priceTextSize, 0);
            if (defaultTextSize != 0)
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            priceStyle = a.getInt(R.styleable.PriceTextView_priceTextStyle, -1);
            applyTextStyle(priceText, priceStyle);
            decimals = a.getInteger(R.styleable.PriceTextView_decimals, 2);
            boolean showMinus = a.getBoolean(R.styleable.PriceTextView_showMinus, false);
            hideRmbWhenZero = a.getBoolean(R.styleable.PriceTextView_hideRmbWhenZero, false);
            // Sets a minus sign before the yen sign, so a negative amount is shown by the prefix,
            // not by the number.
            if(showMinus)
                rmbText.setText("-" + "\u00A5");
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
        // The view starts by showing a zero price, so hideRmbWhenZero already applies before any
        // caller sets an amount.
        setPrice(0);
    }
    
    /**
     * Values other than 0, 1 and 2, including the -1 default, leave the typeface from the layout
     * as it is.
     */
    private void applyTextStyle(TextView toSetTv,int applierStyle){
        if(applierStyle == 0){
            toSetTv.setTypeface(null, Typeface.NORMAL);
        }else if(applierStyle == 1){
            toSetTv.setTypeface(null,Typeface.BOLD);
        }else if(applierStyle == 2){
            toSetTv.setTypeface(null,Typeface.ITALIC);
        }
        
    }
    
    public void setPrice(String price) {
        // The sign is made visible again on every call, so a value that hid it before is undone by
        // a nonzero one.
        rmbText.setVisibility(View.VISIBLE);
        priceText.setText(CommonUtil.formatMoneyString(price));
        if(hideRmbWhenZero){
            double priceDouble = 0d;
            // A string that does not parse leaves priceDouble at 0, so it is treated as zero; for
            // example "abc" or "0.00" both show "0" with the sign hidden.
            try{
                priceDouble = Double.parseDouble(price);
            }catch(Exception e){
                
            }
            if(priceDouble ==0){
                priceText.setText("0");
                rmbText.setVisibility(View.GONE);
            }
        }
    }
    
    public void setPrice(double price) {
        // String.valueOf(12.5) gives "12.5", which is then formatted as a string.
        setPrice(String.valueOf(price));
    }
    
}
