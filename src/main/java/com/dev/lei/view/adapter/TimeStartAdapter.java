/*
 * Lists a car's timed engine-start clocks, each with its time as HH:MM, a weekday description and
 * an enable switch. A tap opens the editor with the car and the clock. A long press asks for
 * confirmation and removes the clock after the server deletes it. The switch sends the requested
 * state to the server and shows that state only after success. carInfo is fixed at construction
 * and passed to every editor.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClockUtil;
import com.dev.lei.view.ui.SetEngineAlarmActivity;
import com.dev.lei.view.widget.InputDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class TimeStartAdapter extends BaseAdapter<ClockItem, BaseViewHolder> {
    private final CarInfoBean carInfo;

    public TimeStartAdapter(CarInfoBean car) {
        super(R.layout.item_time_start);
        carInfo = car;
    }

    @Override
    protected void convert(BaseViewHolder holder, ClockItem item) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvDesc = holder.getView(R.id.tv_desc);
        SwitchButton sbBtn = holder.getView(R.id.switch_button);
        // Hour and minute are padded to two digits, so 7 and 5 give "07:05" and 14 and 30 give
        // "14:30".
        tvTime.setText((item.getHour() > 9 ? item.getHour() + "" : 0 + "" + item.getHour())
                + ":" + (item.getMinute() > 9 ? item.getMinute() + "" : "0" + item.getMinute()));
        tvDesc.setText(ClockUtil.getClockDesc(item.getWeekday()));
        // Only the value 1 shows as enabled; any other value leaves the switch off.
        sbBtn.setChecked(item.getIsEnable() == 1);
        sbBtn.setOnClickListener(v -> onSwitchClick(item, sbBtn, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(item, v));
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void openEditor(ClockItem item) {
        SetEngineAlarmActivity.start(carInfo,item);
    }

    private void onSwitchClick(ClockItem item, SwitchButton sbBtn, View v) {
        toggleEnable(item, sbBtn);
    }

    private boolean onItemLongClick(ClockItem item, View v) {
        return confirmDelete(item);
    }

    private void onItemClick(ClockItem item, View v) {
        openEditor(item);
    }

    private void toggleEnable(ClockItem item, SwitchButton sbBtn) {
        // The state read here is sent as the requested value. The switch is then set back to the
        // opposite state until the server answers.
        boolean enable = sbBtn.isChecked();
        sbBtn.setChecked(!enable);
        ApiClient.getInstance().setClockEnabled(item.getClockId(), enable, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                // Model and switch are updated together only after the server accepts the change.
                item.setIsEnable(enable ? 1 : 0);
                sbBtn.setChecked(enable);
            }

            @Override
            public void onError(int code, String message, Throwable error) {
                // On failure a message is shown and the switch keeps its reverted state.
                ToastUtils.showShort(message);
            }
        });
    }

    private boolean confirmDelete(ClockItem item) {
        new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_block))
                .setButtonListener(new InputDialog.OnDialogButtonListener() {
                    @Override
                    public void onCancel(InputDialog inputDialog) {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(final InputDialog inputDialog) {
                        inputDialog.dismiss();
                        ApiClient.getInstance().deleteClock(item.getClockId(), new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object object, String msg) {
                                ToastUtils.showShort(msg);
                                // The clock is removed by object equality, and then every row is
                                // redrawn.
                                TimeStartAdapter.this.getData().remove(item);
                                TimeStartAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(int code, String message, Throwable error) {
                                ToastUtils.showShort(message);
                            }
                        });
                    }

                })
                .show();
        // Returning true consumes the long press, so the normal click does not also open the
        // editor.
        return true;
    }


}
