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
  private FeedbackActivity target;

  private View joinClickView;
  private View reportClickView;
  private View softwareClickView;
  private View hardwareClickView;
  private View suggestClickView;
  private View complainClickView;
  private View submitClickView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.iv_software = Utils.findRequiredViewAsType(source, R.id.iv_software, "field 'iv_software'", ImageView.class);
    target.iv_hardware = Utils.findRequiredViewAsType(source, R.id.iv_hardware, "field 'iv_hardware'", ImageView.class);
    target.iv_suggest = Utils.findRequiredViewAsType(source, R.id.iv_suggest, "field 'iv_suggest'", ImageView.class);
    target.iv_join = Utils.findRequiredViewAsType(source, R.id.iv_join, "field 'iv_join'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_join, "field 'll_join' and method 'onViewClicked'");
    target.ll_join = Utils.castView(view, R.id.ll_join, "field 'll_join'", LinearLayout.class);
    joinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'll_report' and method 'onViewClicked'");
    target.ll_report = Utils.castView(view, R.id.ll_report, "field 'll_report'", LinearLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_software, "field 'll_software' and method 'onViewClicked'");
    target.ll_software = Utils.castView(view, R.id.ll_software, "field 'll_software'", LinearLayout.class);
    softwareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hardware, "field 'll_hardware' and method 'onViewClicked'");
    target.ll_hardware = Utils.castView(view, R.id.ll_hardware, "field 'll_hardware'", LinearLayout.class);
    hardwareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_suggest, "field 'll_suggest' and method 'onViewClicked'");
    target.ll_suggest = Utils.castView(view, R.id.ll_suggest, "field 'll_suggest'", LinearLayout.class);
    suggestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_complain, "field 'll_complain' and method 'onViewClicked'");
    target.ll_complain = Utils.castView(view, R.id.ll_complain, "field 'll_complain'", LinearLayout.class);
    complainClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_cd_report = Utils.findRequiredViewAsType(source, R.id.iv_cd_report, "field 'iv_cd_report'", ImageView.class);
    target.iv_cd_complain = Utils.findRequiredViewAsType(source, R.id.iv_cd_complain, "field 'iv_cd_complain'", ImageView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.iv_software = null;
    target.iv_hardware = null;
    target.iv_suggest = null;
    target.iv_join = null;
    target.ll_join = null;
    target.ll_report = null;
    target.ll_software = null;
    target.ll_hardware = null;
    target.ll_suggest = null;
    target.ll_complain = null;
    target.iv_cd_report = null;
    target.iv_cd_complain = null;
    target.et_content = null;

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
