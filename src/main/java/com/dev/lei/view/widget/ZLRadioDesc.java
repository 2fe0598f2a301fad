/*
 * Inflates a row with a title, a hint and an action button, filled from the title, hint, checked
 * and showSet XML attributes. The checked state lives in the title view's selected flag, which
 * getChecked and setChecked read and write.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class ZLRadioDesc extends RelativeLayout {

    private TextView titleView, actionView;

    public ZLRadioDesc(Context context) {
        this(context,null);
    }


    public ZLRadioDesc(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZLRadioDesc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZLRadioDesc);
        typedArray.getDrawable(R.styleable.ZLRadioDesc_icon);
        String hint = typedArray.getString(R.styleable.ZLRadioDesc_hint);
        String title = typedArray.getString(R.styleable.ZLRadioDesc_title);
        boolean checked = typedArray.getBoolean(R.styleable.ZLRadioDesc_checked, false);
        boolean showSet = typedArray.getBoolean(R.styleable.ZLRadioDesc_showSet, false);
        // Recycling here comes after every value has been read into locals, so the inflate below
        // does not need the array.
        typedArray.recycle();
        View view = inflate(context, R.layout.view_radio_desc, this);

         titleView = view.findViewById(R.id.tv_title);
        TextView tvHint = view.findViewById(R.id.tv_hint);
         actionView = view.findViewById(R.id.tv_btn);
         titleView.setText(title);
         tvHint.setText(hint);
         // The action button shows only when showSet is true. Callers reach it through
         // getActionView, and a click listener they attach replaces the empty onActionClick one.
         actionView.setVisibility(showSet? VISIBLE:GONE);
         titleView.setSelected(checked);

         actionView.setOnClickListener(this:: onActionClick);
    }

    private void onActionClick(View v){
    }

    public TextView getActionView() {
        return actionView;
    }

    public boolean getChecked(){
        return titleView.isSelected();
    }

    public void setChecked(boolean checked){
        titleView.setSelected(checked);

    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int res){
        titleView.setText(res);
    }
}
