/*
 * Renders the car management list, where each entry is either a car card or an "add car" entry,
 * chosen by the bean's item type. Car cards show the plate, brand, bluetooth and GPS activation.
 * Each action icon and label is tinted active or inactive depending on whether the car is an
 * authorized car and whether it has GPS. Every action click is first debounced by ClickControl. It
 * then stores the car as the session's current car and redraws the whole list so the current-car
 * marker moves. Only after that does it open the matching screen or show a toast.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.AppConfig;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.WxAuthorActivity;

import java.util.List;

public class CarManagerAdapter extends BaseMultiItemAdapter<CarInfoBean, BaseViewHolder> {
    /**
     * These item type values must come from CarInfoBean.getItemType() for convert to bind the car
     * layout or the add-car layout. Any other value leaves the row unbound.
     */
    public static final int itemTypeCar = 10;
    public static final int itemTypeAddCar = 11;

    public CarManagerAdapter(List<CarInfoBean> data) {
        super(data);
        // The car layout is picked once, at construction, so a later CarType change does not
        // affect an adapter that is already built.
        addItemType(itemTypeCar, getCarItemLayout());
        addItemType(itemTypeAddCar, R.layout.item_car_manager_add);
    }

    private int getCarItemLayout() {
        // Three car types share the alternate card layout; every other type uses the default one,
        // and convert looks up the same view ids in either.
        if (CarType.isCar25() || CarType.isCar27() || CarType.isCar28()) {
            return R.layout.item_car_manager25;
        } else {
            return R.layout.item_car_manager;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CarInfoBean item) {
        if (item.getItemType() == itemTypeCar) {
            CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
            // getCarId() of the session car is dereferenced, so the session car must carry an id.
            // A null session car just means no row is marked current.
            boolean isCurrentCar = currentCar != null && currentCar.getCarId().equals(item.getCarId());

            int activeColor = ContextCompat.getColor(getContext(), R.color.color_car_list_color);
            int inactiveColor = ContextCompat.getColor(getContext(), R.color.buy_text_desc_color);

            LinearLayout llTerminal = holder.getView(R.id.ll_terminal);
            LinearLayout llAuthor = holder.getView(R.id.ll_author);
            LinearLayout llRenew = holder.getView(R.id.ll_renew);
            LinearLayout llCarSet = holder.getView(R.id.ll_car_set);
            LinearLayout llWxAuthor = holder.getView(R.id.ll_wx_author);

            // GONE rather than INVISIBLE lets the remaining actions take the space of the Wx
            // author entry when it is unsupported.
            llWxAuthor.setVisibility(AppConfig.isWxJcSupported() ? View.VISIBLE : View.GONE);

            ImageView ivCarIcon = holder.getView(R.id.iv_car_icon);
            ImageView ivTerminal = holder.getView(R.id.iv_terminal);
            ImageView ivAuthor = holder.getView(R.id.iv_author);
            ImageView ivRenew = holder.getView(R.id.iv_renew);
            ImageView ivWxAuthor = holder.getView(R.id.iv_wx_author);
            ImageView ivCarSet = holder.getView(R.id.iv_car_set);

            holder.setVisible(R.id.tv_current_car, isCurrentCar);
            holder.setVisible(R.id.iv_is_our, item.isAuthorizeCar());

            holder.setText(R.id.tv_plate_number, item.getPlateNo());
            holder.setText(R.id.tv_car_brand, item.getBrandName());

            // Bluetooth counts as activated only when a bluetooth record exists and is_isNFCBle is
            // false. For example, a car with bluetooth data and that flag true still shows the
            // not-activated text in the inactive color.
            boolean isBleActivated = item.getBluetooth() != null && !item.is_isNFCBle();
            holder.setText(R.id.tv_ble_status,
                    isBleActivated ? R.string.ble_activate : R.string.ble_no_activate);
            holder.setTextColor(R.id.tv_ble_status,
                    isBleActivated ? activeColor : inactiveColor);

            boolean isGpsActivated = item.getGps() != null;
            holder.setText(R.id.tv_gps_status,
                    isGpsActivated ? R.string.terminal_activate : R.string.terminal_no_activate);
            holder.setTextColor(R.id.tv_gps_status,
                    isGpsActivated ? activeColor : inactiveColor);

            // Authorized cars get the inactive color on the author and Wx author entries, because
            // tapping either of them only shows a no-permission toast for such cars.
            holder.setTextColor(R.id.tv_wx_author,
                    item.isAuthorizeCar() ? inactiveColor : activeColor);

            ivTerminal.setColorFilter(activeColor);
            ivCarSet.setColorFilter(activeColor);
            ivAuthor.setColorFilter(item.isAuthorizeCar() ? inactiveColor : activeColor);
            ivWxAuthor.setColorFilter(item.isAuthorizeCar() ? inactiveColor : activeColor);
            // Renew is greyed when GPS is absent, matching onRenewClick, which needs the GPS id.
            ivRenew.setColorFilter(item.getGps() == null ? inactiveColor : activeColor);

            // For car type 13 no brand logo is loaded, so the icon is left as the layout defines
            // it.
            if (!CarType.isCar13()) {
                GlideUtil.loadNoPlace(item.getBrandLogo(), ivCarIcon);
            }

            // Listeners are rebound on every bind, so each click acts on the item currently bound
            // to that holder.
            llTerminal.setOnClickListener(view -> onTerminalClick(item, view));
            llAuthor.setOnClickListener(view -> onAuthorClick(item, view));

            holder.setTextColor(R.id.tv_author,
                    ContextCompat.getColor(Utils.getApp(),
                            item.isAuthorizeCar() ? R.color.buy_text_desc_color : R.color.color_car_list_color));
            holder.setTextColor(R.id.tv_author,
                    ContextCompat.getColor(Utils.getApp(),
                            item.isAuthorizeCar() ? R.color.buy_text_desc_color : R.color.color_car_list_color));

            holder.setTextColor(R.id.tv_renew,
                    ContextCompat.getColor(Utils.getApp(),
                            item.getGps() != null ? R.color.color_car_list_color : R.color.buy_text_desc_color));

            llRenew.setOnClickListener(view -> onRenewClick(item, view));
            llCarSet.setOnClickListener(view -> onCarSetClick(item, view));
            llWxAuthor.setOnClickListener(view -> onWxAuthorClick(item, view));

        } else if (item.getItemType() == itemTypeAddCar) {
            // The whole add-car row is clickable and opens quick binding without touching the
            // session car.
            holder.itemView.setOnClickListener(v -> QuickBindActivity.start());
        }
    }

    /**
     * Saving the car before launching makes the terminal screen and the list agree on which car is
     * current.
     */
    private void onTerminalClick(CarInfoBean item, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        saveCar(item);
        CarTerminalActivity.launch(item);
    }

    /**
     * The car is stored as current even when the action is refused. For example, tapping author on
     * an authorized car marks it current and then only shows the no-permission toast.
     */
    private void onAuthorClick(CarInfoBean item, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        saveCar(item);
        if (!item.isAuthorizeCar()) {
            AuthorListActivity.start(new AuthorData<>(2, item));
            return;
        }
        ToastUtils.showShort(R.string.hint_no_permission);
    }

    /**
     * Only cars with GPS open renewal, passing the GPS id and the car id. Otherwise the
     * not-activated text appears as a toast, after the car has already been made current.
     */
    private void onRenewClick(CarInfoBean item, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        saveCar(item);
        if (item.getGps() != null) {
            CarRenewActivity.start2( item.getGps().getGpsId(), item.getCarId());
        } else {
            ToastUtils.showShort(R.string.terminal_no_activate);
        }
    }

    private void onCarSetClick(CarInfoBean item, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        saveCar(item);
        CarSetActivity.launch(item);
    }

    private void onWxAuthorClick(CarInfoBean item, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        saveCar(item);
        if (!item.isAuthorizeCar()) {
            WxAuthorActivity.start(item);
            return;
        }
        ToastUtils.showShort(R.string.hint_no_permission);
    }

    /**
     * notifyDataSetChanged redraws every row, so the current-car label moves to this car on the
     * next bind. Notifying only this row would leave the previous car's row still marked.
     */
    private void saveCar(CarInfoBean item) {
        UserSession.getInstance().setCurrentCar(item);
        notifyDataSetChanged();
    }
}
