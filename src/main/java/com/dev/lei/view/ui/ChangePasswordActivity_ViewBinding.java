/*
 * Binds ChangePasswordActivity's views. The constructor looks up the title bar and three password
 * fields by id, writes them into the activity's fields, and routes taps on the confirm view to
 * submitPasswordChange. unbind nulls those fields and detaches the click listener. The activity
 * may use the fields only between binding and unbind, and unbind may run just once.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View confirmView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.oldPwdEdit = Utils.findRequiredViewAsType(source, R.id.et_old, "field 'et_old'", AutoClearEditText.class);
    target.newPwdEdit = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'et_new'", AutoClearEditText.class);
    target.confirmPwdEdit = Utils.findRequiredViewAsType(source, R.id.et_new2, "field 'et_new2'", AutoClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
    confirmView = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double press submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitPasswordChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // The first call nulls target, so a second call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.oldPwdEdit = null;
    target.newPwdEdit = null;
    target.confirmPwdEdit = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
