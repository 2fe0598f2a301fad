/*
 * Butter Knife binder for the device purchase form. It assigns the title bar, four input fields
 * and a step title to the activity, and routes taps on the submit view to the activity's submit
 * method through a debouncing listener. The submit view is kept in a field so that unbind can
 * detach its listener after clearing the other fields.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class BuyDeviceActivity_ViewBinding implements Unbinder {
  private BuyDeviceActivity target;

  /**
   * Holds the clickable submit view only so that unbind can remove its click listener.
   */
  private View submitView;

  @UiThread
  public BuyDeviceActivity_ViewBinding(BuyDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyDeviceActivity_ViewBinding(final BuyDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.cityInput = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", EditText.class);
    target.carTypeInput = Utils.findRequiredViewAsType(source, R.id.et_car_type, "field 'et_car_type'", EditText.class);
    target.stepTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title_3_text, "field 'tv_title_3_text'", TextView.class);
    // The quoted method name is only text for the exception raised when tv_submit is missing.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submitInfo'");
    submitView = view;
    // Butter Knife's debouncing listener drops taps that arrive before the previous tap has been
    // handled, which stops a double tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeat call hits the guard above and
    // throws.
    this.target = null;

    target.title_bar = null;
    target.nameInput = null;
    target.phoneInput = null;
    target.cityInput = null;
    target.carTypeInput = null;
    target.stepTitleView = null;

    // The listener captures the activity, so it is detached here as well as the view reference
    // being dropped.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
