/*
 * Wraps every subclass layout in a shared drawer shell. setLayout always inflates the drawer
 * layout, looks up the left and right pages, the main frame and the DrawerLayout, and then
 * inflates the subclass's own layout into the main frame.
 */
package com.dev.lei.view.ui;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dev.lei.R;

public abstract class BaseDrawerActivity extends BaseActivity {

    protected LinearLayout leftPage;
    protected LinearLayout rightPage;
    protected FrameLayout mainContainer;
    protected DrawerLayout drawerLayout;

    @Override
    protected void setLayout(int rootLayoutId) {
        super.setLayout(R.layout.activity_drawer);
        mainContainer = (FrameLayout) findView(R.id.fl_main);
        leftPage = (LinearLayout) findView(R.id.page_left);
        rightPage = (LinearLayout) findView(R.id.page_right);
        drawerLayout = (DrawerLayout) findView(R.id.drawerRootLayout);
        // A layout id of 0 or less leaves the main frame empty.
        if (rootLayoutId > 0) {
            LayoutInflater.from(this).inflate(rootLayoutId, mainContainer);
        }
    }
}
