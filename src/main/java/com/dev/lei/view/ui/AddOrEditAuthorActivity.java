/*
 * Lets the user grant another person timed access to a car (type 2) or a door (type 100), either
 * as a new grant or by editing an existing one. The two static starters put either an AuthorData
 * or an AuthorizeBean under the same extra and record the mode under mOperateType, which initData
 * reads to decide which cast to make and how to fill the form. The contact icon asks for
 * permission, opens the system contact picker and copies the chosen name and number into the form.
 * submitAuthor checks the form and sends one of four requests, all answered by the shared
 * resultCallback, which closes the screen with result 295 once the success dialog is dismissed.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

public class AddOrEditAuthorActivity extends BaseActivity {
    private AutoClearEditText nickInput;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView sendButton;
    private AutoClearEditText grantMobileInput;
    private ImageView noteBookIcon;
    private TextView plateText;
    private AuthorizeBean authorizeBean;
    private Label51 locationSwitch;
    private Label51 ctrlSwitch;
    private AuthorData authorData;
    public static final int OPERATE_ADD = 100; // 默认新增
    public static final int OPERATE_EDIT = 101; // 编辑授权
    /**
     * Defaults to add, so a missing extra falls into the add branches of initData and
     * submitAuthor.
     */
    private int operateType = OPERATE_ADD;

    /**
     * Opens the form in add mode from the current top activity with request code 295; the
     * AuthorData must carry a CarInfoBean for type 2 or a DoorInfoBean for type 100, because
     * initData and submitAuthor cast getData() by that type.
     */
    public static void startAddAuthor(AuthorData intent) {
        Intent intent1 = new Intent(ActivityUtils.getTopActivity(), AddOrEditAuthorActivity.class);
        intent1.putExtra("key_intent", intent);
        intent1.putExtra("mOperateType", OPERATE_ADD);
        ActivityUtils.getTopActivity().startActivityForResult(intent1, 295);
    }

    /**
     * Stores the bean under the same key_intent key as add mode; only the mOperateType value tells
     * initData to read it back as an AuthorizeBean.
     */
    public static void startEditAuthor(AuthorizeBean authorizeBean) {
        Intent intent1 = new Intent(ActivityUtils.getTopActivity(), AddOrEditAuthorActivity.class);
        intent1.putExtra("key_intent", authorizeBean);
        intent1.putExtra("mOperateType", OPERATE_EDIT);
        ActivityUtils.getTopActivity().startActivityForResult(intent1, 295);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_author;
    }

    @Override
    protected void initData() {
        // Reads views assigned in initView, so initView must already have run; a missing mode
        // extra counts as add.
        operateType = getIntent().getIntExtra("mOperateType", OPERATE_ADD);
        if (operateType == OPERATE_EDIT) {
            authorizeBean = (AuthorizeBean) getIntent().getSerializableExtra("key_intent");
            setTitle2(getString(R.string.change_author));
            sendButton.setText(R.string.save_change);

            startTimeView.setText(authorizeBean.getBeginTime());
            endTimeView.setText(authorizeBean.getEndTime());

            // Car grants show the grantee's mobile, plate and name, and reveal the location and
            // control switches set to the stored permissions; door grants leave both switches in
            // their layout state.
            if (authorizeBean.get_type() == 2) {
                grantMobileInput.setText(authorizeBean.getGrantMobile());
                plateText.setText(authorizeBean.getPlateNo());
                nickInput.setText(authorizeBean.getGrantName());

                locationSwitch.setVisibility(View.VISIBLE);
                ctrlSwitch.setVisibility(View.VISIBLE);
                locationSwitch.setSwitch(authorizeBean.hasPermissionLocation());
                ctrlSwitch.setSwitch(authorizeBean.hasPermissionCtrl());

            } else if (authorizeBean.get_type() == 100) {
                grantMobileInput.setText(authorizeBean.getMobile());
                // A door has no plate, so the plate field shows city, loupan and house number
                // joined with no separator.
                String text = authorizeBean.getCityName() + authorizeBean.getLoupan() + authorizeBean.getHouseNo();
                plateText.setText(text);
                nickInput.setText(authorizeBean.getName());
            }
        } else { // 是新增
            // Add mode pre-fills the range with offset 0 for the start and -86,400,000 ms, one
            // day's worth, for the end, as interpreted by TimeUtils.
            startTimeView.setText(TimeUtils.getAuthorDateString(0));
            endTimeView.setText(TimeUtils.getAuthorDateString(-1000 * 60 * 60 * 24));
            authorData = (AuthorData) getIntent().getSerializableExtra("key_intent");
            setTitle2(getString(R.string.add_author));
            // Only car grants reveal the two permission switches; their checked state stays as the
            // layout sets it.
            if (authorData.getType() == 2) {
                CarInfoBean carInfoBean = (CarInfoBean) authorData.getData();
                plateText.setText(carInfoBean.getPlateNo());

                locationSwitch.setVisibility(View.VISIBLE);
                ctrlSwitch.setVisibility(View.VISIBLE);
            } else if (authorData.getType() == 100) {
                DoorInfoBean door = (DoorInfoBean) authorData.getData();
                String text = door.getCityName() + door.getLoupan() + door.getHouseNo();
                plateText.setText(text);
            }
        }
    }

    @Override
    protected void initView() {

        startTimeView = findView(R.id.StartTime);
        endTimeView = findView(R.id.EndTime);

        nickInput = findView(R.id.nick);
        sendButton = findView(R.id.sendInfo);
        grantMobileInput = findView(R.id.etGrantnum);
        noteBookIcon = findView(R.id.noteBook);

        plateText = findView(R.id.chooseCar);

        locationSwitch = findView(R.id.lb_location);
        ctrlSwitch = findView(R.id.lb_ctrl);
    }

    private void setStartTimeText(String str) {
        startTimeView.setText(str);
    }

    private void onStartTimeClick(View v) {
        // The picked time string is written straight into the start view, and submitAuthor later
        // sends that text as it stands.
        AccountDeleteHelper.getInstance().showTimePicker(this, time -> setStartTimeText(time), new boolean[]{true, true, true, true, true, false}, 3, null);
    }

    private void setEndTimeText(String str) {
        endTimeView.setText(str);
    }

    private void onEndTimeClick(View v) {
        AccountDeleteHelper.getInstance().showTimePicker(this, time -> setEndTimeText(time), new boolean[]{true, true, true, true, true, false}, 3, null);
    }


    /**
     * Request code for the contact picker, checked in onActivityResult to tell its result apart
     * from others.
     */
    static final int REQUEST_CONTACT = 2;

    @SuppressLint("Range")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                // Reads the picked contact's row for its display name, has-phone flag and id.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    String name = c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    String hasNumber = c.getString(c.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER));
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String num = null;

                    // The has-phone column holds 1 when the contact has at least one number; any
                    // other value skips the phone query.
                    boolean isHasNumber = Boolean.parseBoolean(hasNumber.equalsIgnoreCase("1") ? "true" : "false");
                    if (isHasNumber) {
                        // Looks up the contact's phone rows by CONTACT_ID; the loop overwrites num
                        // on each row, so the last row returned wins.
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        while (phones.moveToNext()) {
                            num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        }
                        phones.close();
                    }
                    // The name is filled in even when no number is found, and in that case the
                    // mobile field keeps its previous text.
                    nickInput.setText(name);
                    if (StringUtils.isEmpty(num)) {
                        return;
                    }
                    // Strips spaces and dashes, e.g. 555 12-34 becomes 5551234.
                    num = num.replaceAll(" ", "").replaceAll("-", "");
                    grantMobileInput.setText(num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by ZLPermission with the permission outcome; on denial nothing happens and no message
     * is shown.
     */
    private void launchContactPicker(boolean granted) {
        if (!granted) {
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
    }

    private void onContactClick(View v) {
        ZLPermission.requestPermissionLXR(this::launchContactPicker);
    }


    private void onSubmitClick(View v) {
        submitAuthor();
    }


    /**
     * 提交新增或修改的授权
     */
    private void submitAuthor() {

        // Both date fields and the mobile field must be non-empty; the nickname may be blank.
        if (StringUtils.isEmpty(startTimeView.getText().toString()) || StringUtils.isEmpty(endTimeView.getText().toString())) {
            showToast(getString(R.string.hint_select_start_and_end_date));
            return;
        }

        if (StringUtils.isEmpty(grantMobileInput.getText().toString())) {
            showToast(getString(R.string.hint_input_author_info));
            return;
        }

        if (operateType == OPERATE_ADD) {

            String startTime = startTimeView.getText().toString();
            String endTime = endTimeView.getText().toString();
            // In add mode the mobile is normalised the same way as a number picked from contacts
            // before it is sent.
            String grantMobile = grantMobileInput.getText().toString().replaceAll(" ", "").replaceAll("-", "").trim();
            String grantName = nickInput.getText().toString();


            // The car request also sends the two switch states as the location and control
            // permissions; a type other than 2 or 100 sends nothing and leaves the screen as is.
            if (authorData.getType() == 2) {
                CarInfoBean carInfoBean = (CarInfoBean) authorData.getData();
                String carId = carInfoBean.getCarId();
                toggleLoading(true);
                ApiClient.getInstance().shareCarAuthorization(carId, startTime, endTime, grantMobile, grantName, locationSwitch.getSwitch().isChecked(), ctrlSwitch.getSwitch().isChecked(), resultCallback);

            } else if (authorData.getType() == 100) {
                DoorInfoBean doorInfoBean = (DoorInfoBean) authorData.getData();
                String doorId = doorInfoBean.getDoorId();
                toggleLoading(true);
                ApiClient.getInstance().shareDoorTemp(doorId, startTime, endTime, grantMobile, grantName, resultCallback);
            }

        } else if (operateType == OPERATE_EDIT) {
            // Edit mode chooses the request by the stored grant's type and passes the grant's own
            // id along with its car or door id.
            int source = authorizeBean.get_type();

            String startTime = startTimeView.getText().toString();
            String endTime = endTimeView.getText().toString();
            String grantMobile = grantMobileInput.getText().toString();
            String grantName = nickInput.getText().toString();

            if (source == 2) {
                String id = authorizeBean.getId();
                String carId = authorizeBean.getCarId();
                ApiClient.getInstance().shareCarWithFunctions(id, carId, startTime, endTime, grantMobile, grantName, locationSwitch.getSwitch().isChecked(), ctrlSwitch.getSwitch().isChecked(), resultCallback);
            } else if (source == 100) {
                toggleLoading(true);
                ApiClient.getInstance().updateDoorTemp(authorizeBean.getId(), authorizeBean.getDoorId(), startTime, endTime, grantMobile, grantName, resultCallback);
            }
        }
    }

    /**
     * Shared by all four submit requests. On error it hides the loader and shows the message with
     * the code in brackets, e.g. Expired with code 401 reads Expired(401); the dialog's only
     * button just closes it, so the form stays open for another try.
     */
    private final HttpCallback<Object> resultCallback = new HttpCallback<Object>() {
        @Override
        public void onError(int code, String message, Throwable throwable) {
            toggleLoading(false);
            new AlertDialog.Builder(AddOrEditAuthorActivity.this).setTitle(R.string.alert).setPositiveButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss()).setMessage(message + "(" + code + ")").create().show();
        }

        @Override
        public void onSuccess(Object data, String message) {
            toggleLoading(false);

            // The screen closes only after the user taps the success dialog's button, returning
            // result code 295, the same number as the launch request code.
            DialogHelper.getInstance().showMessageWithListener(message, (dialog2, which1) -> finishWithResult(dialog2, which1));
        }

        private void finishWithResult(DialogInterface dialog2, int which1) {
            setResult(295);
            finish();
        }
    };

    @Override
    protected void initListener() {
        startTimeView.setOnClickListener(this::onStartTimeClick);
        endTimeView.setOnClickListener(this::onEndTimeClick);
        noteBookIcon.setOnClickListener(this::onContactClick);
        sendButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page and session tracking, paired with the start calls in onResume.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
