/*
 * Debug screen that lists BleReceiveData events arriving on the default EventBus. Before each
 * event is appended, its hex value is rewritten to show both the decoded text and the hex. The
 * subscription starts in initView and ends in onDestroy. The clear button empties the list, the
 * copy button puts every entry on the clipboard one per line, and the debug and close buttons only
 * show a toast.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.view.adapter.BleDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestBleDebugInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BleDataAdapter adapter;
    private Button closeButton;
    private Button debugButton;
    private Button clearButton;
    private Button copyButton;

    private void copyData(View v) {
        String data = "";
        List<BleReceiveData> items = adapter.getData();
        // Each entry's toString is followed by a newline, so three entries give three lines.
        for (BleReceiveData item : items) {
            data += item.toString() + "\n";
        }
        ClipboardUtils.copyText(data);
        ToastUtils.showLong("复制成功，长按粘贴既可以发给好友");
    }

    private void clearData(View v) {
        // Replaces the adapter's backing list with a new empty one rather than removing rows one
        // at a time.
        adapter.setNewInstance(new ArrayList<>());
    }

    @Override
    protected void initView(View root) {
        recyclerView = findView(R.id.rv_list);
        closeButton = findView(R.id.btn_close_debug);
        debugButton = findView(R.id.btn_debug);
        clearButton = findView(R.id.btn_clear);
        copyButton = findView(R.id.btn_copy);
        // EventBus requires a registered class to declare at least one @Subscribe method, which
        // onData provides. Registering here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BleDataAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvents() {
        debugButton.setOnClickListener(v -> {
            ToastUtils.showShort("该功能已关闭，如需调试请联系开发者");
        });
        closeButton.setOnClickListener(v -> {
            ToastUtils.showShort("该功能已关闭，如需调试请联系开发者");
        });

        copyButton.setOnClickListener(this::copyData);

        clearButton.setOnClickListener(v -> clearData(v));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onData(BleReceiveData data) {
        String value = data.getValue();
        byte[] datas = ConvertUtils.hexString2Bytes(value);
        value = "Str:" + new String(datas) + "\nHex:" + value;
        data.setValue(value);
        adapter.addData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ble_debug_info;
    }
}
