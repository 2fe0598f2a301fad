/*
 * Binds three views of MessageOpenActivity's layout into its fields by id and clears them on
 * unbind. Each lookup is required, so a missing or wrongly typed view fails at bind time.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class MessageOpenActivity_ViewBinding implements Unbinder {
    private MessageOpenActivity target;

    @UiThread
    public MessageOpenActivity_ViewBinding(MessageOpenActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageOpenActivity_ViewBinding(MessageOpenActivity target, View source) {
        this.target = target;

        target.xtab = Utils.findRequiredViewAsType(source, R.id.xtab, "field 'xtab'", XTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageOpenActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xtab = null;
        target.viewPager = null;
        target.title_bar = null;
    }
}
