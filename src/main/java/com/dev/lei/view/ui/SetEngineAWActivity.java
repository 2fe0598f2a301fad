/*
 * Shows engine settings read from the D13 section of host data: nine numeric values, one choice
 * and seven on/off switches. onHostAWLoaded fills them after the start-up request from
 * sendCommandThree. Tapping a numeric or choice label opens a one-column picker over its option
 * list, and picking a row sends that row's value through sendCommand. Toggling a switch sends 1 or
 * 0. initView finds the labels and attaches every listener, and the title's right action calls
 * loadBoxVersion.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HostAWBean;
import com.dev.lei.mode.bean.OptionData;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import java.util.List;

import packet.CommandBuilder;

/**
 * Inherits deviceAddress, sendCommand, isBitSet and the onHostAWLoaded hook, none of which are
 * declared here.
 */
public class SetEngineAWActivity extends BaseHostAWActivity {

    private Label51 engineLabel11;
    private Label51 engineLabel12;
    private Label51 engineLabel13;
    private Label51 engineLabel14;
    private Label51 engineLabel15;
    private Label51 engineLabel16;
    private Label51 engineLabel17;
    private Label51 engineLabel18;
    private Label51 engineLabel19;
    /**
     * No label 20 exists; the field names follow the layout ids, which also skip 20.
     */
    private Label51 engineLabel21;
    private Label51 engineLabel22;
    private Label51 engineLabel23;
    private Label51 engineLabel24;
    private Label51 engineLabel25;
    private Label51 engineLabel26;
    private Label51 engineLabel27;
    private Label51 engineLabel28;


    /**
     * Lists 1 to 4 come from the same factory call but are separate fields. Labels 11 and 12 use
     * list 1, 13 to 15 use list 2, 16 uses list 3, and 18 and 19 use list 4.
     */
    private final List<OptionData> engineOptions1 = OptionData.getHMList("");
    private final List<OptionData> engineOptions2 = OptionData.getHMList("");
    private final List<OptionData> engineOptions3 = OptionData.getHMList("");
    private final List<OptionData> engineOptions4 = OptionData.getHMList("");
    /**
     * Label 17 uses list 5 and label 21 uses list 6. When loading, list 6 is also indexed by the
     * two low bits of byte 9.
     */
    private final List<OptionData> engineOptions5 = OptionData.getHM5List();
    private final List<OptionData> engineOptions6 = OptionData.getEngine21List();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_engine;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Reads the extra under the same key that start writes it with.
        deviceAddress = getIntent().getStringExtra("");
        // Position 0 closes the screen; any other position calls loadBoxVersion.
        setTitleWithRightText("", "", new ZLAction<String>() {
            @Override
            public void onAction(int position, String data) {
                if (position == 0) {
                    finish();
                } else {
                    loadBoxVersion();
                }
            }
        });
        engineLabel11 =   findView(R.id.l_engine_11);
        engineLabel12 = findView(R.id.l_engine_12);
        engineLabel13 = findView(R.id.l_engine_13);
        engineLabel14 = findView(R.id.l_engine_14);
        engineLabel15 = findView(R.id.l_engine_15);
        engineLabel16 = findView(R.id.l_engine_16);
        engineLabel17 = findView(R.id.l_engine_17);
        engineLabel18 = findView(R.id.l_engine_18);
        engineLabel19 = findView(R.id.l_engine_19);
        engineLabel21 = findView(R.id.l_engine_21);
        engineLabel22 = findView(R.id.l_engine_22);
        engineLabel23 = findView(R.id.l_engine_23);
        engineLabel24 = findView(R.id.l_engine_24);
        engineLabel25 = findView(R.id.l_engine_25);
        engineLabel26 = findView(R.id.l_engine_26);
        engineLabel27 = findView(R.id.l_engine_27);
        engineLabel28 = findView(R.id.l_engine_28);

