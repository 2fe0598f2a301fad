/*
 * Binds CreateGestureActivity's views. The constructor looks up the pattern indicator, message
 * text, pattern view and title bar by id, writes them into the activity's fields, and routes taps
 * on the reset button to resetLockPattern. unbind nulls those fields and removes the listener. The
 * fields are usable only between binding and unbind, which may run just once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

import lockpattern.widget.LockPatternIndicator;
import lockpattern.widget.LockPatternView;

public class CreateGestureActivity_ViewBinding implements Unbinder {
  private CreateGestureActivity target;

  /**
   * Held only so unbind can detach the click listener from the reset button.
   */
  private View resetView;

  @UiThread
  public CreateGestureActivity_ViewBinding(CreateGestureActivity target) {
    // Searches the whole window's decor view, so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGestureActivity_ViewBinding(final CreateGestureActivity target, View source) {
    this.target = target;

    View view;
    target.lockPatterIndicator = Utils.findRequiredViewAsType(source, R.id.lockPatterIndicator, "field 'lockPatterIndicator'", LockPatternIndicator.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.resetBtn, "method 'resetLockPattern'");
    resetView = view;
    // The debouncing listener drops rapid repeat taps, so a double press resets once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetLockPattern();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGestureActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockPatterIndicator = null;
    target.messageTv = null;
    target.lockPatternView = null;
    target.title_bar = null;

    resetView.setOnClickListener(null);
    resetView = null;
  }
}
