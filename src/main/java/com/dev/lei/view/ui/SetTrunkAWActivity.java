/*
 * A settings screen for a device's trunk options: six picker rows, one four-way choice row and two
 * switches. initView builds slotOptions, reads the device address written by start(), binds the
 * labels and calls sendCommandTwo. initListener attaches the pickers and switches. Each picker
 * sends the value of the chosen option, and each switch sends a formatted 1 or 0, through
 * CommandBuilder.build. onHostAWLoaded decodes the D12 array into the rows' descriptions and
 * switch states.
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
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import java.util.ArrayList;
import java.util.List;

import packet.CommandBuilder;

public class SetTrunkAWActivity extends BaseHostAWActivity {

    private Label51 trunkLabel11;
    private Label51 trunkLabel12;
    private Label51 trunkLabel13;
    private Label51 trunkLabel14;
    private Label51 trunkLabel15;
    private Label51 trunkLabel16;
    private Label51 trunkLabel21;
    private Label51 trunkLabel22;
    private Label51 trunkLabel23;

    private List<OptionData> slotOptions;
    /**
     * Shared by rows 11, 12, 13 and 16; rows 14 and 15 use mHarfOptions and row 21 uses
     * slotOptions. Each onPicked handler must read the same list its showPicker displayed, since
     * options1 is an index into that list.
     */
    private final List<OptionData> hmOptions = OptionData.getHMList("");
    private final List<OptionData> mHarfOptions = OptionData.getMHarfList("");


    private void onTrunk23Switch(CompoundButton button, boolean isChecked) {
        // Checked sends the formatted 1 and unchecked the formatted 0; onTrunk22Switch does the
        // same for row 22.
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    private void showPicker11(View v) {
        // The picker title is copied from the row's own title, and the chosen index comes back to
        // onPicked11.
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked11).setTitleText(trunkLabel11.getTitle()).build();
        pvTime.setPicker(hmOptions);
        pvTime.show();
    }

    private void onPicked12(int options1, int option2, int options3, View v) {
        // options1 is the first-column index. A picker given a single list has only that column,
        // so option2 and options3 are ignored.
        OptionData optionData = hmOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker12(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked12).setTitleText(trunkLabel12.getTitle()).build();
        pvTime.setPicker(hmOptions);
        pvTime.show();
    }

    private void onPicked13(int options1, int option2, int options3, View v) {
        OptionData optionData = hmOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker13(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked13).setTitleText(trunkLabel13.getTitle()).build();
        pvTime.setPicker(hmOptions);
        pvTime.show();
    }

    private void onPicked14(int options1, int option2, int options3, View v) {
        OptionData optionData = mHarfOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker14(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked14).setTitleText(trunkLabel14.getTitle()).build();
        pvTime.setPicker(mHarfOptions);
        pvTime.show();
    }

    private void onPicked15(int options1, int option2, int options3, View v) {
        OptionData optionData = mHarfOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void onRequestResult(int position, String msg) {
        // Position 0 of the title's right-hand action finishes the activity; any other position
        // calls loadBoxVersion.
        if (position == 0) {
            finish();
            return;
        }
        loadBoxVersion();
    }

    public static void start(String deviceAddress) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetTrunkAWActivity.class);
        // The address goes under the extra key initView reads with getStringExtra, so both must
        // use the same key.
        intent.putExtra("", deviceAddress);
        ActivityUtils.startActivity(intent);
    }

    private List<OptionData> createSlotOptions() {
        // Four entries whose position equals their value 0 to 3, so the two-bit index decoded in
        // onHostAWLoaded and the value sent by onPicked21 refer to the same entry.
        List<OptionData> list = new ArrayList<>();
        list.add(new OptionData("", 0));
        list.add(new OptionData("", 1));
        list.add(new OptionData("", 2));
        list.add(new OptionData("", 3));
        return list;
    }

    private void onPicked11(int options1, int option2, int options3, View v) {
        OptionData optionData = hmOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker15(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked15).setTitleText(trunkLabel15.getTitle()).build();
        pvTime.setPicker(mHarfOptions);
        pvTime.show();
    }

    private void onPicked16(int options1, int option2, int options3, View v) {
        OptionData optionData = hmOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker16(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked16).setTitleText(trunkLabel16.getTitle()).build();
        pvTime.setPicker(hmOptions);
        pvTime.show();
    }

    private void onPicked21(int options1, int option2, int options3, View v) {
        // Reads slotOptions, which initView fills before any listener could fire.
        OptionData optionData = slotOptions.get(options1);
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(optionData.getValue()) + ""));
    }

    private void showPicker21(View v) {
        OptionsPickerView<OptionData> pvTime = new OptionsPickerBuilder(this, this::onPicked21).setTitleText(trunkLabel21.getTitle()).build();
        pvTime.setPicker(slotOptions);
        pvTime.show();
    }

    private void onTrunk22Switch(CompoundButton button, boolean isChecked) {
        sendCommand(CommandBuilder.build("" + ValueFormatter.format(isChecked ? 1 : 0) + ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_trunk;
    }

    @Override
    void onHostAWLoaded(HostAWBean hostAWBean) {
        // The array needs at least eight bytes; index 6 is not read.
        byte[] section12 = hostAWBean.getD12();

        // Bytes are signed, so each tenth-scaled row covers -12.8 to 12.7; a stored 25 shows as
        // 2.5.
        trunkLabel11.setDesc((int) section12[0] / 10.0 + "");
        trunkLabel12.setDesc((int) section12[1] / 10.0 + "");
        trunkLabel13.setDesc((int) section12[2] / 10.0 + "");

        // Rows 14 and 15 use half steps: a stored 7 shows as 3.5, and the range is -64.0 to 63.5.
        trunkLabel14.setDesc((int) section12[3] / 2.0 + "");
        trunkLabel15.setDesc((int) section12[4] / 2.0 + "");
        trunkLabel16.setDesc((int) section12[5] / 10.0 + "");

        // Widened to int with sign extension, which does not change the low bits tested below.
        int b16 = section12[7];

        // Bits 0 and 1 pick the slot, bit 3 drives row 22 and bit 4 row 23. For 0x1A (binary
        // 11010) that gives slot 2 with both switches on. Masking with 0x03 keeps the index within
        // the four slotOptions entries.
        trunkLabel21.setDesc(slotOptions.get(b16 & 0x03).getDesc());
        trunkLabel22.setSwitch((b16 & 0x08) == 8);
        trunkLabel23.setSwitch((b16 & 0x10) == 16);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Built first because onHostAWLoaded and onPicked21 both index slotOptions and would fail
        // while it is null.
        slotOptions = createSlotOptions();

        deviceAddress = getIntent().getStringExtra("");

        setTitleWithRightText("", "", this::onRequestResult);

        trunkLabel11 = (Label51) findView(R.id.l_trunk_11);
        trunkLabel12 = (Label51) findView(R.id.l_trunk_12);
        trunkLabel13 = (Label51) findView(R.id.l_trunk_13);

        trunkLabel14 = (Label51) findView(R.id.l_trunk_14);
        trunkLabel15 = (Label51) findView(R.id.l_trunk_15);
        trunkLabel16 = (Label51) findView(R.id.l_trunk_16);

        trunkLabel21 = (Label51) findView(R.id.l_trunk_21);
        trunkLabel22 = (Label51) findView(R.id.l_trunk_22);
        trunkLabel23 = (Label51) findView(R.id.l_trunk_23);

        sendCommandTwo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        trunkLabel11.setOnClickListener(this::showPicker11);
        trunkLabel12.setOnClickListener(this::showPicker12);
        trunkLabel13.setOnClickListener(this::showPicker13);

        trunkLabel14.setOnClickListener(this::showPicker14);
        trunkLabel15.setOnClickListener(this::showPicker15);
        trunkLabel16.setOnClickListener(this::showPicker16);

        trunkLabel21.setOnClickListener(this::showPicker21);
        trunkLabel22.setSwitchListener(this::onTrunk22Switch);
        trunkLabel23.setSwitchListener(this::onTrunk23Switch);
    }

}
