package com.dev.lei.view.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ScreenUtils;
import com.dev.lei.view.widget.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌键盘：弹出在屏幕底部，首位为省份简称，其余为字母和数字
 */
public class PopupKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领";
    private static final String CHARS = "1234567890QWERTYUPASDFGHJKLZXCVBNM学警港澳挂";
    private static final String KEY_DEL = "删除";
    private static final String KEY_OK = "确定";

    private final Context context;
    private final Engine engine = new Engine();
    private final Controller controller = new Controller();
    private PopupWindow popup;
    private InputView inputView;

    public PopupKeyboard(Context context) {
        this.context = context;
    }

    /** 绑定输入框：点击格子时弹出键盘 */
    public void attach(InputView inputView, Activity activity) {
        this.inputView = inputView;
        inputView.setOnFieldClickListener(index -> show(activity));
    }

    public Engine getKeyboardEngine() {
        return engine;
    }

    public Controller getController() {
        return controller;
    }

    public void dismiss(Activity activity) {
        if (popup != null && popup.isShowing() && !activity.isFinishing()) {
            popup.dismiss();
        }
    }

    private void show(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (popup == null) {
            popup = new PopupWindow(context);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D1D5DB")));
            popup.setOutsideTouchable(true);
            popup.setContentView(new GridLayout(context));
        }
        buildKeys();
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** 在弹窗的键盘上换键：弹窗显示时 setContentView 不起作用 */
    private void buildKeys() {
        String keys = inputView.getSelectedIndex() == 0 ? PROVINCES : CHARS;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            list.add(String.valueOf(keys.charAt(i)));
        }
        list.add(KEY_DEL);
        if (!engine.hideOKKey) {
            list.add(KEY_OK);
        }
        GridLayout grid = (GridLayout) popup.getContentView();
        grid.removeAllViews();
        grid.setColumnCount(10);
        int keyWidth = ScreenUtils.getScreenWidth() / 10;
        for (String key : list) {
            Button button = new Button(context);
            button.setText(key);
            button.setPadding(0, 0, 0, 0);
            button.setOnClickListener(v -> onKey(key));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = key.length() > 1 ? keyWidth * 2 : keyWidth;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, key.length() > 1 ? 2 : 1);
            grid.addView(button, lp);
        }
    }

    private void onKey(String key) {
        if (KEY_OK.equals(key)) {
            controller.notifyCompleted(false);
            return;
        }
        int before = inputView.getSelectedIndex();
        if (KEY_DEL.equals(key)) {
            inputView.delete();
        } else {
            inputView.input(key);
        }
        if (controller.debug) {
            Log.d("PopupKeyboard", "key=" + key + " number=" + inputView.getNumber());
        }
        controller.notifyChanged();
        // 省份/字母键盘切换
        if ((before == 0) != (inputView.getSelectedIndex() == 0) && popup != null) {
            buildKeys();
        }
        if (inputView.isCompleted() && !KEY_DEL.equals(key)) {
            controller.notifyCompleted(true);
        }
    }

    /** 键盘外观设置 */
    public static class Engine {
        private boolean hideOKKey;

        public void setHideOKKey(boolean hide) {
            this.hideOKKey = hide;
        }
    }

    /** 输入控制：监听输入变化、车牌类型切换 */
    public class Controller {
        private final List<KeyboardInputListener> listeners = new ArrayList<>();
        private boolean debug;

        public Controller setDebugEnabled(boolean enabled) {
            this.debug = enabled;
            return this;
        }

        public Controller bindLockTypeProxy(KeyboardSwitchListener proxy) {
            proxy.setOnSwitchClick(() -> {
                inputView.setNewEnergy(!inputView.isNewEnergy());
                proxy.onNumberTypeChanged(inputView.isNewEnergy());
                notifyChanged();
            });
            proxy.onNumberTypeChanged(inputView.isNewEnergy());
            return this;
        }

        public Controller addOnInputChangedListener(KeyboardInputListener listener) {
            listeners.add(listener);
            return this;
        }

        void notifyChanged() {
            for (KeyboardInputListener l : listeners) {
                l.onChanged(inputView.getNumber(), inputView.isCompleted());
            }
        }

        void notifyCompleted(boolean auto) {
            for (KeyboardInputListener l : listeners) {
                l.onCompleted(inputView.getNumber(), auto);
            }
        }
    }
}
