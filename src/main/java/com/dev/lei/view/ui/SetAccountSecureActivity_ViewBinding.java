/*
 * Links a SetAccountSecureActivity's title bar view to its title_bar field and clears that link
 * again. The one-argument constructor looks the view up in the activity window's decor view.
 * Utils.findRequiredViewAsType throws if the view is missing or has the wrong type.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class SetAccountSecureActivity_ViewBinding implements Unbinder {
  private SetAccountSecureActivity target;

  @UiThread
  public SetAccountSecureActivity_ViewBinding(SetAccountSecureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAccountSecureActivity_ViewBinding(SetAccountSecureActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAccountSecureActivity target = this.target;
    // unbind works once: it drops the target reference before clearing the field, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
  }
}