        // Labels 11 to 21 open a picker when tapped, and labels 22 to 28 react to their switch
        // instead.
        engineLabel11.setOnClickListener(v -> showEngine11Picker(v));
        engineLabel12.setOnClickListener(v -> showEngine12Picker(v));
        engineLabel13.setOnClickListener(v -> showEngine13Picker(v));
        engineLabel14.setOnClickListener(v -> showEngine14Picker(v));
        engineLabel15.setOnClickListener(v -> showEngine15Picker(v));
        engineLabel16.setOnClickListener(v -> showEngine16Picker(v));
        engineLabel17.setOnClickListener(v -> showEngine17Picker(v));
        engineLabel18.setOnClickListener(v -> showEngine18Picker(v));
        engineLabel19.setOnClickListener(v -> showEngine19Picker(v));
        engineLabel21.setOnClickListener(v -> showEngine21Picker(v));
        engineLabel22.setSwitchListener((v,i) -> onSwitch22Changed(v,i));
        engineLabel23.setSwitchListener((v,i) -> onSwitch23Changed(v,i));
        engineLabel24.setSwitchListener((v,i) -> onSwitch24Changed(v,i));
        engineLabel25.setSwitchListener((v,i) -> onSwitch25Changed(v,i));
        engineLabel26.setSwitchListener((v,i) -> onSwitch26Changed(v,i));
        engineLabel27.setSwitchListener((v,i) -> onSwitch27Changed(v,i));
        engineLabel28.setSwitchListener((v,i) -> onSwitch28Changed(v,i));

        // Requests the host data that onHostAWLoaded renders later.
        sendCommandThree();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void onHostAWLoaded(HostAWBean hostAWBean) {

        // Indexes 0 to 10 are read, so the section must hold at least eleven bytes.
        byte[] sectionEngine = hostAWBean.getD13();
        //加载发动机信息
        engineLabel11.setDesc((sectionEngine[0] / 10.0) + "");
        // Each raw byte is divided by 10.0, so 25 shows as "2.5" and 20 as "2.0", because the
        // concatenated double keeps its decimal.
        engineLabel12.setDesc((sectionEngine[1] / 10.0) + "");
        engineLabel13.setDesc((sectionEngine[2] / 10.0) + "");
        engineLabel14.setDesc((sectionEngine[3] / 10.0) + "");
        engineLabel15.setDesc((sectionEngine[4] / 10.0) + "");
        engineLabel16.setDesc((sectionEngine[5] / 10.0)+"");
        // Label 17 alone uses a divisor of 20, so a raw 30 shows as "1.5".
        engineLabel17.setDesc((sectionEngine[6] / 20.0) + "");
        engineLabel18.setDesc((sectionEngine[7] / 10.0) + "");
        engineLabel19.setDesc((sectionEngine[8] / 10.0) + "");
        // b2 is byte 9 and b1 is byte 10, the reverse of their order in the array.
        byte b2 = sectionEngine[9];
        byte b1 = sectionEngine[10];
        // & 3 keeps the two low bits, so the index is always 0 to 3, even when the byte is
        // negative. The label shows that entry's value, not its description. For 0x86 the index is
        // 2.
        engineLabel21.setDesc((engineOptions6.get(b2 & 3).getValue()) + "");

        // Bits 2 to 5 and bit 7 of byte 9 drive labels 22 to 26. For 0x86, bits 2 and 7 are set,
        // so labels 22 and 26 turn on.
        engineLabel22.setSwitch(isBitSet(b2, 2));
        engineLabel23.setSwitch(isBitSet(b2, 3));
        engineLabel24.setSwitch(isBitSet(b2, 4));
        engineLabel25.setSwitch(isBitSet(b2, 5));
        engineLabel26.setSwitch(isBitSet(b2, 7));

        // Labels 27 and 28 take bits 0 and 1 of byte 10.
        engineLabel27.setSwitch(isBitSet(b1, 0));
        engineLabel28.setSwitch(isBitSet(b1, 1));
    }


    /**
     * Empty because initView already attaches every listener.
     */
    @Override
    protected void initListener() {

    }

    private void showEngine11Picker(View view) {
        // A new picker is built on each tap and titled with the label's own title; options1 in the
        // callback is the chosen row.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onOption11Selected(options1, option2, options3, v)).setTitleText(engineLabel11.getTitle()).build();
        pickerView.setPicker(engineOptions1);
        pickerView.show();
    }

