/*
 * A settings row inflated into this RelativeLayout with a left icon, a title and a right icon.
 * setData fills the row from an ItemData and keeps that object in a field.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ItemData;

public class ItemView extends RelativeLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private ItemData itemData;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(context, R.layout.item_set, this);
        leftIcon = view.findViewById(R.id.iv_left_icon);
        rightIcon = view.findViewById(R.id.iv_right_icon);
        titleView = view.findViewById(R.id.tv_title);
    }

    public void setData(ItemData data) {
        itemData = data;

        // -1 means no icon, and the image view then keeps whatever it showed before. The title, by
        // contrast, is always replaced, even with null.
        if (data.getLeftRes() != -1)
            leftIcon.setImageResource(data.getLeftRes());
        titleView.setText(data.getTitle());
        if (data.getRightRes() != -1)
            rightIcon.setImageResource(data.getRightRes());
    }
}
