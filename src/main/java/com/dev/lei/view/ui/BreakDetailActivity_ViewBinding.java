/*
 * Butter Knife binder for the violation detail screen. It assigns the recycler, title bar and
 * error page found under the activity's window and clears them again in unbind.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

public class BreakDetailActivity_ViewBinding implements Unbinder {
  private BreakDetailActivity target;

  @UiThread
  public BreakDetailActivity_ViewBinding(BreakDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BreakDetailActivity_ViewBinding(BreakDetailActivity target, View source) {
    this.target = target;

    // A missing rv_list id or a non-RecyclerView view there makes this throw while the screen is
    // being created.
    target.recyle = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyle'", RecyclerView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.error_page = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'error_page'", ErrorPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BreakDetailActivity target = this.target;
    // unbind may be called once, and a repeat throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyle = null;
    target.title_bar = null;
    target.error_page = null;
  }
}
