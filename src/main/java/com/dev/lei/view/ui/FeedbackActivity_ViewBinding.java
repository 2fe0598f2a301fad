/*
 * Binds a FeedbackActivity's views by id onto its fields and sends clicks on seven views to its
 * handler methods, each through a DebouncingOnClickListener. The constructor looks up every id in
 * the given root view, the window's decor view by default. It fails at once if a required view is
 * missing or has the wrong type. unbind reverses this: it nulls the target's fields and detaches
 * the listeners, and it can succeed only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; unbind clears it and uses it to detect a second call.
   */
  private FeedbackActivity target;

  /**
   * The click views are kept so unbind can remove their listeners. For submit this is the only
   * reference, because the target has no field for it.
   */
  private View joinClickView;
  private View reportClickView;
  private View softwareClickView;
  private View hardwareClickView;
  private View suggestClickView;
  private View complainClickView;
  private View submitClickView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // the wrong type, naming the field from the description string.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.softwareIcon = Utils.findRequiredViewAsType(source, R.id.iv_software, "field 'iv_software'", ImageView.class);
    target.hardwareIcon = Utils.findRequiredViewAsType(source, R.id.iv_hardware, "field 'iv_hardware'", ImageView.class);
    target.suggestIcon = Utils.findRequiredViewAsType(source, R.id.iv_suggest, "field 'iv_suggest'", ImageView.class);
    target.joinIcon = Utils.findRequiredViewAsType(source, R.id.iv_join, "field 'iv_join'", ImageView.class);
    // Each clickable row is first found as a plain View and then cast for the field. The same
    // object serves as the field value and as the listener host.
    view = Utils.findRequiredView(source, R.id.ll_join, "field 'll_join' and method 'onViewClicked'");
    target.joinLayout = Utils.castView(view, R.id.ll_join, "field 'll_join'", LinearLayout.class);
    joinClickView = view;
    // The debouncing listener ignores further clicks until the current one is handled and clicks
    // are re-enabled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'll_report' and method 'onViewClicked'");
    target.reportLayout = Utils.castView(view, R.id.ll_report, "field 'll_report'", LinearLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_software, "field 'll_software' and method 'onViewClicked'");
    target.softwareLayout = Utils.castView(view, R.id.ll_software, "field 'll_software'", LinearLayout.class);
    softwareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoftwareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hardware, "field 'll_hardware' and method 'onViewClicked'");
    target.hardwareLayout = Utils.castView(view, R.id.ll_hardware, "field 'll_hardware'", LinearLayout.class);
    hardwareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHardwareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_suggest, "field 'll_suggest' and method 'onViewClicked'");
    target.suggestLayout = Utils.castView(view, R.id.ll_suggest, "field 'll_suggest'", LinearLayout.class);
    suggestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_complain, "field 'll_complain' and method 'onViewClicked'");
    target.complainLayout = Utils.castView(view, R.id.ll_complain, "field 'll_complain'", LinearLayout.class);
    complainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplainClick(p0);
      }
    });
    target.reportIcon = Utils.findRequiredViewAsType(source, R.id.iv_cd_report, "field 'iv_cd_report'", ImageView.class);
    target.complainIcon = Utils.findRequiredViewAsType(source, R.id.iv_cd_complain, "field 'iv_cd_complain'", ImageView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    // Submit is looked up only to receive a click and is not stored on the target.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.title_bar = null;
    target.softwareIcon = null;
    target.hardwareIcon = null;
    target.suggestIcon = null;
    target.joinIcon = null;
    target.joinLayout = null;
    target.reportLayout = null;
    target.softwareLayout = null;
    target.hardwareLayout = null;
    target.suggestLayout = null;
    target.complainLayout = null;
    target.reportIcon = null;
    target.complainIcon = null;
    target.contentEdit = null;

    // Detaching each listener stops the views from holding anonymous listeners that reference the
    // target.
    joinClickView.setOnClickListener(null);
    joinClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    softwareClickView.setOnClickListener(null);
    softwareClickView = null;
    hardwareClickView.setOnClickListener(null);
    hardwareClickView = null;
    suggestClickView.setOnClickListener(null);
    suggestClickView = null;
    complainClickView.setOnClickListener(null);
    complainClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
