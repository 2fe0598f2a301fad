/*
 * Inflates a GPS tip layout into itself. Tapping the help text shows or hides the detail text, and
 * setStatusBarVisible shows or removes the v_status_bar view.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class ZLGpsTipView extends RelativeLayout {

    public ZLGpsTipView(Context context) {
        this(context,null);
    }

    public ZLGpsTipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZLGpsTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_gps_tip, this);
        TextView tvHelp = view.findViewById(R.id.tv_help);
        TextView tvContent = view.findViewById(R.id.tv_help_detail);
        tvHelp.setOnClickListener(s ->{
            // Toggles between VISIBLE and GONE, so the hidden detail takes no space; a detail in
            // any other state becomes VISIBLE.
            if (tvContent.getVisibility() == VISIBLE) {
                tvContent.setVisibility(GONE);
            }else {
                tvContent.setVisibility(VISIBLE);
            }
        });

    }

    public void setStatusBarVisible(boolean visible) {
        View statusBar = findViewById(R.id.v_status_bar);
        // Uses GONE rather than INVISIBLE, so hiding the view also removes its space from the
        // layout.
        statusBar.setVisibility(visible? VISIBLE:GONE);
    }


}
