/*
 * A vertical letter index drawn as text. onDraw splits the height into 27 cells and draws each
 * entry of letters centred across the width, while dispatchTouchEvent maps a touch's y coordinate
 * to an entry. It then reports that entry to the listener, shows it in an optional preview
 * TextView and redraws with it selected. The touch mapping reads back the cell height and offset
 * stored by onDraw, so touches before the first draw see their initial zero values.
 * setSelectLetter and setSideLetters change the selection or the entries from outside.
 */
package com.seldalor.message.sortlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldalor.activity.R;

public class SideBar extends View {
    // 右侧供触摸的AZ
    private String[] letters = { " ", "A", "B", "C", "D", "E", "F", "G", "H",
             "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z","#"};

    private int cellHeight; // 每个字母根据View的高度平分
    private int topOffset; // 最上的之前的偏移量
    private int selectedIndex;
    private OnTouchingLetterChangedListener listener;
    private Paint paint;
    private TextView dialogText;
    private Bitmap topIcon;
    private float textWidth;
    private float textSize;
    private int selectedColor;
    private int normalColor;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTextView(TextView mTextDialog) {
        this.dialogText = mTextDialog;
    }

    public void setTopIcon(Bitmap icon) {
        this.topIcon = icon;
    }

    private void init() {
        // 字体大小从dimen里面获取
        textSize = getResources().getDimension(R.dimen.size12dp);
        normalColor = Color.rgb(0, 122, 255);
        // Selected and normal colours are equal, so a selected entry differs only by the fake bold
        // set in onDraw.
        selectedColor = normalColor;

        // -1 means no entry is selected.
        selectedIndex = -1;
        paint = new Paint();
    }

    // 画自定义View
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();//得到控件的大小
        cellHeight = height / 27;
        int tempC = 0; // 当前Cell的位置

        // With the 28 default entries, topOffset is (26 − 28) / 2 = −1, which cancels the +1 in
        // yPos.
        topOffset = (26 - letters.length) / 2;


        // 用Paint遍历Canvas的Draw
        for (int i = tempC; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            textWidth = paint.measureText(letters[i]);
            if (i == selectedIndex) {

                // 选中状态改变颜色
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
            textWidth = paint.measureText(letters[i]);
            float xPos = (width - textWidth)/2;
            // Baselines fall on cell boundaries: in a 540px tall view cellHeight is 20, so the
            // blank entry sits at y 0, A at 20, Z at 520 and # at 540.
            float yPos = cellHeight * (topOffset + i +1);
            canvas.drawText(letters[i], xPos, yPos, paint);// 画上字母
            // reset clears colour, size, typeface and fake bold, which is why every setting is
            // applied again at the top of the loop.
            paint.reset();// 重置画笔
        }
    }

    // 实时更新的字母
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;

        // Rounds y / cellHeight up to a cell number. With cellHeight 20 and topOffset −1, y = 35
        // gives 2, so c = 2 and the entry is B, whose baseline at 40 closes the cell that was
        // touched.
        int tempC = y % cellHeight == 0 ? (int) (y / cellHeight) : (int) (y / cellHeight) + 1;
        final int c = tempC - topOffset -1;

        switch (action) {
            // Lifting the finger hides the preview and keeps selectedIndex, so the letter stays
            // highlighted.
            case MotionEvent.ACTION_UP:
                if (dialogText != null) {
                    dialogText.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // A new touch reports its letter even when it is the selected one, for instance
                // after the list was scrolled; during a drag a letter is reported only when it
                // changes, not on every move event.
                if (oldChoose != c || action == MotionEvent.ACTION_DOWN) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);// 必须加一个回调函数 这是用来回传信息的
                        }
                        // The preview never shows the blank entry at index 0.
                        if (dialogText != null && c > 0) {
                            dialogText.setText(letters[c]);
                            dialogText.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = c;
                        invalidate();// 重画
                    }
                }
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    // 根据传入的字母设置选中状态
    public void setSelectLetter(String str) {

        // The first matching entry becomes selected; if nothing matches, the selection and drawing
        // stay unchanged.
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equals(str)) {
                selectedIndex = i;
                invalidate();
                return;
            }

        }
    }

    public void setSideLetters(String[] letters) {
        // A null or empty array is ignored and the current entries are kept.
        if (letters != null && letters.length > 0) {
            this.letters = letters;
            invalidate();
        }
    }

    // 设置,留给外部的接口
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    // 回调方法,在dispatchTouchEvent 使用
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }


}
