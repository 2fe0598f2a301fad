package com.dev.lei.car4;

import static com.dev.lei.car4.CarsTest.confirmNewDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.util.TTS;
import com.dev.lei.mode.bean.ZZMessageRuleBean;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.MessageAdapter;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.MessageOpenActivity;
import com.dev.lei.view.ui.ZZMessageRuleActivity;
import com.dev.lei.mode.bean.SysNoticeBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.widget.SysNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Alarms, the system notice, pushes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestBase {

    @Test
    public void theAlarmsOfTheLastMonthAppear() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(com.dev.lei.car4.R.id.iv_message));
        MessageActivity alarms = next(main, MessageActivity.class);
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        waitFor(() -> ((MessageAdapter) list.getAdapter()).getData().size() == 20);
        waitFor(() -> findByText(list, "粤B12345 驶出围栏报警") != null); // each row named by its alarm code
        waitFor(() -> findByText(list, "粤B12345 低电压报警") != null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> ((MessageAdapter) list.getAdapter()).getData().size() == 23); // the second page
    }

    /** The switch of the 震动报警 row (a change binds the rows again, each may take another row's view). */
    private static View vibrationSwitch(Activity open) {
        return ((View) findByText(open.getWindow().getDecorView(), "震动报警").getParent()).findViewById(R.id.switch_button);
    }

    @Test
    public void aPushSwitchTurnedOffIsOffAtTheBackend() {
        CarSetActivity set = CarsTest.carSettings(CarsTest.openCarList(logIn("13800000000", "123456")), "粤B12345");
        tap(set.findViewById(R.id.label_push_switch));
        MessageOpenActivity open = next(set, MessageOpenActivity.class);
        waitFor(() -> findByText(open.getWindow().getDecorView(), "震动报警") != null);
        tap(vibrationSwitch(open));

        List<MsgFragmentBean> switches = new ArrayList<>();
        waitFor(() -> !((CompoundButton) vibrationSwitch(open)).isChecked());
        ApiClient.getInstance().getAlarmPushSwitchList(UserSession.getInstance().getCurrentCar().getCarId(), new HttpCallback<List<MsgFragmentBean>>() {
            @Override
            public void onSuccess(List<MsgFragmentBean> result, String message) {
                switches.addAll(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
        waitFor(() -> !switches.isEmpty());
        assertFalse(switches.get(0).getItems().get(0).isIsOpen());
    }

    @Test
    public void theNoticeDialogsChoiceIsReported() {
        logIn("13800000000", "123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SysNoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        findByText(notice.getWindow().getDecorView(), "系统将于本周日 02:00-04:00 维护，期间远程控车可能不可用。");
        tap(notice.findViewById(R.id.tv_none));

        List<SysNoticeBean> latest = new ArrayList<>();
        int[] steps = {0};
        waitFor(() -> ++steps[0] > 20); // the choice on its way
        ApiClient.getInstance().getSysNotices(new HttpCallback<List<SysNoticeBean>>() {
            @Override
            public void onSuccess(List<SysNoticeBean> result, String message) {
                latest.addAll(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
        waitFor(() -> !latest.isEmpty());
        assertEquals("" + SysNoticeDialog.OPTION_NONE, latest.get(0).getOperateType());
    }

    /** An Aliyun push message as the push service hands it to the app. */
    private static void push(String dataCate, String soundText) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("title", "")
                .putExtra("content", "{\"dataCate\":\"" + dataCate + "\",\"dataType\":3,\"soundText\":\"" + soundText
                        + "\",\"time\":\"" + now + "\"}"));
    }

    @Test
    public void anAlarmPushIsSpokenOnTheMainScreen() {
        logIn("13800000000", "123456");
        push("1", "粤B12345震动报警");
        waitFor(() -> ReflectionHelpers.getField(TTS.getInstance(), "tts") != null);
        TextToSpeech tts = ReflectionHelpers.getField(TTS.getInstance(), "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the phone's speech engine is ready
        waitFor(() -> "粤B12345震动报警".equals(shadowOf(tts).getLastSpokenText()));
    }

    @Test
    public void aLoginDisabledPushReturnsToLogin() {
        logIn("13800000000", "123456");
        push("2", "");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        CarPageTest.tapPositive();
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals("", UserSession.getInstance().getUser().getAccess_token());
    }

    @Test
    public void clearingTheAlarmsLeavesAnEmptyList() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(com.dev.lei.car4.R.id.iv_message));
        MessageActivity alarms = next(main, MessageActivity.class);
        MessageAdapter rows = (MessageAdapter) ((RecyclerView) alarms.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> rows.getData().size() == 20);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(alarms.findViewById(R.id.btn_bar_right));
        confirmNewDialog(before);
        waitFor(() -> rows.getData().isEmpty());
    }

    @Test
    public void theSpeedThresholdIsSetInItsDialogAndStored() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(com.dev.lei.car4.R.id.tab2));
        tap(main.findViewById(R.id.rl_rule));
        ZZMessageRuleActivity rules = next(main, ZZMessageRuleActivity.class);
        RecyclerView list = rules.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6); // 超速报警, the last rule
        waitFor(() -> list.findViewHolderForAdapterPosition(6) != null);
        tap(list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ll_item));
        Dialog threshold = ShadowDialog.getLatestDialog();
        EditText input = threshold.findViewById(R.id.et_input);
        assertEquals("取值范围:60 - 200 km/h", input.getHint().toString());
        input.setText("100");
        tap(threshold.findViewById(R.id.tv_confirm));
        assertFalse(threshold.isShowing());
        tap(rules.findViewById(R.id.btn_save));
        waitForRequests();

        List<ZZMessageRuleBean> stored = new ArrayList<>();
        ApiClient.getInstance().getZzRules(UserSession.getInstance().getCurrentCar().getGps().getGpsId(), new HttpCallback<List<ZZMessageRuleBean>>() {
            @Override
            public void onSuccess(List<ZZMessageRuleBean> result, String message) {
                stored.addAll(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
        waitFor(() -> !stored.isEmpty());
        assertEquals("超速报警(100km/h)", stored.get(6).getAlarmName());
    }
}
