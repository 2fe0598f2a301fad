/*
 * Hosts a RecyclerView-based menu layout inside a FrameLayout. The layout is inflated with the
 * application context into this view, and an item-touch listener is added that never intercepts,
 * so touches on the list pass through to its children as usual.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

public class MenuView extends FrameLayout {

    /**
     * Not read in any method of this class.
     */
    private boolean interceptTouch = false;

    public MenuView(@NonNull Context context) {
        this(context, null);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the layout is inflated however the view is created.
     */
    private void initView(Context context) {
        //载入主view
        RecyclerView recyclerView = (RecyclerView) View.inflate(Utils.getApp(), R.layout.menu_view, this)
                .findViewById(R.id.rv_list_add);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


    }
}
