/*
 * Butter Knife binder that looks up the car-brand list and the wave side bar in the activity's
 * view tree and assigns them to its fields. unbind clears those fields and may run only once.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.gjiazhe.wavesidebar.WaveSideBar;

public class BrandPickActivity_ViewBinding implements Unbinder {
  private BrandPickActivity target;

  @UiThread
  public BrandPickActivity_ViewBinding(BrandPickActivity target) {
    // With no explicit root, lookups search the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrandPickActivity_ViewBinding(BrandPickActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text only labels that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_car_list, "field 'ListView'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'side_bar'", WaveSideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandPickActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared just
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sideBar = null;
  }
}
