/*
 * Shows a host device's light settings and sends each edit back to the device as a command. The
 * static starter passes the device key in an Intent extra. initView reads that key into the
 * inherited deviceAddress and binds thirteen Label51 rows. initListener attaches a picker or
 * switch handler to each row, then calls the inherited sendCommandFive. onHostAWLoaded fills the
 * rows from the D15 byte section of a HostAWBean, and every handler sends one command through the
 * inherited sendCommand without touching its row's desc or switch.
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

public class SetLightAWActivity extends BaseHostAWActivity {
	
	private Label51 light11Label;
	/**
	 * Option lists are built once per activity instance as fields initialise. A picker's option1
	 * index is looked up in the same list that picker was given, so the list shown and the list
	 * read must stay the same object.
	 */
	private List<OptionData> light11Options = OptionData.getLight11List();
	private Label51 light12Label;
	private List<OptionData> light12Options = OptionData.getLight12List();
	private Label51 light21Label;
	private Label51 light22Label;
	private Label51 light23Label;
	private Label51 light24Label;
	private Label51 light25Label;
	private Label51 light26Label;
	private Label51 light27Label;
	private Label51 light31Label;
	/**
	 * Shared by all four count rows 31 to 34, so each of their pickers offers the same choices and
	 * resolves indexes against this one list.
	 */
	private List<OptionData> lightCountOptions = OptionData.getLightCount();
	private Label51 light32Label;
	private Label51 light33Label;
	private Label51 light34Label;
	
	
	/**
	 * Starts this screen from whichever activity is on top. The extra name written here must match
	 * the one initView reads, or deviceAddress comes back null.
	 */
	public static void startSetLightActivity(String key) {
		Intent intent = new Intent(ActivityUtils.getTopActivity(), SetLightAWActivity.class);
		intent.putExtra("", key);
		ActivityUtils.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_light;
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
		// getStringExtra returns null when the Intent lacks this extra, for example if the screen
		// is launched without the static starter.
		deviceAddress = getIntent().getStringExtra("");
		setTitle2("");
		
		light11Label = (Label51)findView(R.id.l_light_11);
		light12Label = (Label51)findView(R.id.l_light_12);
		
		light21Label = (Label51)findView(R.id.l_light_21);
		light22Label = (Label51)findView(R.id.l_light_22);
		light23Label = (Label51)findView(R.id.l_light_23);
		light24Label = (Label51)findView(R.id.l_light_24);
		light25Label = (Label51)findView(R.id.l_light_25);
		light26Label = (Label51)findView(R.id.l_light_26);
		light27Label = (Label51)findView(R.id.l_light_27);
		
		light31Label = (Label51)findView(R.id.l_light_31);
		light32Label = (Label51)findView(R.id.l_light_32);
		light33Label = (Label51)findView(R.id.l_light_33);
		light34Label = (Label51)findView(R.id.l_light_34);
	}
	
	@Override
	protected void initListener() {
		light11Label.setOnClickListener(this::showLight11Picker);
		light12Label.setOnClickListener(this::showLight12Picker);
		
		light21Label.setSwitchListener(this::onLight21Switch);
		light22Label.setSwitchListener(this::onLight22Switch);
		light23Label.setSwitchListener(this::onLight23Switch);
		light24Label.setSwitchListener(this::onLight24Switch);
		light25Label.setSwitchListener(this::onLight25Switch);
		light26Label.setSwitchListener(this::onLight26Switch);
		light27Label.setSwitchListener(this::onLight27Switch);
		
		light31Label.setOnClickListener(this::showLight31Picker);
		light32Label.setOnClickListener(this::showLight32Picker);
		light33Label.setOnClickListener(this::showLight33Picker);
		light34Label.setOnClickListener(this::showLight34Picker);
		
		// Placed after every listener is attached. It is the only request this screen issues by
		// itself; every later command comes from a user action.
		sendCommandFive();
	}
	
	@Override
	void onHostAWLoaded(HostAWBean awBean) {
		// Bytes 0 and 1 are shown multiplied by ten, and byte 2 is not read. Java bytes are
		// signed, so a stored 5 displays as 50 and 0x90 (-112) displays as -1120.
		byte[] section15 = awBean.getD15();
		light11Label.setDesc(section15[0] * 10 + "");
		light12Label.setDesc(section15[1] * 10 + "");
		// Byte 3 holds the switch bits, byte 4 holds four 2-bit counts
		byte value14 = section15[3];
		byte value15 = section15[4];
		// Bits 0 to 6 map in order to rows 21 to 27, and bit 7 is not read. For 0x05, rows 21 and
		// 23 are on and the rest are off.
		light21Label.setSwitch(isBitSet(value14, 0));
		light22Label.setSwitch(isBitSet(value14, 1));
		light23Label.setSwitch(isBitSet(value14, 2));
		light24Label.setSwitch(isBitSet(value14, 3));
		light25Label.setSwitch(isBitSet(value14, 4));
		light26Label.setSwitch(isBitSet(value14, 5));
		light27Label.setSwitch(isBitSet(value14, 6));
		
		// Shift binds tighter than the mask, so each line takes one 2-bit field. For 0xB4 (binary
		// 10110100), rows 31 to 34 show 0, 1, 3 and 2. The mask also drops the sign bits that
		// shifting a negative byte brings in.
		light31Label.setDesc((value15 & 0x03) + "");
		light32Label.setDesc((value15 >> 2 & 0x03) + "");
		light33Label.setDesc((value15 >> 4 & 0x03) + "");
		light34Label.setDesc((value15 >> 6 & 0x03) + "");
	}
	
	/**
	 * A fresh picker is built on every click and titled with the row's own title, so no picker
	 * state carries over between clicks.
	 */
	private void showLight11Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight11Selected).setTitleText(light11Label.getTitle()).build();
		pickerView.setPicker(light11Options);
		pickerView.show();
	}
	
	/**
	 * Only the first column index is used, as an index into light11Options. The chosen entry's
	 * value goes through ValueFormatter and CommandBuilder before it is sent.
	 */
	private void onLight11Selected(int option1, int option2, int option3, View view) {
		OptionData data = light11Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLight12Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight12Selected).setTitleText(light12Label.getTitle()).build();
		pickerView.setPicker(light12Options);
		pickerView.show();
	}
	
	private void onLight12Selected(int option1, int option2, int option3, View view) {
		OptionData data = light12Options.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	/**
	 * Sends 1 when the switch turns on and 0 when it turns off, and ignores the CompoundButton
	 * argument. The handlers for rows 22 to 27 follow the same pattern.
	 */
	private void onLight21Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLight22Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));
	}
	
	private void onLight23Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));

	}
	
	private void onLight24Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));

	}
	
	private void onLight25Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));

	}
	
	private void onLight26Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));

	}
	
	private void onLight27Switch(CompoundButton v, boolean isOpen) {
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(isOpen ? 1 : 0) + ""));

	}
	
	/**
	 * Rows 31 to 34 all pass lightCountOptions, so the index from any of their pickers resolves
	 * against that single list.
	 */
	private void showLight31Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight31Selected).setTitleText(light31Label.getTitle()).build();
		pickerView.setPicker(lightCountOptions);
		pickerView.show();
	}
	
	private void onLight31Selected(int option1, int option2, int option3, View view) {
		OptionData data = lightCountOptions.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));

	}
	
	private void showLight32Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight32Selected).setTitleText(light32Label.getTitle()).build();
		pickerView.setPicker(lightCountOptions);
		pickerView.show();
	}
	
	private void onLight32Selected(int option1, int option2, int option3, View view) {
		OptionData data = lightCountOptions.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLight33Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight33Selected).setTitleText(light33Label.getTitle()).build();
		pickerView.setPicker(lightCountOptions);
		pickerView.show();
	}
	
	private void onLight33Selected(int option1, int option2, int option3, View view) {
		OptionData data = lightCountOptions.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
	
	private void showLight34Picker(View v) {
		OptionsPickerView pickerView = new OptionsPickerBuilder(this, this::onLight34Selected).setTitleText(light34Label.getTitle()).build();
		pickerView.setPicker(lightCountOptions);
		pickerView.show();
	}
	
	/**
	 * Like the other handlers, this sends the chosen value without updating light34Label. The row
	 * changes only when onHostAWLoaded runs again.
	 */
	private void onLight34Selected(int option1, int option2, int option3, View view) {
		OptionData data = lightCountOptions.get(option1);
		sendCommand(CommandBuilder.build("" + ValueFormatter.format(data.getValue()) + ""));
	}
}
