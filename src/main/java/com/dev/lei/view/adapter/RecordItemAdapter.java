/*
 * Binds drive-record rows with mileage, duration in hours and minutes, average and top speed, and
 * start and end times and addresses. Tapping a row stamps the current car's id and type 2 onto the
 * record and opens the detail screen. The parse button is shown only when the start address is
 * empty, and it passes the record and its list index to the subclass through onParseRecord. The
 * delete button asks for confirmation, calls the server, and on success drops the record from the
 * local data and redraws the list.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.DriveDetailActivity;
import com.dev.lei.view.widget.InputDialog;

public abstract class RecordItemAdapter extends BaseQuickAdapter<DriveRecordBean, BaseViewHolder> {

    public RecordItemAdapter() {
        super(R.layout.item_driving_record_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriveRecordBean item) {
        TextView tvParse = helper.getView(R.id.tv_parse);
        int totalMinute;
        // totalMinute is assigned inside the format arguments so hours and leftover minutes come
        // from one division: 7380 seconds gives 123 minutes, shown as 2 hours and 3 minutes.
        // Integer division drops any leftover seconds.
        helper.setText(R.id.tv_mileage, item.getTotalMileage() + "KM").setText(R.id.tv_time,
                Utils.getApp().getString(R.string.drive_time_text, "" + (totalMinute = item.getTotalSecond() / 60) / 60, "" + totalMinute % 60)
        ).setText(R.id.tv_avg, item.getAvgSpeed() + "Km/h").setText(R.id.tv_max, item.getMaxSpeed() + "Km/h")
                .setText(R.id.date, item.getBeginTime()).setText(R.id.tv_start_address, item.getBeginAddress())
                .setText(R.id.date1, item.getEndTime()).setText(R.id.tv_end_address, item.getEndAddress());
        // The parse action appears only when the start address is null or zero-length. Both
        // visibility states are set, so a recycled row never keeps the previous item's visibility.
        tvParse.setVisibility(StringUtils.isEmpty(item.getBeginAddress()) ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because holders are recycled, so each one replaces the
        // previous item's listener. If there is no current car, the tap does nothing.
        helper.itemView.setOnClickListener(v -> {
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            if (car != null) {
                // The bean in the list is changed in place before it goes to the detail screen, so
                // these values stay on the list item afterwards.
                item.set_carId(car.getCarId());
                item.set_type(2);
                DriveDetailActivity.start(item);
            }
        });
        tvParse.setOnClickListener(v -> onParseClick(item, v));
        helper.getView(R.id.tv_delete).setOnClickListener(v -> onDeleteClick(item, v));
    }

    private void onParseClick(DriveRecordBean item, View v) {
        // getItemPosition looks up the item's current index in the adapter's data list rather than
        // using a captured bind position, so the index stays correct after earlier rows are
        // removed.
        onParseRecord(item, getItemPosition(item));
    }


    private void onDeleteClick(DriveRecordBean item, View v) {
        confirmDelete(item);
    }

    /**
     * The dialog is attached to whatever activity is on top, and cancelling only dismisses it.
     */
    private void confirmDelete(DriveRecordBean bean) {
        new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_travel))
                .setButtonListener(new InputDialog.OnDialogButtonListener() {
                    @Override
                    public void onCancel(InputDialog inputDialog) {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(final InputDialog inputDialog) {
                        inputDialog.dismiss();
                        // The server identifies the trip by record id, current car id, and begin
                        // and end time. The dialog closes before the request, so a failed request
                        // leaves the list as it was.
                        ApiClient.getInstance().deleteTravel(bean.getId(), UserSession.getCurrentCarId(), bean.getBeginTime(), bean.getEndTime(), new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object object, String msg) {
                                ToastUtils.showShort(msg);
                                // The bean is removed by object equality, and then every row is
                                // redrawn.
                                RecordItemAdapter.this.getData().remove(bean);
                                RecordItemAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(int code, String message, Throwable error) {

                            }
                        });
                    }

                })
                .show();
    }

    /**
     * Hook for subclasses, called with the tapped record and its index in the data list.
     */
    public abstract void onParseRecord(DriveRecordBean item, int itemPosition);
}
