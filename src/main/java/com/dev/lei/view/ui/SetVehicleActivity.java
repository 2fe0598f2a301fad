/*
 * Screen for typing a vehicle plate on a popup keyboard and sending it for the SkeyBean passed in
 * through start. The keyboard's change listener copies each new input into the plate field. The
 * submit button reads that field, checks its length and calls setSkeyPlateNo, with PlateCallback
 * toasting the result.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.view.widget.keyboard.KeyboardInputListener;
import com.dev.lei.view.widget.keyboard.KeyboardSwitchListener;
import com.dev.lei.view.widget.keyboard.PopupKeyboard;
import com.dev.lei.view.widget.keyboard.view.InputView;

public class SetVehicleActivity extends BaseActivity {

    private boolean keyboardShown = false;
    private PopupKeyboard keyboard;
    private InputView inputView;
    private Button submitButton;
    /**
     * Latest keyboard content. It stays null until the first change event, and the empty check in
     * submitPlate catches that case.
     */
    private String plate;

    private void onBackClicked(View view) {
        finish();
    }

    private void submitPlate(SkeyBean skeyBean, View view) {
        // A plate needs at least 7 characters
        if (StringUtils.isEmpty(plate) || plate.length() < 7) {
            // Example: a six-character input stops here and no request is sent.
            ToastUtils.showLong("请输入有效车牌");
            return;
        }

        // Sends the car id and key id of the bean received through the intent, together with the
        // typed plate.
        ApiClient.getInstance().setSkeyPlateNo(skeyBean.get_carId(), skeyBean.getSkeyId(), plate, new PlateCallback(this));
    }

    public static void start(SkeyBean skeyBean) {
        Intent toIntent = new Intent(ActivityUtils.getTopActivity(), SetVehicleActivity.class);
        // The bean travels as a Serializable extra under key_intent, and initView reads it back
        // with the same key.
        toIntent.putExtra("key_intent", skeyBean);
        ActivityUtils.startActivity(toIntent);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

        SkeyBean minType = (SkeyBean) getIntent().getSerializableExtra("key_intent");

        findView(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
        inputView = findView(R.id.input_view);

        Button btnRight = findView(R.id.btn_right);
        submitButton = findView(R.id.btn_set);

        keyboard = new PopupKeyboard(this);
        // Binds the keyboard to the input view before the engine and controller are configured
        // below.
        keyboard.attach(inputView, this);

        keyboard.getKeyboardEngine().setHideOKKey(keyboardShown);

        keyboard.getController()
                .setDebugEnabled(true)
                .bindLockTypeProxy(new KeyboardSwitchListener.ButtonKeyboardListener(btnRight) {
                    @Override
                    public void onNumberTypeChanged(boolean isPWD) {
                        super.onNumberTypeChanged(isPWD);
                        btnRight.setText(isPWD ? "" : "");
                    }
                });

        keyboard.getController()
                .addOnInputChangedListener(new KeyboardInputListener() {
                    @Override
                    public void onCompleted(String content, boolean isOutText) {
                        keyboard.dismiss(SetVehicleActivity.this);
                    }

                    @Override
                    public void onChanged(String content, boolean isPal) {
                        // When the listener reports isPal, the keyboard closes, but the content is
                        // still stored as the plate.
                        if (isPal)
                            keyboard.dismiss(SetVehicleActivity.this);

                        plate = content;
                    }
                });

        submitButton.setOnClickListener(v -> submitPlate(minType, v));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selects the first plate field again on every resume, including after returning from
        // another screen.
        inputView.performFirstFieldView();
    }
}
