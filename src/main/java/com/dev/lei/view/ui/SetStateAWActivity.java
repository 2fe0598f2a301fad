/*
 * A settings screen for one device: fourteen switch rows each send a one-bit command, and their
 * states are read back from host data. initView reads the device address written by start(), binds
 * the labels, attaches the switch listeners and calls sendCommandSix. A loaded HostAWBean arrives
 * in onHostAWLoaded, and applyStateBytes sets each switch from a bit of its D16 array. Row 12 has
 * no switch and opens SetBMAWActivity for the same address. The title's right-hand action either
 * closes the screen or calls loadBoxVersion.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HostAWBean;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import packet.CommandBuilder;

public class SetStateAWActivity extends BaseHostAWActivity {

    private Label51 stateLabel12;
    private Label51 stateLabel21;
    private Label51 stateLabel22;
    private Label51 stateLabel23;
    private Label51 stateLabel24;
    private Label51 stateLabel25;
    private Label51 stateLabel26;
    private Label51 stateLabel27;
    private Label51 stateLabel28;
    private Label51 stateLabel29;
    private Label51 stateLabel2A;
    private Label51 stateLabel2B;
    private Label51 stateLabel2C;
    private Label51 stateLabel2D;
    private Label51 stateLabel2E;

    private void onStateSwitch22(CompoundButton button, boolean isChecked) {
        // Checked sends the formatted 1 and unchecked the formatted 0, wrapped by
        // CommandBuilder.build; the other onStateSwitch handlers follow the same pattern for the
        // label they are bound to.
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch23(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch24(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch25(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch26(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch27(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch28(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    // bytes 2 and 3 carry one switch state per bit
    private void applyStateBytes(byte[] bytes) {
        // Byte 2 drives rows 21 to 28 with isBitSet indexes 0 to 7 in order, and byte 3 drives
        // rows 29 to 2E with indexes 0 to 5; indexes 6 and 7 of byte 3 are not read. The array
        // must hold at least four bytes or these reads throw ArrayIndexOutOfBoundsException.
        byte b21 = bytes[2];
        byte b22 = bytes[3];
        stateLabel21.setSwitch(isBitSet(b21, 0));
        stateLabel22.setSwitch(isBitSet(b21, 1));
        stateLabel23.setSwitch(isBitSet(b21, 2));
        stateLabel24.setSwitch(isBitSet(b21, 3));
        stateLabel25.setSwitch(isBitSet(b21, 4));
        stateLabel26.setSwitch(isBitSet(b21, 5));
        stateLabel27.setSwitch(isBitSet(b21, 6));
        stateLabel28.setSwitch(isBitSet(b21, 7));
        stateLabel29.setSwitch(isBitSet(b22, 0));
        stateLabel2A.setSwitch(isBitSet(b22, 1));
        stateLabel2B.setSwitch(isBitSet(b22, 2));
        stateLabel2C.setSwitch(isBitSet(b22, 3));
        stateLabel2D.setSwitch(isBitSet(b22, 4));
        stateLabel2E.setSwitch(isBitSet(b22, 5));
    }

    public static void start(String deviceAddress) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetStateAWActivity.class);
        // The address goes under the extra key that initView reads back with getStringExtra, so
        // both places must use the same key.
        intent.putExtra("", deviceAddress);
        ActivityUtils.startActivity(intent);
    }

    private void onRequestResult(int position, String msg) {
        // Position 0 of the title's right-hand action finishes the activity; any other position
        // calls loadBoxVersion instead.
        if (position == 0) {
            finish();
            return;
        }
        loadBoxVersion();
    }

    private void openBMAW(View v) {
        // Passes this screen's device address and false on to SetBMAWActivity.start.
        SetBMAWActivity.start(deviceAddress, false);
    }

    private void onStateSwitch29(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch2A(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch2B(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch2C(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch2D(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void onStateSwitch2E(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_state;
    }

    @Override
    void onHostAWLoaded(HostAWBean hostAWBean) {
        // Only the D16 array is used here; applyStateBytes reads its bytes 2 and 3.
        applyStateBytes(hostAWBean.getD16());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // Listeners are attached in this method, so initListener stays empty.
        deviceAddress = getIntent().getStringExtra("");

        setTitleWithRightText("", "", this::onRequestResult);

        stateLabel12 = (Label51) findView(R.id.l_state_12);
        stateLabel21 = (Label51) findView(R.id.l_state_21);
        stateLabel22 = (Label51) findView(R.id.l_state_22);
        stateLabel23 = (Label51) findView(R.id.l_state_23);
        stateLabel24 = (Label51) findView(R.id.l_state_24);
        stateLabel25 = (Label51) findView(R.id.l_state_25);
        stateLabel26 = (Label51) findView(R.id.l_state_26);
        stateLabel27 = (Label51) findView(R.id.l_state_27);
        stateLabel28 = (Label51) findView(R.id.l_state_28);
        stateLabel29 = (Label51) findView(R.id.l_state_29);
        stateLabel2A = (Label51) findView(R.id.l_state_2A);
        stateLabel2B = (Label51) findView(R.id.l_state_2B);
        stateLabel2C = (Label51) findView(R.id.l_state_2C);
        stateLabel2D = (Label51) findView(R.id.l_state_2D);
        stateLabel2E = (Label51) findView(R.id.l_state_2E);

        // Row 12 only gets a click listener; applyStateBytes does not set it and it sends no
        // command itself.
        stateLabel12.setOnClickListener(this::openBMAW);

        stateLabel21.setSwitchListener(this::onStateSwitch21);
        stateLabel22.setSwitchListener(this::onStateSwitch22);
        stateLabel23.setSwitchListener(this::onStateSwitch23);
        stateLabel24.setSwitchListener(this::onStateSwitch24);
        stateLabel25.setSwitchListener(this::onStateSwitch25);
        stateLabel26.setSwitchListener(this::onStateSwitch26);
        stateLabel27.setSwitchListener(this::onStateSwitch27);
        stateLabel28.setSwitchListener(this::onStateSwitch28);
        stateLabel29.setSwitchListener(this::onStateSwitch29);
        stateLabel2A.setSwitchListener(this::onStateSwitch2A);
        stateLabel2B.setSwitchListener(this::onStateSwitch2B);
        stateLabel2C.setSwitchListener(this::onStateSwitch2C);
        stateLabel2D.setSwitchListener(this::onStateSwitch2D);
        stateLabel2E.setSwitchListener(this::onStateSwitch2E);

        // Called only after every label is bound, because applyStateBytes dereferences each one
        // when host data is loaded.
        sendCommandSix();
    }

    private void onStateSwitch21(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    @Override
    protected void initListener() {
    }

}
