/*
 * Binds ServiceDetailActivity's title, shop name, service, time, phone, address and banner views
 * from a root view, and wires three icon views to onAddressClick, onTelClick and onPhoneClick
 * through debouncing listeners. The icon views are kept in fields so unbind can detach their
 * listeners; unbind then nulls every bound field and the target, and a second call throws.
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
import com.youth.banner.Banner;

public class ServiceDetailActivity_ViewBinding implements Unbinder {
  private ServiceDetailActivity target;

  /**
   * Held only so unbind can remove its click listener; the other two icon fields follow the same
   * pattern.
   */
  private View addressIconView;

  private View telNumberIconView;

  private View phoneNumberIconView;

  @UiThread
  public ServiceDetailActivity_ViewBinding(ServiceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceDetailActivity_ViewBinding(final ServiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.shopNameView = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.serviceContentView = Utils.findRequiredViewAsType(source, R.id.tv_service_content, "field 'tv_shopService'", TextView.class);
    target.serviceTimeView = Utils.findRequiredViewAsType(source, R.id.tv_server_time, "field 'tv_serverTime'", TextView.class);
    target.telView = Utils.findRequiredViewAsType(source, R.id.tv_tel_number, "field 'tv_tel_number'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tv_phone_number'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // The quoted method name only appears in the missing-view error; the handler actually called
    // is onAddressClick.
    view = Utils.findRequiredView(source, R.id.iv_address, "method 'onViewClicked'");
    addressIconView = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddressClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tel_number, "method 'onViewClicked'");
    telNumberIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTelClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone_number, "method 'onViewClicked'");
    phoneNumberIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhoneClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.shopNameView = null;
    target.serviceContentView = null;
    target.serviceTimeView = null;
    target.telView = null;
    target.phoneView = null;
    target.addressView = null;
    target.bannerView = null;

    // Clearing listeners before dropping the references stops a click on a retained view from
    // reaching the released activity.
    addressIconView.setOnClickListener(null);
    addressIconView = null;
    telNumberIconView.setOnClickListener(null);
    telNumberIconView = null;
    phoneNumberIconView.setOnClickListener(null);
    phoneNumberIconView = null;
  }
}
