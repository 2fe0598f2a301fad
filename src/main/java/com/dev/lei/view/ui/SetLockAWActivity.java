/*
 * Presents a host device's lock settings as six picker rows and twenty-one switch rows, and sends
 * each edit to the device as a command. The starter passes the device key in an Intent extra.
 * initView reads that key into the inherited deviceAddress, sets a title bar whose buttons either
 * finish the screen or call loadBoxVersion, binds every row, and then calls the inherited
 * sendCommandOne. initListener wires each row to its handler, and onHostAWLoaded fills all rows
 * from the D11 byte section of a HostAWBean. Handlers only send commands; what is shown on screen
 * comes from onHostAWLoaded.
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

public class SetLockAWActivity extends BaseHostAWActivity {
	
	/**
	 * Each picker row keeps its option list in a final field built at construction. Its selection
	 * handler reads the chosen index back from that same list.
	 */
	private Label51 lock11Label;
	/**
	 * Rows 11, 12 and 14 take their lists from getHMList, row 13 from getMinList and row 16 from
	 * getMList.
	 */
	private final List<OptionData> lock11Options = OptionData.getHMList("");
	
	private Label51 lock12Label;
	private final List<OptionData> lock12Options = OptionData.getHMList("");
	
	private Label51 lock13Label;
	private final List<OptionData> lock13Options = OptionData.getMinList("");
	
	private Label51 lock14Label;
	private final List<OptionData> lock14Options = OptionData.getHMList("");
	
	/**
	 * Row 15 has no list field of its own. Both its picker and its selection handler use
	 * lock14Options.
	 */
	private Label51 lock15Label;
	
	private Label51 lock16Label;
	private final List<OptionData> lock16Options = OptionData.getMList("");
	
	private Label51 lock21Label;
	private Label51 lock22Label;
	private Label51 lock23Label;
	private Label51 lock24Label;
	private Label51 lock25Label;
	private Label51 lock26Label;
	private Label51 lock27Label;
	private Label51 lock28Label;
	private Label51 lock29Label;
	private Label51 lock2ALabel;
	private Label51 lock2BLabel;
	private Label51 lock2CLabel;
	private Label51 lock2DLabel;
	private Label51 lock2FLabel;
	private Label51 lock30Label;
	private Label51 lock31Label;
	private Label51 lock32Label;
	private Label51 lock33Label;
	private Label51 lock34Label;
	private Label51 lock35Label;
	private Label51 lock36Label;
	
	/**
	 * The extra name written here must match the one initView reads back into deviceAddress.
	 */
	public static void startSetLockActivity(String key) {
		Intent intent = new Intent(ActivityUtils.getTopActivity(), SetLockAWActivity.class);
		intent.putExtra("", key);
		ActivityUtils.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_lock_aw;
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
		deviceAddress = getIntent().getStringExtra("");
		// Button 0 closes the screen, and any other button value calls the inherited
		// loadBoxVersion.
		setTitleWithRightText("", "", new ZLAction<String>() {
			@Override
			public void onAction(int button, String content) {
				if (button == 0) {
					finish();
				} else {
					loadBoxVersion();
				}
			}
		});
		
		lock11Label = (Label51)findView(R.id.l_11);
		lock12Label = (Label51)findView(R.id.l_12);
		lock13Label = (Label51)findView(R.id.l_13);
		lock14Label = (Label51)findView(R.id.l_14);
		lock15Label = (Label51)findView(R.id.l_15);
		lock16Label = (Label51)findView(R.id.l_16);
		
		lock21Label = (Label51)findView(R.id.l_21);
		lock22Label = (Label51)findView(R.id.l_22);
		lock23Label = (Label51)findView(R.id.l_23);
		lock24Label = (Label51)findView(R.id.l_24);
		lock25Label = (Label51)findView(R.id.l_25);
		lock26Label = (Label51)findView(R.id.l_26);
		lock27Label = (Label51)findView(R.id.l_27);
		lock28Label = (Label51)findView(R.id.l_28);
		lock29Label = (Label51)findView(R.id.l_29);
		lock2ALabel = (Label51)findView(R.id.l_2A);
		lock2BLabel = (Label51)findView(R.id.l_2B);
		lock2CLabel = (Label51)findView(R.id.l_2C);
		lock2DLabel = (Label51)findView(R.id.l_2D);
		lock2FLabel = (Label51)findView(R.id.l_2F);
		lock30Label = (Label51)findView(R.id.l_30);
		lock31Label = (Label51)findView(R.id.l_31);
		lock32Label = (Label51)findView(R.id.l_32);
		lock33Label = (Label51)findView(R.id.l_33);
		lock34Label = (Label51)findView(R.id.l_34);
		lock35Label = (Label51)findView(R.id.l_35);
		lock36Label = (Label51)findView(R.id.l_36);
		
		// Issued at the end of initView, after every row has been bound, rather than from
		// initListener.
		sendCommandOne();
		
	}
	
	@Override
	protected void initListener() {
		// Picker rows respond to clicks. Switch rows report the new checked state through
		// setSwitchListener.
		lock11Label.setOnClickListener(this::showLock11Picker);
		lock12Label.setOnClickListener(this::showLock12Picker);
		lock13Label.setOnClickListener(this::showLock13Picker);
		lock14Label.setOnClickListener(this::showLock14Picker);
		lock15Label.setOnClickListener(this::showLock15Picker);
		lock16Label.setOnClickListener(this::showLock16Picker);
		
		lock21Label.setSwitchListener(this::onLock21Switch);
		lock22Label.setSwitchListener(this::onLock22Switch);
		lock23Label.setSwitchListener(this::onLock23Switch);
		lock24Label.setSwitchListener(this::onLock24Switch);
		lock25Label.setSwitchListener(this::onLock25Switch);
		lock26Label.setSwitchListener(this::onLock26Switch);
		lock27Label.setSwitchListener(this::onLock27Switch);
		lock28Label.setSwitchListener(this::onLock28Switch);
		lock29Label.setSwitchListener(this::onLock29Switch);
		lock2ALabel.setSwitchListener(this::onLock2ASwitch);
		lock2BLabel.setSwitchListener(this::onLock2BSwitch);
		lock2CLabel.setSwitchListener(this::onLock2CSwitch);
		lock2DLabel.setSwitchListener(this::onLock2DSwitch);
		lock2FLabel.setSwitchListener(this::onLock2FSwitch);
		lock30Label.setSwitchListener(this::onLock30Switch);
		lock31Label.setSwitchListener(this::onLock31Switch);
		lock32Label.setSwitchListener(this::onLock32Switch);
		lock33Label.setSwitchListener(this::onLock33Switch);
		lock34Label.setSwitchListener(this::onLock34Switch);
		lock35Label.setSwitchListener(this::onLock35Switch);
		lock36Label.setSwitchListener(this::onLock36Switch);
	}
	
	@Override
	void onHostAWLoaded(HostAWBean awBean) {
		byte[] section11 = awBean.getD11();
		// Rows 11, 12, 14 and 15 divide by 10d and so show one decimal place: a byte of 25 shows
		// as 2.5. Rows 13 and 16 show the byte as a whole number. Bytes are signed, so stored
		// values above 127 display as negative. Bytes 6 and 7 are not read.
		lock11Label.setDesc(section11[0] / 10d + "");
		lock12Label.setDesc(section11[1] / 10d + "");
		lock13Label.setDesc((int)section11[2] + "");
		lock14Label.setDesc(section11[3] / 10d + "");
		lock15Label.setDesc(section11[4] / 10d + "");
		lock16Label.setDesc((int)section11[5] + "");
		
		// Switch states are packed as bits in bytes 8 to 10, highest bit first
		byte value4B = section11[8];
		byte value4C = section11[9];
		byte value4D = section11[10];
		
		
		// In byte 8, bit 7 maps to row 21 and bit 0 to row 28. For 0x81 (binary 10000001), rows 21
		// and 28 are on and the rest are off.
		lock21Label.setSwitch(isBitSet(value4B, 7));
		lock22Label.setSwitch(isBitSet(value4B, 6));
		lock23Label.setSwitch(isBitSet(value4B, 5));
		lock24Label.setSwitch(isBitSet(value4B, 4));
		lock25Label.setSwitch(isBitSet(value4B, 3));
		lock26Label.setSwitch(isBitSet(value4B, 2));
		lock27Label.setSwitch(isBitSet(value4B, 1));
		lock28Label.setSwitch(isBitSet(value4B, 0));
		
		// Byte 9 continues the run: bit 7 is row 29 and bit 0 is row 31. The row after 2D in the
		// sequence is 2F.
		lock29Label.setSwitch(isBitSet(value4C, 7));
		lock2ALabel.setSwitch(isBitSet(value4C, 6));
		lock2BLabel.setSwitch(isBitSet(value4C, 5));
		lock2CLabel.setSwitch(isBitSet(value4C, 4));
		lock2DLabel.setSwitch(isBitSet(value4C, 3));
		lock2FLabel.setSwitch(isBitSet(value4C, 2));
		lock30Label.setSwitch(isBitSet(value4C, 1));
		lock31Label.setSwitch(isBitSet(value4C, 0));
		
		
		// Only bits 7 to 3 of byte 10 are used, for rows 32 to 36. Bits 2 to 0 are not read.
		lock32Label.setSwitch(isBitSet(value4D, 7));
		lock33Label.setSwitch(isBitSet(value4D, 6));
		lock34Label.setSwitch(isBitSet(value4D, 5));
		lock35Label.setSwitch(isBitSet(value4D, 4));
		lock36Label.setSwitch(isBitSet(value4D, 3));
	}
	
	/**
	 * A new picker is built on each click and titled with the row's own title.
	 */
	private void showLock11Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock11Selected).setTitleText(lock11Label.getTitle()).build();
		pickerView.setPicker(lock11Options);
		pickerView.show();
	}
	
	/**
	 * option1 is the index chosen in the first column, the only column populated here. It selects
	 * an entry of lock11Options, whose value goes through ValueFormatter and CommandBuilder before
	 * sendCommand. lock11Label is not updated here.
	 */
	private void onLock11Selected(int option1, int option2, int option3, View view) {
		OptionData data = lock11Options.get(option1);
		
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLock12Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock12Selected).setTitleText(lock12Label.getTitle()).build();
		pickerView.setPicker(lock12Options);
		pickerView.show();
	}
	
	private void onLock12Selected(int option1, int option2, int option3, View view) {
		OptionData data = lock12Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLock13Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock13Selected).setTitleText(lock13Label.getTitle()).build();
		pickerView.setPicker(lock13Options);
		pickerView.show();
	}
	
	private void onLock13Selected(int option1, int option2, int option3, View view) {
		OptionData data = lock13Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLock14Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock14Selected).setTitleText(lock14Label.getTitle()).build();
		pickerView.setPicker(lock14Options);
		pickerView.show();
	}
	
	private void onLock14Selected(int option1, int option2, int option3, View view) {
		OptionData data = lock14Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLock15Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock15Selected).setTitleText(lock15Label.getTitle()).build();
		// Row 15 shows lock14Options, and onLock15Selected reads from the same list, so the chosen
		// index matches the entry shown.
		pickerView.setPicker(lock14Options);
		pickerView.show();
	}
	
	private void onLock15Selected(int option1, int option2, int option3, View view) {
		OptionData data = lock14Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLock16Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLock16Selected).setTitleText(lock16Label.getTitle()).build();
		pickerView.setPicker(lock16Options);
		pickerView.show();
	}
	
	private void onLock16Selected(int option1, int option2, int option3, View view) {
		// Resolves the index against lock16Options, the same list that showLock16Picker gave its
		// picker.
		OptionData data = lock16Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	/**
	 * Sends 1 for on and 0 for off, and ignores the CompoundButton argument. Every switch handler
	 * below has the same body and differs only in which row wires to it.
	 */
	private void onLock21Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock22Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock23Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock24Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock25Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock26Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock27Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock28Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock29Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock2ASwitch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock2BSwitch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock2CSwitch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock2DSwitch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock2FSwitch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock30Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock31Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock32Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock33Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock34Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLock35Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	/**
	 * Wired to row 36, which onHostAWLoaded sets from bit 3 of byte 10.
	 */
	private void onLock36Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	
}
