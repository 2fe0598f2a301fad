package com.dev.lei.view.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;

/**
 * 数值 + 单位：布局里写的文字作为单位（如 km、km/h），setText1 设置数值，单位以小号字跟在后面
 */
public class TextView2 extends AppCompatTextView {
    private final String unit;

    public TextView2(Context context) {
        this(context, null);
    }

    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        unit = getText() == null ? "" : getText().toString();
    }

    public void setText1(String value) {
        String v = StringUtils.isEmpty(value) ? "--" : value.trim();
        SpannableString text = new SpannableString(v + unit);
        text.setSpan(new RelativeSizeSpan(0.5f), v.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
