/*
 * Manual test screen for the TcpClient instance. Each button calls one client method directly:
 * connect to a fixed host and port, set the lock state to false or true, or disconnect. The login
 * button sends nothing; it only logs a fixed string converted to hex.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.operate.TcpClient;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class TestTcpActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView messageText;
    private int code = 86051;

    public static void launch(){
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(),TestTcpActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_tcp;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Fetched once and captured by every click lambda, so all buttons act on the same client.
        TcpClient tcpClient = TcpClient.getInstance();
        titleBar = (TitleBar) findView(R.id.title_bar);
        messageText = (TextView) findView(R.id.message);
        TitleBarUtil.setTitleBar(titleBar,"测试TCP",true,null);
        findView(R.id.btn_connect).setOnClickListener(v -> tcpClient.connect("203.0.113.10",7708));
        findView(R.id.btn_login).setOnClickListener(v -> LogUtils.e(ConvertUtils.bytes2HexString("13000000000".getBytes())));
        findView(R.id.btn_unlock).setOnClickListener(v ->  tcpClient.setLocked(false));
        findView(R.id.btn_lock).setOnClickListener(v ->  tcpClient.setLocked(true));
        findView(R.id.btn_dis_connect).setOnClickListener(v ->   tcpClient.disconnect());
    }

    @Override
    protected void initListener() {

    }
}