    private void onOption11Selected(int options1, int option2, int options3, View v) {
        // Sends the chosen row's value; the index only selects the row.
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions1.get(options1).getValue()) + ""));
    }

    private void showEngine12Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption12Selected(options1, option2, options3, v)).setTitleText(engineLabel12.getTitle()).build();
        // Label 12 offers the same rows as label 11 because both use list 1.
        pickerView.setPicker(engineOptions1);
        pickerView.show();
    }

    private void onOption12Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions1.get(options1).getValue()) + ""));
    }

    private void showEngine13Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption13Selected(options1, option2, options3, v)).setTitleText(engineLabel13.getTitle()).build();
        // Labels 13, 14 and 15 all offer list 2.
        pickerView.setPicker(engineOptions2);
        pickerView.show();
    }

    private void onOption13Selected(int options1, int option2, int options3, View v) {
        // The index is looked up in the same list the picker showed, so the two must stay in step.
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions2.get(options1).getValue()) + ""));
    }

    private void showEngine14Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption14Selected(options1, option2, options3, v)).setTitleText(engineLabel14.getTitle()).build();
        pickerView.setPicker(engineOptions2);
        pickerView.show();
    }

    private void onOption14Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions2.get(options1).getValue()) + ""));
    }

    private void showEngine15Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption15Selected(options1, option2, options3, v)).setTitleText(engineLabel15.getTitle()).build();
        pickerView.setPicker(engineOptions2);
        pickerView.show();
    }

    private void onOption15Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions2.get(options1).getValue()) + ""));
    }

    private void showEngine16Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption16Selected(options1, option2, options3, v)).setTitleText(engineLabel16.getTitle()).build();
        // Only label 16 uses list 3.
        pickerView.setPicker(engineOptions3);
        pickerView.show();
    }

    private void onOption16Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions3.get(options1).getValue()) + ""));
    }

    private void showEngine17Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption17Selected(options1, option2, options3, v)).setTitleText(engineLabel17.getTitle()).build();
        // Label 17 offers the list from getHM5List, not getHMList.
        pickerView.setPicker(engineOptions5);
        pickerView.show();
    }

    private void onOption17Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions5.get(options1).getValue()) + ""));
    }

    private void showEngine18Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption18Selected(options1, option2, options3, v)).setTitleText(engineLabel18.getTitle()).build();
        // Labels 18 and 19 both offer list 4.
        pickerView.setPicker(engineOptions4);
        pickerView.show();
    }

    private void onOption18Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions4.get(options1).getValue()) + ""));
    }

    private void showEngine19Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption19Selected(options1, option2, options3, v)).setTitleText(engineLabel19.getTitle()).build();
        pickerView.setPicker(engineOptions4);
        pickerView.show();
    }

    private void onOption19Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions4.get(options1).getValue()) + ""));
    }

    private void showEngine21Picker(View view) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                onOption21Selected(options1, option2, options3, v)).setTitleText(engineLabel21.getTitle()).build();
        // This is the same list onHostAWLoaded indexes with the low bits of byte 9 when it shows
        // this label.
        pickerView.setPicker(engineOptions6);
        pickerView.show();
    }

    private void onOption21Selected(int options1, int option2, int options3, View v) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(engineOptions6.get(options1).getValue()) + ""));
    }

    /**
     * Each switch handler builds its command from the formatted 1 when checked or 0 when cleared.
     */
    private void onSwitch22Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }

    private void onSwitch23Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }
    private void onSwitch24Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }
    private void onSwitch25Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }
    private void onSwitch26Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }
    private void onSwitch27Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }
    private void onSwitch28Changed(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format((isChecked ? 1 : 0) ) + ""));
    }

    /**
     * Passes the address under the key that initView reads back.
     */
    public static void start(String deviceAddress) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetEngineAWActivity.class);
        intent.putExtra("", deviceAddress);
        ActivityUtils.startActivity(intent);
    }

}
