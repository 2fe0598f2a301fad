/*
 * Binds the gesture-login screen's message text, lock pattern widget and forgot-gesture button to
 * fields on GestureLoginActivity, and sends button clicks to showForgetDialog. The button view is
 * also kept privately so unbind can remove its listener. Unbind clears every field and may be
 * called only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;

import lockpattern.widget.LockPatternView;

public class GestureLoginActivity_ViewBinding implements Unbinder {
  private GestureLoginActivity activity;

  private View forgetGestureView;

  @UiThread
  public GestureLoginActivity_ViewBinding(GestureLoginActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GestureLoginActivity_ViewBinding(final GestureLoginActivity activity, View source) {
    this.activity = activity;

    View view;
    activity.messageView = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    activity.patternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    // Fetched as a plain View so the same object serves both the cast button field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.forgetGestureBtn, "field 'forgetGestureBtn' and method 'forgetGesturePasswrod'");
    activity.forgetButton = Utils.castView(view, R.id.forgetGestureBtn, "field 'forgetGestureBtn'", Button.class);
    forgetGestureView = view;
    // Debounced, so a quick double tap opens the forget dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.showForgetDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureLoginActivity activity = this.activity;
    // A null activity means unbind already ran, so a second call throws instead of clearing again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.messageView = null;
    activity.patternView = null;
    activity.forgetButton = null;

    // Removed because the anonymous listener captures the activity and would keep it reachable
    // from the button.
    forgetGestureView.setOnClickListener(null);
    forgetGestureView = null;
  }
}
