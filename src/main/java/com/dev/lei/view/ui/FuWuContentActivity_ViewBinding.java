/*
 * Binds six service rows of the FuWuContentActivity layout to fields on that activity, plus its
 * title bar. Each row pairs a CheckBox with a clickable RelativeLayout, and clicks on the layout
 * go to the row's own toggle method on the activity. The constructor looks up every view once and
 * keeps each clickable row in a private field so unbind can later detach its listener. Binding
 * must run after the layout is in place, and unbind may run only once, after which all the
 * activity's bound fields are null.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class FuWuContentActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; set to null by unbind, which is how a repeated unbind is detected.
   */
  private FuWuContentActivity activity;

  /**
   * Row views are kept here only so unbind can clear their click listeners, since the activity's
   * own fields are nulled separately.
   */
  private View maintainView;

  private View rescueView;

  private View washView;

  private View upkeepView;

  private View tyreServiceView;

  private View otherView;

  /**
   * Searches the window's decor view, so the content view must already be set or the required
   * lookups throw.
   */
  @UiThread
  public FuWuContentActivity_ViewBinding(FuWuContentActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public FuWuContentActivity_ViewBinding(final FuWuContentActivity activity, View source) {
    this.activity = activity;

    // Each row is fetched as a plain View first so the same object can be cast into the activity
    // field and also given a listener.
    View view;
    // Throws if the id is absent or the view is not a CheckBox; the quoted text only names the
    // field in that error message.
    activity.maintainBox = Utils.findRequiredViewAsType(source, R.id.MaintainCheckBox, "field 'MaintainCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_service, "field 'Maintain' and method 'onViewClicked'");
    activity.maintainLayout = Utils.castView(view, R.id.rl_service, "field 'Maintain'", RelativeLayout.class);
    maintainView = view;
    // The debouncing listener ignores further clicks until a re-enable step posted after the first
    // click has run, so a fast double tap reaches toggleMaintain once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked row layout, not the checkbox; the checkbox itself is not changed
        // here.
        activity.toggleMaintain(v);
      }
    });
    activity.rescueBox = Utils.findRequiredViewAsType(source, R.id.RescueCheckBox, "field 'RescueCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_rescue, "field 'Rescue' and method 'onViewClicked'");
    activity.rescueLayout = Utils.castView(view, R.id.rl_rescue, "field 'Rescue'", RelativeLayout.class);
    rescueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toggleRescue(v);
      }
    });
    activity.washBox = Utils.findRequiredViewAsType(source, R.id.WashCheckBox, "field 'WashCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_car_wash, "field 'Wash' and method 'onViewClicked'");
    activity.washLayout = Utils.castView(view, R.id.rl_car_wash, "field 'Wash'", RelativeLayout.class);
    washView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toggleWash(v);
      }
    });
    activity.upkeepBox = Utils.findRequiredViewAsType(source, R.id.UpKeepCheckBox, "field 'UpKeepCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_upkeep, "field 'UpKeep' and method 'onViewClicked'");
    activity.upkeepLayout = Utils.castView(view, R.id.rl_upkeep, "field 'UpKeep'", RelativeLayout.class);
    upkeepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toggleUpkeep(v);
      }
    });
    activity.tyreBox = Utils.findRequiredViewAsType(source, R.id.TyreSerViceCheckBox, "field 'TyreSerViceCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_tyre_service, "field 'TyreSerVice' and method 'onViewClicked'");
    activity.tyreLayout = Utils.castView(view, R.id.rl_tyre_service, "field 'TyreSerVice'", RelativeLayout.class);
    tyreServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toggleTyre(v);
      }
    });
    activity.otherBox = Utils.findRequiredViewAsType(source, R.id.OtherCheckBox, "field 'OtherCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_other_service, "field 'Other' and method 'onViewClicked'");
    activity.otherLayout = Utils.castView(view, R.id.rl_other_service, "field 'Other'", RelativeLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toggleOther(v);
      }
    });
    // The title bar gets no listener, so no private view field is kept for it.
    activity.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first, making any later call fail on the null
    // check.
    FuWuContentActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Drops the activity's references so these fields no longer hold the view tree.
    activity.maintainBox = null;
    activity.maintainLayout = null;
    activity.rescueBox = null;
    activity.rescueLayout = null;
    activity.washBox = null;
    activity.washLayout = null;
    activity.upkeepBox = null;
    activity.upkeepLayout = null;
    activity.tyreBox = null;
    activity.tyreLayout = null;
    activity.otherBox = null;
    activity.otherLayout = null;
    activity.title_bar = null;

    // Each anonymous listener captures the activity, so it is removed before the view is released;
    // otherwise the view would keep the activity reachable.
    maintainView.setOnClickListener(null);
    maintainView = null;
    rescueView.setOnClickListener(null);
    rescueView = null;
    washView.setOnClickListener(null);
    washView = null;
    upkeepView.setOnClickListener(null);
    upkeepView = null;
    tyreServiceView.setOnClickListener(null);
    tyreServiceView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
