/*
 * Edits a host's parameter list over BLE. loadData fills the adapter with one of four preset
 * parameter sets chosen by hostCode. Query and save send commands through the hosting
 * HostXXWZSetActivity, and replies arriving in onBleData update each parameter's current choice.
 * currentData holds the last accepted reply and gates both saving and queryIfEmpty.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ParamXXWZ;
import com.dev.lei.mode.bean.PickerData;
import com.dev.lei.mode.bean.listener.IBleData;
import com.dev.lei.view.adapter.XXWZSetAdapter;
import com.dev.lei.view.ui.HostXXWZSetActivity;

import java.util.List;

import packet.CommandBuilder;

public class HostXXWZSetFragment extends BaseFragment implements IBleData {
    private TextView titleQuery,titleSave;

    private RecyclerView recyclerView;

    /**
     * Four-character code that each reply must match; it also selects the preset list in loadData.
     * With the no-argument constructor it stays empty and no list is loaded.
     */
    private String hostCode = "";

    private XXWZSetAdapter adapter = new XXWZSetAdapter();

    private boolean ready = false;

    /**
     * Last reply that matched this host; it stays empty until one arrives, and while empty, saving
     * is refused.
     */
    private String currentData = "";

    public HostXXWZSetFragment() {
    }

    public HostXXWZSetFragment(String code) {
        hostCode = code;
    }

    /**
     * Concatenates each parameter's current value in adapter order to build the write payload.
     */
    private String buildCurrentValues(){
        StringBuilder str = new StringBuilder();
        for(ParamXXWZ paramXXWZ: adapter.getData()){
            str.append(paramXXWZ.getCurrent().getValue());
        }
        return str.toString();
    }

    private void onQueryClick(View v) {
        sendCommand(CommandBuilder.buildQuery("" + hostCode + ""));
    }

    private void onSaveClick(View v) {
        if(StringUtils.isEmpty(currentData)){
            ToastUtils.showShort("");
            return;
        }
        sendCommand(CommandBuilder.buildWrite("" + hostCode +  buildCurrentValues()+""));
    }

    /**
     * Commands are sent only when the fragment is hosted by HostXXWZSetActivity; otherwise they
     * are dropped.
     */
    private void sendCommand(String command) {
        if(getActivity() instanceof HostXXWZSetActivity){
            ((HostXXWZSetActivity) getActivity()).sendCommand(command);
        }
    }

    @Override
    public void onBleData(String data) {
        parseData(data);
    }

    /**
     * Replies shorter than 48 characters are ignored. Characters 10–13 must equal hostCode, and
     * the 32 characters at 14–45 are read as 16 two-character values, one per adapter row in
     * order. For example, characters 14–15 set row 0 and 16–17 set row 1. A value with no matching
     * picker option leaves its row unchanged, and the list needs at least 16 rows or list.get
     * throws.
     */
    private void parseData(String data) {
        if(!data.startsWith("")) return;
        if(data.length()<48){
            return;
        }
        String code = data.substring(10, 14);
        String end = data.substring(14, 46);
        if(!code.equals(hostCode)){
            return;
        }
        currentData = data;
        List<ParamXXWZ> list = adapter.getData();
        for(int i=0;i<end.length();i+=2){
            ParamXXWZ param = list.get(i/2);
            String ch = end.substring(i, i + 2);
            PickerData pickerData = null;
            for(PickerData pickerData1: param.getList()){
                if(ch.equals(pickerData1.getValue())) {
                    pickerData = pickerData1;
                    break;
                }
            }
            if(pickerData !=null){
                param.setCurrent(pickerData);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a query only if no matching reply has been stored yet.
     */
    public void queryIfEmpty() {
        if(StringUtils.isEmpty(currentData)) {
            sendCommand(CommandBuilder.buildQuery("" + hostCode + ""));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xxwz_set;
    }

    @Override
    protected void initView(View view) {
        titleQuery = findView(R.id.tv_query);
        titleSave = findView(R.id.tv_save);
        recyclerView = findView(R.id.rv_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        "".replaceAll(" ", "");
        titleQuery.setOnClickListener(v -> onQueryClick(v));
        titleSave.setOnClickListener(v -> onSaveClick(v));
    }

    @Override
    protected void loadData() {
        if("4660".equals(hostCode)){
            adapter.setList(ParamXXWZ.buildSet1());
        }else if("4670".equals(hostCode)){
            adapter.setList(ParamXXWZ.buildSet2());
        }else if("4680".equals(hostCode)){
            adapter.setList(ParamXXWZ.buildSet3());
        }else if("4690".equals(hostCode)){
            adapter.setList(ParamXXWZ.buildSet4());
        }
    }

    @Override
    protected void initEvents() {

    }
}
