/*
 * Lets the user create a door-lock record from a city, a building ("loupan") and a house number,
 * or edit an existing one. The record to edit arrives as a serialized DoorInfoBean under
 * "key_intent". Whether that bean is present decides the title and which request the confirm
 * button sends. One shared text watcher enables confirm only while all three trimmed fields are
 * non-empty. When the server reports success, the screen toasts its message, asks DoorManager to
 * reload the door list, and closes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class AddOrEditDoorActivity extends BaseActivity {

    private TitleBar titleBar;
    private Button confirmButton;
    private EditText cityEdit, loupanEdit, doorEdit;
    /**
     * Null in add mode. In edit mode it is the bean passed through start(), and updateDoor later
     * overwrites its three fields in place.
     */
    private DoorInfoBean doorInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_door;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);
        cityEdit = findView(R.id.et_city);
        loupanEdit = findView(R.id.et_loupan);
        doorEdit = findView(R.id.et_door);
        confirmButton = findView(R.id.btn_confirm);

        // The extra key must match the one start() writes. If the extra is absent, doorInfo stays
        // null and the screen runs in add mode.
        doorInfo = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        if (doorInfo != null) {
            cityEdit.setText(doorInfo.getCityName());
            loupanEdit.setText(doorInfo.getLoupan());
            doorEdit.setText(doorInfo.getHouseNo());
        }
        // The same null check picks the title here and the click handler in initListener, so title
        // and behaviour always agree.
        TitleBarUtil.setTitleBar(titleBar, doorInfo == null ? "添加门锁" : "修改信息", true, null);
    }

    @Override
    protected void initListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = cityEdit.getText().toString().trim();
                String nickname = loupanEdit.getText().toString().trim();
                String phone = doorEdit.getText().toString().trim();
                // Text is trimmed before the check, so a field holding only spaces counts as
                // empty. For example, city "  " with the other two filled leaves confirm disabled.
                boolean enable = !(StringUtils.isEmpty(name) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(phone));
                confirmButton.setEnabled(enable);
            }
        };

        // All three fields share one watcher because each change must re-check every field, not
        // just the one that was edited.
        cityEdit.addTextChangedListener(textWatcher);
        loupanEdit.addTextChangedListener(textWatcher);
        doorEdit.addTextChangedListener(textWatcher);

        // The handler is chosen once, from doorInfo's value at this point. It therefore relies on
        // initView having already read the extra; otherwise add would always be picked.
        confirmButton.setOnClickListener(doorInfo == null ? addClickListener : editClickListener);
    }

    /**
     * Runs only from a success callback. It reloads DoorManager's door list before finishing, so
     * the screen the user returns to shows the new or changed record.
     */
    private void finishWithMessage(String msg) {
        ToastUtils.showShort(msg);
        DoorManager.getInstance().fetchDoorList(null);
        finish();
    }

    private void addDoor(View view) {
        // A fresh bean holds only the three typed values. Any other fields keep their defaults for
        // the server to fill.
        DoorInfoBean bean = new DoorInfoBean();
        bean.setCityName(cityEdit.getText().toString().trim());
        bean.setLoupan(loupanEdit.getText().toString().trim());
        bean.setHouseNo(doorEdit.getText().toString().trim());
        ApiClient.getInstance().addDoor(bean, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                finishWithMessage(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }
        });
    }

    private void updateDoor(View view) {
        // Writes the edits into the bean that came from the intent. Other fields it carried, such
        // as any identifier, are sent back unchanged.
        doorInfo.setCityName(cityEdit.getText().toString().trim());
        doorInfo.setLoupan(loupanEdit.getText().toString().trim());
        doorInfo.setHouseNo(doorEdit.getText().toString().trim());
        ApiClient.getInstance().updateDoor(doorInfo, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                finishWithMessage(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }
        });
    }

    /**
     * Kept as fields, so both handlers exist from construction, before initListener picks one.
     */
    private View.OnClickListener addClickListener = v -> addDoor(v);

    private View.OnClickListener editClickListener = v -> updateDoor(v);

    /**
     * Pass null to open the screen in add mode. The bean is attached only when non-null, and the
     * top activity serves as the launch context.
     */
    public static void start(@Nullable DoorInfoBean doorInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AddOrEditDoorActivity.class);
        if (doorInfoBean != null) {
            intent.putExtra("key_intent", doorInfoBean);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
