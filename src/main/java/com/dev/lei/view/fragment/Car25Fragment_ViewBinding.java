package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;

public class Car25Fragment_ViewBinding implements Unbinder {
  private Car25Fragment target;

  private View airClickView;

  @UiThread
  public Car25Fragment_ViewBinding(final Car25Fragment target, View source) {
    this.target = target;

    View view;
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.btn_trunk = Utils.findRequiredViewAsType(source, R.id.btn_trunk, "field 'btn_trunk'", TextView.class);
    target.btn_lock = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'btn_lock'", TextView.class);
    target.tv_door_l1 = Utils.findRequiredViewAsType(source, R.id.tv_door_l1, "field 'tv_door_l1'", TextView.class);
    target.tv_door_l2 = Utils.findRequiredViewAsType(source, R.id.tv_door_l2, "field 'tv_door_l2'", TextView.class);
    target.tv_door_r1 = Utils.findRequiredViewAsType(source, R.id.tv_door_r1, "field 'tv_door_r1'", TextView.class);
    target.tv_door_r2 = Utils.findRequiredViewAsType(source, R.id.tv_door_r2, "field 'tv_door_r2'", TextView.class);
    target.lock_status = Utils.findRequiredViewAsType(source, R.id.lock_status, "field 'lock_status'", TextView.class);
    target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
    target.tv_dy = Utils.findRequiredViewAsType(source, R.id.tv_dy, "field 'tv_dy'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.tv_mileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'tv_mileage'", TextView.class);
    target.btn_find = Utils.findRequiredViewAsType(source, R.id.btn_find, "field 'btn_find'", TextView.class);
    target.btn_ble = Utils.findRequiredViewAsType(source, R.id.btn_ble, "field 'btn_ble'", TextView.class);
    target.tv_net = Utils.findRequiredViewAsType(source, R.id.tv_net, "field 'tv_net'", TextView.class);
    target.tv_gps = Utils.findRequiredViewAsType(source, R.id.tv_gps, "field 'tv_gps'", TextView.class);
    target.btn_unlock = Utils.findRequiredViewAsType(source, R.id.btn_unlock, "field 'btn_unlock'", TextView.class);
    target.btn_engine = Utils.findRequiredViewAsType(source, R.id.btn_engine, "field 'btn_engine'", TextView.class);
    target.iv_net_status = Utils.findRequiredViewAsType(source, R.id.iv_net_status, "field 'iv_net_status'", ImageView.class);
    target.iv_gps_status = Utils.findRequiredViewAsType(source, R.id.iv_gps_status, "field 'iv_gps_status'", ImageView.class);
    target.tv_trunk = Utils.findRequiredViewAsType(source, R.id.tv_trunk, "field 'tv_trunk'", TextView.class);
    target.tv_close_simulator = Utils.findRequiredViewAsType(source, R.id.tv_close_simulator, "field 'tv_close_simulator'", TextView.class);
    target.tv_light = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tv_light'", TextView.class);
    target.iv_engine_anim = Utils.findRequiredViewAsType(source, R.id.iv_engine_anim, "field 'iv_engine_anim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_air, "method 'openAir'");
    airClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAir(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Car25Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_car_number = null;
    target.btn_trunk = null;
    target.btn_lock = null;
    target.tv_door_l1 = null;
    target.tv_door_l2 = null;
    target.tv_door_r1 = null;
    target.tv_door_r2 = null;
    target.lock_status = null;
    target.tv_temp = null;
    target.tv_dy = null;
    target.tv_start_time = null;
    target.tv_speed = null;
    target.tv_mileage = null;
    target.btn_find = null;
    target.btn_ble = null;
    target.tv_net = null;
    target.tv_gps = null;
    target.btn_unlock = null;
    target.btn_engine = null;
    target.iv_net_status = null;
    target.iv_gps_status = null;
    target.tv_trunk = null;
    target.tv_close_simulator = null;
    target.tv_light = null;
    target.iv_engine_anim = null;

    airClickView.setOnClickListener(null);
    airClickView = null;
  }
}
