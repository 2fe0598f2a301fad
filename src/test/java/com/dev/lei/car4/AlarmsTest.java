package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.SysNoticeBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.widget.SysNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J9: alarms, the system notice, pushes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestBase {

    @Test
    public void theAlarmsOfTheLastMonthAppear() {
        MainAC main = logIn("13800000000", "123456");
        main.findViewById(com.dev.lei.car4.R.id.iv_message).performClick();
        MessageActivity alarms = next(main, MessageActivity.class);
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
    }

    @Test
    public void theNoticeDialogsChoiceIsReported() {
        logIn("13800000000", "123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SysNoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        findByText(notice.getWindow().getDecorView(), "系统将于本周日 02:00-04:00 维护，期间远程控车可能不可用。");
        notice.findViewById(R.id.tv_none).performClick();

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
}
