package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.view.adapter.LocatorQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位器查询面板：按车牌/终端号过滤定位器列表，点击条目由适配器发送 ChangeLocatorEvent
 */
public class LocatorQueryView extends LinearLayout {
    private final EditText queryEdit;
    private final LocatorQueryAdapter adapter = new LocatorQueryAdapter();
    private final List<LocatorBean> locators = new ArrayList<>();

    public LocatorQueryView(Context context) {
        this(context, null);
    }

    public LocatorQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        queryEdit = new EditText(context);
        queryEdit.setHint("输入车牌号或终端号");
        queryEdit.setSingleLine();
        addView(queryEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    /** 设置定位器并显示面板 */
    public void setLocators(List<LocatorBean> data) {
        locators.clear();
        if (data != null) {
            locators.addAll(data);
        }
        filter(queryEdit.getText().toString().trim());
        setVisibility(VISIBLE);
    }

    private void filter(String key) {
        List<LocatorBean> result = new ArrayList<>();
        for (LocatorBean bean : locators) {
            if (key.isEmpty() || contains(bean.getPlateNo(), key) || contains(bean.getTerminalNo(), key)) {
                result.add(bean);
            }
        }
        adapter.setList(result);
    }

    private static boolean contains(String value, String key) {
        return value != null && value.contains(key);
    }
}
