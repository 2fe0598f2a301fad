/*
 * Lists alarm and notice messages whose text and timestamp depend on app language and the entry's
 * device type. A long press deletes an entry after confirmation in an InputDialog. On the
 * non-Chinese path every entry is shown from its alarm type; otherwise only device types 2 and 100
 * are bound. Deletion calls a different API per device type and removes the entry from the data
 * only when that call succeeds; on failure it shows the server message as a toast.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.HttpCode;
import com.dev.lei.view.widget.InputDialog;

public class MessageAdapter extends BaseAdapter<AlarmListBean, BaseViewHolder> {
    public MessageAdapter() {
        super(R.layout.item_message_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlarmListBean alarmList) {
        // The text is looked up from the alarm type through HttpCode. If that yields nothing, the
        // alarm name with the type appended is used, so name "X" with type 5 gives "X5". The plate
        // number is placed in front, separated by a space.
        if (AppConfig.isNotChinese()) {
            int alarmType = alarmList.getAlarmType();
            String msg = HttpCode.getErrorMessageOrCode(alarmType);
            if (StringUtils.isEmpty(msg)) {
                msg = alarmList.getAlarmName() + alarmType;
            }
            holder.setText(R.id.msg, alarmList.getPlateNo() + " " + msg);
            holder.setText(R.id.time, alarmList.getGpsTime());
            holder.itemView.setOnLongClickListener(view -> onLongClickAlarm(alarmList, view));
            // Returning here stops the device-type branches below from overwriting the texts and
            // listener just set.
            return;
        }
        // Type 2 rows show a fixed prefix plus the alarm name with the GPS time. Type 100 rows
        // show the prefix plus the comment with the create time. Rows of any other type get no
        // text or listener in this bind.
        if (alarmList.get_device_type() == 2) {
            holder.setText(R.id.msg, "提醒:" + alarmList.getAlarmName());
            holder.setText(R.id.time, alarmList.getGpsTime());
            holder.itemView.setOnLongClickListener(view -> onLongClickWarning(alarmList, view));
        } else if (alarmList.get_device_type() == 100) {
            holder.setText(R.id.msg, "提醒:" + alarmList.getComment());
            holder.setText(R.id.time, alarmList.getCreateTime());
            holder.itemView.setOnLongClickListener(view -> onLongClickNotice(alarmList, view));
        }
    }

    /**
     * All three long-press handlers open the same dialog. Returning true consumes the long press
     * so no regular click follows it.
     */
    private boolean onLongClickNotice(AlarmListBean alarmList, View view) {
        showDeleteDialog(alarmList);
        return true;
    }

    private boolean onLongClickWarning(AlarmListBean alarmList, View view) {
        showDeleteDialog(alarmList);
        return true;
    }

    private boolean onLongClickAlarm(AlarmListBean alarmList, View view) {
        showDeleteDialog(alarmList);
        return true;
    }

    private void showDeleteDialog(AlarmListBean alarmList) {
        new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_item))
                .setButtonListener(new InputDialog.OnDialogButtonListener() {
                    @Override
                    public void onCancel(InputDialog dialog) {
                        // Cancel only closes the dialog; no request is made and the entry stays.
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InputDialog dialog) {
                        // The dialog closes before the request starts, so the outcome is seen only
                        // as a toast or as the row disappearing.
                        dialog.dismiss();
                        // The request is chosen by device type, not by language. An entry of any
                        // other type closes the dialog without sending anything.
                        if (alarmList.get_device_type() == 2) {
                            // Type 2 deletion sends the alarm id, car id, receive time and object
                            // id.
                            ApiClient.getInstance().deleteAlarm(alarmList.getId(), alarmList.getCarId(), alarmList.getRcvTime(), alarmList.getObjectId(), new HttpCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    // Removing by object finds the entry even if positions shifted
                                    // during the request; notifyDataSetChanged then redraws the
                                    // whole list.
                                    getData().remove(alarmList);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(int code, String msg, Throwable error) {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        } else if (alarmList.get_device_type() == 100) {
                            // Type 100 entries go through addDoorKey with the car id and the entry
                            // id, and leave the list only when that call succeeds.
                            ApiClient.getInstance().addDoorKey(alarmList.getCarId(), alarmList.getId(), new HttpCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    getData().remove(alarmList);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(int code, String msg, Throwable error) {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        }
                    }
                }).show();
    }
}
