/*
 * Binds each door the user can access to a management card, deciding from the authorization id
 * whether the door is the user's own or was shared with them. Own doors may open the authorization
 * and terminal screens. Shared doors get a no-permission hint from those two buttons, while
 * settings stay open to both. Each click first passes ClickControl.isFastClick so repeated taps
 * are ignored. The card also marks the door that matches DoorManager's current door and reports
 * whether any lock is bound.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.AddWifiLockActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.DoorSetActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;

public class DoorManagerAdapter extends BaseAdapter<DoorInfoBean, BaseViewHolder> {

    public DoorManagerAdapter() {
        super(R.layout.item_door_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DoorInfoBean item) {
        int enableColor = ContextCompat.getColor(Utils.getApp(), R.color.buy_text_desc_color);
        int disableColor = ContextCompat.getColor(Utils.getApp(), R.color.color_car_list_color);

        // An empty or absent authorizeId means the door was not shared to this user, so it counts
        // as the user's own.
        final boolean isOwnDoor = StringUtils.isEmpty(item.getAuthorizeId());
        DoorInfoBean currentDoor = DoorManager.getInstance().getCurrentDoor();
        // Doors are compared by id rather than by object, and INVISIBLE keeps the label's space so
        // rows stay aligned whether or not it shows.
        helper.getView(R.id.tv_current).setVisibility(currentDoor.getDoorId().equals(item.getDoorId()) ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.iv_is_user).setVisibility(isOwnDoor ? View.INVISIBLE : View.VISIBLE);
        helper.setText(R.id.tv_name, item.getCityName() + item.getLoupan() + item.getHouseNo());

        LinearLayout llTerminal = helper.getView(R.id.ll_terminal);
        LinearLayout llAuthor = helper.getView(R.id.ll_author);
        LinearLayout llRenew = helper.getView(R.id.ll_renew);
        LinearLayout llSet = helper.getView(R.id.ll_set);
        ImageView ivAuthor = helper.getView(R.id.iv_author);
        ImageView ivTerminal = helper.getView(R.id.iv_terminal);
        ImageView ivSet = helper.getView(R.id.iv_car_set);
        ivAuthor.setEnabled(isOwnDoor);
        ivTerminal.setEnabled(isOwnDoor);
        ivSet.setEnabled(true);
        // Own doors draw these two labels in color_car_list_color and shared doors in
        // buy_text_desc_color; the icons' enabled state follows the same ownership flag.
        helper.setTextColor(R.id.tv_author, isOwnDoor ? disableColor : enableColor);
        helper.setTextColor(R.id.tv_terminal, isOwnDoor ? disableColor : enableColor);
        //用户授权
        llAuthor.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            if (isOwnDoor) {
                AuthorListActivity.start(new AuthorData<>(100, item));
            } else {
                MessageHelper.getInstance().showNoPermissionHint();
            }
        });
        //终端
        llTerminal.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            if (!isOwnDoor) {
                MessageHelper.getInstance().showNoPermissionHint();
                return;
            }
            // With at least one bound lock, the terminal screen opens with the door wrapped in a
            // new CarInfoBean and type code 100. With none, the user is sent to add a Wi-Fi lock
            // for this door id.
            if (item.getLockInfos() != null && item.getLockInfos().size() > 0) {
                CarInfoBean carBean = new CarInfoBean();
                carBean.set_door(item);
                TerminalOperateActivity.start(carBean, 100);
            } else {
                AddWifiLockActivity.start(item.getDoorId());
            }
        });
        //设置
        llSet.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            DoorSetActivity.start(item);
        });

        // This is the same bound-lock test as the terminal button, so the status text agrees with
        // where that button leads.
        boolean isBindLock = item.getLockInfos() != null && item.getLockInfos().size() > 0;
        helper.setText(R.id.tv_gps_status, isBindLock ? R.string.door_gps_bind : R.string.door_gps_unbind);
        helper.setTextColor(R.id.tv_gps_status, isBindLock ? disableColor : enableColor);
    }

}
