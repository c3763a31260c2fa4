/*
 * Agreement row: a checkbox plus a text whose characters 8 to 16 are colored pink_red and
 * clickable, opening the registration agreement page in ComWebViewActivity. The checkbox is
 * reached only through setOnCheckListener and setChecked, which BindPhoneView uses to enable login
 * and to pre-tick it.
 */
package com.seldalor.login.bindphone.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.R;
import com.seldalor.browser.ComWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HaimiServicesProtocolView extends FrameLayout {

    @ViewInject(R.id.cbAgree)
    private CheckBox agreeCheckBox;

    @ViewInject(R.id.tvProtocol)
    private TextView protocolText;

    public HaimiServicesProtocolView(Context context) {
        this(context, null);
    }

    public HaimiServicesProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_haimi_protocol, this);
        // inflate with a root returns that root, so view is this object and inject fills these
        // fields.
        ViewUtils.inject(view);
        // Final because the click span below reuses it. Every span covers 8 to 17, end exclusive,
        // so the login_bind_phone_agree string needs at least 17 characters or setSpan throws.
        final SpannableString ss = new SpannableString(getResources().getString(R.string.login_bind_phone_agree));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pink_red));
        ss.setSpan(span, 8, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pink_red));
                ds.setUnderlineText(false);//去掉下划线
            }

            @Override
            public void onClick(View widget) {
                // Each click adds another transparent background span over the same range and sets
                // the text again before opening the page, whose URL goes in the WAP extra.
                BackgroundColorSpan span1 = new BackgroundColorSpan(getResources().getColor(R.color.transparent));
                ss.setSpan(span1, 8, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                protocolText.setText(ss);
                Intent intentQA = new Intent();
                intentQA.setClass(getContext(), ComWebViewActivity.class);
                intentQA.putExtra("WAP", ApiEndpoints.getRegAgreementUrl());
                intentQA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intentQA);
            }
        }, 8, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(ss);
        // A ClickableSpan only receives taps when the TextView has a suitable movement method.
        protocolText.setMovementMethod(LinkMovementFactory.create());
    }

    public void setOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any listener set earlier, as the box holds only one.
        agreeCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        // Setting the state the box already has does not notify the listener.
        agreeCheckBox.setChecked(checked);
    }
}
