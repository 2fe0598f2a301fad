/*
 * Inflates an icon, a value text and a title into this RelativeLayout and fills them from the
 * IconView XML attributes. setData later replaces only the value text.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class IconView extends RelativeLayout {
    private ImageView iconView;
    private TextView iconValueView;
    private TextView titleView;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute array is read after inflating and recycled at the end of the constructor,
        // so it must not be used after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconView);

        View view = View.inflate(context, R.layout.view_drive_head, this);
        iconView = view.findViewById(R.id.iv_icon);
        iconValueView = view.findViewById(R.id.tv_text1);
        titleView = view.findViewById(R.id.tv_text2);

        // -1 means no icon attribute was set; the image view is then hidden.
        int icon = typedArray.getResourceId(R.styleable.IconView_icon, -1);
        iconView.setVisibility(icon == -1 ? GONE : VISIBLE);
        if (icon != -1)
            iconView.setImageResource(icon);
        String title = typedArray.getString(R.styleable.IconView_title);
        iconValueView.setText(typedArray.getString(R.styleable.IconView_iconValue));
        titleView.setText(title);

        typedArray.recycle();
    }
    
    public void setData(String value) {
        iconValueView.setText(value);
    }
}
