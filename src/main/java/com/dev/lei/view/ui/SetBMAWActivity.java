/*
 * Shows sixteen on/off switches whose states come from two bytes, taken either from host data
 * passed to onHostAWLoaded or from a Bluetooth reply that starts with "1604"; both paths decode
 * through applyBits. Flipping a switch packs its index and new state into one value and sends it
 * with sendCommand. When Bluetooth is in use and connected, the start-up request sendCommandSix
 * runs again 1.5 seconds later. The listener loop walks bmLabels, so initView must fill that list
 * before initListener can attach anything.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.HostAWBean;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import java.util.ArrayList;
import java.util.List;

import packet.CommandBuilder;

/**
 * Inherits deviceAddress, useBle, handler, sendCommand, isBitSet and the onHostAWLoaded and
 * onBleData hooks, none of which are declared here.
 */
public class SetBMAWActivity extends BaseHostAWActivity {
    private Label51 bmLabel1;
    private Label51 bmLabel2;
    private Label51 bmLabel3;
    private Label51 bmLabel4;
    private Label51 bmLabel5;
    private Label51 bmLabel6;
    private Label51 bmLabel7;
    private Label51 bmLabel8;
    private Label51 bmLabel9;
    private Label51 bmLabel10;
    private Label51 bmLabel11;
    private Label51 bmLabel12;
    private Label51 bmLabel13;
    private Label51 bmLabel14;
    private Label51 bmLabel15;
    private Label51 bmLabel16;

    /**
     * Holds the same sixteen labels in switch order, so a list index is the switch position that
     * onSwitchChanged packs into the command.
     */
    private List<Label51> bmLabels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_bm;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // start writes these extras under the same keys; useBle falls back to false when the extra
        // is absent.
        deviceAddress = getIntent().getStringExtra("key_intent");
        useBle = getIntent().getBooleanExtra("key_intent_2",false);
        // Position 0 of the title action closes the screen, and any other position sends the
        // start-up request again.
        setTitleWithRightText("", "", new ZLAction<String>() {
            @Override
            public void onAction(int position, String data) {
                if (position == 0) {
                    finish();
                } else {
                    sendCommandSix();
                }
            }
        });

        bmLabel1 = findView(R.id.l_bm_1);
        bmLabel2 = findView(R.id.l_bm_2);
        bmLabel3 = findView(R.id.l_bm_3);
        bmLabel4 = findView(R.id.l_bm_4);
        bmLabel5 = findView(R.id.l_bm_5);
        bmLabel6 = findView(R.id.l_bm_6);
        bmLabel7 = findView(R.id.l_bm_7);
        bmLabel8 = findView(R.id.l_bm_8);
        bmLabel9 = findView(R.id.l_bm_9);
        bmLabel10 = findView(R.id.l_bm_10);
        bmLabel11 = findView(R.id.l_bm_11);
        bmLabel12 = findView(R.id.l_bm_12);
        bmLabel13 = findView(R.id.l_bm_13);
        bmLabel14 = findView(R.id.l_bm_14);
        bmLabel15 = findView(R.id.l_bm_15);
        bmLabel16 = findView(R.id.l_bm_16);

        bmLabels.add(bmLabel1);
        bmLabels.add(bmLabel2);
        bmLabels.add(bmLabel3);
        bmLabels.add(bmLabel4);
        bmLabels.add(bmLabel5);
        bmLabels.add(bmLabel6);
        bmLabels.add(bmLabel7);
        bmLabels.add(bmLabel8);
        bmLabels.add(bmLabel9);
        bmLabels.add(bmLabel10);
        bmLabels.add(bmLabel11);
        bmLabels.add(bmLabel12);
        bmLabels.add(bmLabel13);
        bmLabels.add(bmLabel14);
        bmLabels.add(bmLabel15);
        bmLabels.add(bmLabel16);

        // Asks for the current switch states as soon as the views exist.
        sendCommandSix();
    }

    @Override
    public void onBleData(BleReceiveData data) {
        super.onBleData(data);
        String value = data.getValue();
        // Only the Bluetooth path is handled here; the first four hex characters are dropped and
        // the rest become the two switch bytes. For "16040502" the bytes are 0x05 and 0x02, which
        // turn on switches 1, 3 and 10.
        if (useBle&&value.startsWith("1604")) {
            LogUtils.d("收到拨码数据："+value+" "+value.substring(4));
           applyBits(ConvertUtils.hexString2Bytes(value.substring(4)));
        }
    }

    // two bytes, one bit per switch, low bit first
    private void applyBits(byte[] sectionBm) {
        // Only the first two bytes are read, so the array must hold at least two; any extra bytes
        // are ignored.
        byte b1 = sectionBm[0];
        byte b2 = sectionBm[1];

        bmLabel1.setSwitch(isBitSet(b1, 0));
        bmLabel2.setSwitch(isBitSet(b1, 1));
        bmLabel3.setSwitch(isBitSet(b1, 2));
        bmLabel4.setSwitch(isBitSet(b1, 3));
        bmLabel5.setSwitch(isBitSet(b1, 4));
        bmLabel6.setSwitch(isBitSet(b1, 5));
        bmLabel7.setSwitch(isBitSet(b1, 6));
        bmLabel8.setSwitch(isBitSet(b1, 7));
        bmLabel9.setSwitch(isBitSet(b2, 0));
        bmLabel10.setSwitch(isBitSet(b2, 1));
        bmLabel11.setSwitch(isBitSet(b2, 2));
        bmLabel12.setSwitch(isBitSet(b2, 3));
        bmLabel13.setSwitch(isBitSet(b2, 4));
        bmLabel14.setSwitch(isBitSet(b2, 5));
        bmLabel15.setSwitch(isBitSet(b2, 6));
        bmLabel16.setSwitch(isBitSet(b2, 7));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void onHostAWLoaded(HostAWBean hostAWBean) {
        byte[] sectionBm = hostAWBean.getD16();
        applyBits(sectionBm);

    }

    @Override
    protected void initListener() {
        for (int i = 0; i < bmLabels.size(); i++) {
            // A per-iteration copy of the index, because the lambda can capture only effectively
            // final locals.
            int finalI = i;
            bmLabels.get(i).setSwitchListener((b,isCheck) -> {
                onSwitchChanged(finalI,b,isCheck);
            });
        }
    }

    private void onSwitchChanged(int position,CompoundButton buttonView, boolean isChecked) {
        // bit 5 carries the on/off state, the lower bits the switch position
        int b = isChecked?1:0;
        // Positions 0 to 15 use only the low four bits, so they never reach the state bit. Turning
        // on switch 3 (position 2) gives 32 | 2 = 34, and turning it off gives 2.
        int i = (b << 5) | position;
       sendCommand(CommandBuilder.build("AA550416" + ValueFormatter.format(i) + "00"));
        // The delayed re-query happens only on the Bluetooth path with a live connection;
        // otherwise nothing is read back after sending.
        boolean connected = BleCommandController.getInstance().isConnected();
        if (useBle&&connected) {
            handler.postDelayed(this::sendCommandSix,1500);
        }
    }


    /**
     * Starts from the current top activity and passes the address and transport flag that initView
     * reads back.
     */
    public static void start(String deviceAddress,boolean useBle) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetBMAWActivity.class);
        intent.putExtra("key_intent", deviceAddress);
        intent.putExtra("key_intent_2", useBle);
        ActivityUtils.startActivity(intent);
    }

}
