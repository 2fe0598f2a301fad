/*
 * A form that saves APN settings for the SkeyBean passed in through start(). submitApn reads four
 * text fields and stops if the APN field is empty. Otherwise it copies the bean's car and skey ids
 * plus the field values into a SkeyApnBean and sends it with ApiClient.saveSkey.
 * SkeyApnResultCallback then reports the reply as a toast.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.SkeyApnBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.net.ApiClient;

public class SetSkeyApnActivity extends BaseActivity implements TypeParam {

    private SkeyBean skeyBean;
    private EditText plmnEdit;
    private EditText apnEdit;
    private EditText apnNameEdit;
    private EditText apnPwdEdit;


    private void submitApn(View view) {
        // The local names cross their fields: plmn holds the et_apn text and apn holds the et_plmn
        // text; the setters below cross them back, so setApn gets the et_apn text and setPlmn the
        // et_plmn text.
        String plmn = apnEdit.getText().toString().trim();
        String apn = plmnEdit.getText().toString().trim();
        String apnname = apnNameEdit.getText().toString().trim();
        String userpwd = apnPwdEdit.getText().toString().trim();

        // Only the et_apn value is required; name, password and PLMN may go out empty. Because of
        // trim, a whitespace-only entry counts as empty.
        if(StringUtils.isEmpty(plmn)){
            ToastUtils.showShort("");
            return;
        }

        SkeyApnBean skeyApnBean = new SkeyApnBean();
        // skeyBean comes from the intent extra read in initView.
        skeyApnBean.setCarId(skeyBean.get_carId());
        skeyApnBean.setSkeyId(skeyBean.getSkeyId());
        skeyApnBean.setApn(plmn);
        skeyApnBean.setPlmn(apn);
        skeyApnBean.setUsername(apnname);
        skeyApnBean.setPassword(userpwd);

        ApiClient.getInstance().saveSkey(skeyApnBean, new SkeyApnResultCallback(this));
    }

    public static void start(SkeyBean bean){
        // The bean goes in as a Serializable extra, matching getSerializableExtra under the same
        // key in initView.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetSkeyApnActivity.class);
        intent.putExtra("key_intent",bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_skey_apn;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.title_skey_apn));
        plmnEdit = (EditText) findView(R.id.et_plmn);
        apnEdit = (EditText) findView(R.id.et_apn);
        apnNameEdit = (EditText) findView(R.id.et_apn_name);
        apnPwdEdit = (EditText) findView(R.id.et_apn_pwd);
        skeyBean = (SkeyBean)getIntent().getSerializableExtra("key_intent");
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_set).setOnClickListener(this::submitApn);
    }


}
