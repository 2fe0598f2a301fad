/*
 * Screen that shows and edits window settings for a device whose address arrives in the intent.
 * onHostAWLoaded decodes five bytes of the D14 block into eight labels. Bytes 1 and 3 are shown in
 * tenths, and byte 4 is split into two three-bit fields and two flags. Tapping a label opens a
 * picker over its option list. The picked value, or a switch's 0 or 1, is formatted into a command
 * from CommandBuilder and passed to sendCommand. The title action either closes the screen or
 * calls loadBoxVersion again.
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

import java.util.List;

import packet.CommandBuilder;

public class SetWindowAWActivity extends BaseHostAWActivity {

    private Label51 labelWindow11;
    private Label51 labelWindow12;
    private Label51 labelWindow13;
    private Label51 labelWindow14;

    private Label51 labelWindow21;
    private Label51 labelWindow22;
    private Label51 labelWindow23;
    private Label51 labelWindow24;

    /**
     * Options for labels 11 and 13. Both their pickers and their selection handlers read this
     * list, so a picker position is always an index into it.
     */
    private final List<OptionData> list1 = OptionData.getMList("");
    /**
     * Options for labels 12 and 14, whose loaded bytes are displayed divided by ten.
     */
    private final List<OptionData> list2 = OptionData.getHMList();
    /**
     * Options for label 21, which shows bits 0-2 of byte 4.
     */
    private final List<OptionData> list3 = OptionData.getWindow21List();
    /**
     * Options for label 22, which shows bits 3-5 of byte 4.
     */
    private final List<OptionData> list4 = OptionData.getWindow22List();
    private final List<OptionData> list5 = OptionData.getWindowList();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onLabel11Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        // The picker has a single column, so only optionsIndex matters. The value stored at that
        // position, not the index itself, goes into the command.
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list1.get(optionsIndex).getValue()) + ""
        ));
    }

    private void onLabel14Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        // Reads list2, the same list showLabel14Picker fills the picker with, so the index maps to
        // the shown option.
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list2.get(optionsIndex).getValue()) + ""
        ));
    }

    private void onLabel13Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list1.get(optionsIndex).getValue()) + ""
        ));
    }

    private void onLabel12Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list2.get(optionsIndex).getValue()) + ""
        ));
    }

    private void onLabel23Switched(CompoundButton buttonView, boolean isChecked) {
        // A checked switch sends 1 and a cleared one sends 0.
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(isChecked ? 1 : 0) + ""
        ));
    }

    private void onLabel24Switched(CompoundButton buttonView, boolean isChecked) {
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(isChecked ? 1 : 0) + ""
        ));
    }

    private void onLabel22Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        // Reads list4, matching the list that showLabel22Picker shows.
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list4.get(optionsIndex).getValue()) + ""
        ));
    }

    private void onLabel21Selected(int optionsIndex, int optionsIndex2, int optionsIndex3, View v) {
        // Reads list3, matching the list that showLabel21Picker shows.
        sendCommand(CommandBuilder.build(
                "" + ValueFormatter.format(list3.get(optionsIndex).getValue()) + ""
        ));
    }

    public static void start(String address) {
        Intent toIntent = new Intent(ActivityUtils.getTopActivity(), SetWindowAWActivity.class);
        // Stored under the same extra key that initView reads back into deviceAddress.
        toIntent.putExtra("", address);
        ActivityUtils.startActivity(toIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_window;
    }

    @Override
    protected void initView() {
        // deviceAddress is inherited from BaseHostAWActivity and filled here from the extra
        // written by start.
        deviceAddress = getIntent().getStringExtra("");

        // The dialog index picks between closing the screen and reloading; see onDialogResult.
        setTitleWithRightText("", "", (index, text) -> onDialogResult(index, text));

        labelWindow11 = findView(R.id.l_window_11);
        labelWindow12 = findView(R.id.l_window_12);

        labelWindow13 = findView(R.id.l_window_13);
        labelWindow14 = findView(R.id.l_window_14);

        labelWindow21 = findView(R.id.l_window_21);
        labelWindow22 = findView(R.id.l_window_22);

        labelWindow23 = findView(R.id.l_window_23);
        labelWindow24 = findView(R.id.l_window_24);


        labelWindow11.setOnClickListener(v -> showLabel11Picker(v));
        labelWindow12.setOnClickListener(v -> showLabel12Picker(v));

        labelWindow13.setOnClickListener(v -> showLabel13Picker(v));
        labelWindow14.setOnClickListener(v -> showLabel14Picker(v));

        labelWindow21.setOnClickListener(v -> showLabel21Picker(v));
        labelWindow22.setOnClickListener(v -> showLabel22Picker(v));

        labelWindow23.setSwitchListener((p, b) -> onLabel23Switched(p, b));
        labelWindow24.setSwitchListener((p, b) -> onLabel24Switched(p, b));

        // Starts the first load. The labels show decoded values only once onHostAWLoaded runs.
        loadBoxVersion();
    }

    private void onDialogResult(int which, String tag) {
        // Index 0 closes the screen. Any other index reloads the values.
        if (which == 0) {
            finish();
        } else {
            loadBoxVersion();
        }
    }

    private void showLabel11Picker(View v) {
        // Each picker is rebuilt on every tap with the label's current title and the same list its
        // handler reads. Pairing a picker with a different list would send a value from the wrong
        // list.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel11Selected)
                .setTitleText(labelWindow11.getTitle())
                .build();

        pvOptions.setPicker(list1);
        pvOptions.show();
    }

    private void showLabel12Picker(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel12Selected)
                .setTitleText(labelWindow12.getTitle())
                .build();

        pvOptions.setPicker(list2);
        pvOptions.show();
    }

    private void showLabel13Picker(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel13Selected)
                .setTitleText(labelWindow13.getTitle())
                .build();

        pvOptions.setPicker(list1);
        pvOptions.show();
    }

    private void showLabel14Picker(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel14Selected)
                .setTitleText(labelWindow14.getTitle())
                .build();

        pvOptions.setPicker(list2);
        pvOptions.show();
    }

    private void showLabel21Picker(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel21Selected)
                .setTitleText(labelWindow21.getTitle())
                .build();

        pvOptions.setPicker(list3);
        pvOptions.show();
    }

    private void showLabel22Picker(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, this::onLabel22Selected)
                .setTitleText(labelWindow22.getTitle())
                .build();

        pvOptions.setPicker(list4);
        pvOptions.show();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    void onHostAWLoaded(HostAWBean busBean) {
        byte[] array = busBean.getD14();
        // The byte is widened with its sign, so 0x05 shows as 5 and 0xC8 shows as -56.
        int value0 = array[0];
        labelWindow11.setDesc(value0 + "");

        int value1 = array[1];
        // Shown in tenths: a stored 25 displays as 2.5.
        labelWindow12.setDesc(value1 / 10.0 + "");

        int value2 = array[2];
        labelWindow13.setDesc(value2 + "");

        int value3 = array[3];
        labelWindow14.setDesc(value3 / 10.0 + "");

        // Byte 4 packs two 3-bit values (bits 0-2 and 3-5) and two flags (bits 6 and 7)
        byte value4 = array[4];
        // Example with value4 = 0xAB (1010 1011): bits 0-2 give 3 and bits 3-5 give 5. Masking
        // after the shift drops the sign bits that >> copies in from a negative byte.
        labelWindow21.setDesc((value4 & 0x07) + "");
        labelWindow22.setDesc(((value4 >> 3) & 0b111) + "");

        // For 0xAB, bit 6 is 0 and bit 7 is 1, so these two switches get different states.
        labelWindow23.setSwitch(isBitSet(value4, 6));
        labelWindow24.setSwitch(isBitSet(value4, 7));
    }
}
