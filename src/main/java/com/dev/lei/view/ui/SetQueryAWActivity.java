/*
 * Shows a query screen for a host device. Its rows open two other settings screens, send fixed
 * commands, or display a string taken from HostAWBean.getNFC. The starter stores the device key
 * under "key_intent", initView reads it back into deviceAddress and binds the rows, and
 * initListener wires the click handlers before calling the inherited sendCommandSix.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HostAWBean;
import com.dev.lei.view.widget.Label51;

import packet.CommandBuilder;

public class SetQueryAWActivity extends BaseHostAWActivity {
	
	private Label51 tcLabel;
	private Label51 canLabel;
	private Label51 nfcStudyOnLabel;
	private Label51 nfcStudyOffLabel;
	private Label51 programCodeLabel;
	private Label51 nfcLabel;
	private Label51 queryAllLabel;
	
	public static void startSetQueryActivity(String key) {
		Intent intent = new Intent(ActivityUtils.getTopActivity(), SetQueryAWActivity.class);
		intent.putExtra("key_intent", key);
		ActivityUtils.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_query_aw;
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
		deviceAddress = getIntent().getStringExtra("key_intent");
		// onOtherInfoAction handles the title bar: button 0 finishes the screen, and any other
		// value calls loadBoxVersion.
		setTitleWithRightText("\u5176\u4ed6\u4fe1\u606f\u67e5\u8be2", "", this::onOtherInfoAction);
		
		tcLabel = (Label51)findView(R.id.l_tc);
		canLabel = (Label51)findView(R.id.l_can);
		nfcStudyOnLabel = (Label51)findView(R.id.l_nfc_study_on);
		nfcStudyOffLabel = (Label51)findView(R.id.l_nfc_study_off);
		nfcLabel = (Label51)findView(R.id.l_nfc);
		queryAllLabel = (Label51)findView(R.id.l_query_all);
		programCodeLabel = (Label51)findView(R.id.l_rjbm);
		
	}
	
	@Override
	protected void initListener() {
		tcLabel.setOnClickListener(this::openTcSetting);
		canLabel.setOnClickListener(this::openCanSetting);
		nfcStudyOnLabel.setOnClickListener(this::sendNfcStudyOn);
		nfcStudyOffLabel.setOnClickListener(this::sendNfcStudyOff);
		nfcLabel.setOnClickListener(this::queryNfc);
		queryAllLabel.setOnClickListener(v -> ToastUtils.showShort(""));
		programCodeLabel.setOnClickListener(v -> {
		
		});
		sendCommandSix();
	}
	
	@Override
	void onHostAWLoaded(HostAWBean awBean) {
		// The string needs at least 32 characters, otherwise substring throws
		// StringIndexOutOfBoundsException. Characters after the 32nd are dropped, and the four
		// 8-character groups are joined back in their original order.
		String value3C = awBean.getNFC();
		String value30 = value3C.substring(0, 8);
		String value31 = value3C.substring(8, 16);
		String value32 = value3C.substring(16, 24);
		String value33 = value3C.substring(24, 32);
		nfcLabel.setDesc(value30 + "" + value31 + "" + value32 + "" + value33);
	}
	
	private void openTcSetting(View v) {
		SetBTLAWActivity.start(deviceAddress);
	}
	
	private void openCanSetting(View v) {
		SetCANAWActivity.start(deviceAddress);
	}
	
	/**
	 * Each of these three handlers sends a fixed command that uses no value from the screen.
	 */
	private void sendNfcStudyOn(View v) {
		sendCommand(CommandBuilder.build(""));
	}
	
	private void sendNfcStudyOff(View v) {
		sendCommand(CommandBuilder.build(""));
	}
	
	private void queryNfc(View v) {
		sendCommand(CommandBuilder.build(""));
	}
	
	private void onOtherInfoAction(int button, String content) {
		if (button == 0) {
			finish();
		} else {
			loadBoxVersion();
		}
	}
	
	
}
