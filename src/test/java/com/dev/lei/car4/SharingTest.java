package com.dev.lei.car4;

import static com.dev.lei.car4.CarsTest.car;
import static com.dev.lei.car4.CarsTest.confirmNewDialog;
import static com.dev.lei.car4.CarsTest.openCarList;
import static com.dev.lei.car4.CarsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.Car4FragmentNew;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.ShareAddBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.AddOrEditAuthorActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.WxAuthorActivity;
import com.dev.lei.view.widget.Label51;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Authorising another account to use a car, and the WeChat key. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppTestBase {

    /** An answer from the backend through the app's client: {code, data}. */
    private static final class Answer<T> implements HttpCallback<T> {
        Integer code;
        T data;

        @Override
        public void onSuccess(T data, String msg) {
            this.data = data;
            code = 0;
        }

        @Override
        public void onError(int code, String msg, Throwable e) {
            this.code = code;
        }

        Answer<T> await() {
            waitFor(() -> code != null);
            return this;
        }
    }

    private static AuthorListActivity authorList(CarListAC list, String plate) {
        tap(row(list, plate).findViewById(R.id.ll_author));
        AuthorListActivity authors = next(list, AuthorListActivity.class);
        waitFor(() -> !authors.isFinishing());
        return authors;
    }

    /** The owner authorises 13900000000 on 粤B12345 with control only; the authorisation list is left open. */
    private static AuthorListActivity authoriseFriend() {
        AuthorListActivity authors = authorList(openCarList(logIn("13800000000", "123456")), "粤B12345");
        tap(authors.findViewById(R.id.btn_bar_right));
        AddOrEditAuthorActivity add = next(authors, AddOrEditAuthorActivity.class);
        ((EditText) add.findViewById(R.id.etGrantnum)).setText("13900000000");
        ((EditText) add.findViewById(R.id.nick)).setText("朋友");
        tap(((Label51) add.findViewById(R.id.lb_ctrl)).getSwitch()); // location stays off
        Dialog before = ShadowDialog.getLatestDialog();
        tap(add.findViewById(R.id.sendInfo));
        confirmNewDialog(before);
        waitFor(() -> true);
        assertTrue(add.isFinishing());
        shadowOf(authors).receiveResult(shadowOf(authors).getNextStartedActivityForResult().intent, 295, null);
        waitFor(() -> ((RecyclerView) authors.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return authors;
    }

    private static CarListAC switchAccount(String phone) {
        closeScreens();
        SPUtils.getInstance().clear();
        UserSession.getInstance().logout();
        return openCarList(logIn(phone, "123456"));
    }

    @Test
    public void aFriendWithControlOnlySeesTheCarAndMayLockButNotLocate() {
        authoriseFriend();
        switchAccount("13900000000");
        CarInfoBean borrowed = car("粤B12345");
        assertTrue(borrowed.isAuthorizeCar());
        assertTrue(borrowed.hasPermissionCtrl());
        assertFalse(borrowed.hasPermissionLocation());

        Answer<Object> lock = new Answer<>();
        ApiClient.getInstance().lock(borrowed.getCarId(), lock);
        assertEquals(Integer.valueOf(0), lock.await().code);
        Answer<List<CarNowInfoBean>> state = new Answer<>();
        ApiClient.getInstance().getCarNowInfo(borrowed.getCarId(), false, state);
        assertNull(state.await().data.get(0).getLat()); // its state without its position
    }

    @Test
    public void anAuthorisationEditedThenDeleted() {
        AuthorListActivity authors = authoriseFriend();
        View item = row(authors, "13900000000");
        tap(item.findViewById(R.id.iv_edit));
        AddOrEditAuthorActivity edit = next(authors, AddOrEditAuthorActivity.class);
        assertTrue(((Label51) edit.findViewById(R.id.lb_ctrl)).getSwitch().isChecked());
        tap(((Label51) edit.findViewById(R.id.lb_location)).getSwitch());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(edit.findViewById(R.id.sendInfo));
        confirmNewDialog(before);
        Answer<List<AuthorizeBean>> after = new Answer<>();
        ApiClient.getInstance().getAuthorizedUsers("1001", after);
        assertEquals("1,2", after.await().data.get(0).getFunctionId());

        before = ShadowDialog.getLatestDialog();
        tap(row(authors, "13900000000").findViewById(R.id.iv_delete));
        confirmNewDialog(before);
        waitFor(() -> ((RecyclerView) authors.findViewById(R.id.recycler_view)).getChildCount() == 0);
        Answer<List<AuthorizeBean>> gone = new Answer<>();
        ApiClient.getInstance().getAuthorizedUsers("1001", gone);
        assertTrue(gone.await().data.isEmpty());
    }

    @Test
    public void anotherCarsAuthorisationListLeavesThisCarsOut() {
        authoriseFriend().finish();
        CarListAC list = (CarListAC) ActivityUtils.getActivityList().stream().filter(a -> a instanceof CarListAC).findFirst().get();
        AuthorListActivity other = authorList(list, "粤B54321");
        waitForRequests();
        assertEquals(0, ((RecyclerView) other.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void aBorrowedCarCannotBeAuthorisedOnward() {
        authoriseFriend();
        CarListAC list = switchAccount("13900000000");
        tap(row(list, "粤B12345").findViewById(R.id.ll_author));
        waitFor(() -> true);
        for (Intent i = shadowOf(list).getNextStartedActivity(); i != null; i = shadowOf(list).getNextStartedActivity()) {
            assertNotEquals(AuthorListActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void aWeChatKeyCreatedThenCancelled() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        tap(row(list, "粤B12345").findViewById(R.id.ll_wx_author));
        WxAuthorActivity wx = next(list, WxAuthorActivity.class);
        waitForRequests(); // the screen's own key list answers first, as a user sees it before choosing
        tap(wx.findViewById(R.id.tv_confirm));
        waitFor(() -> wx.findViewById(R.id.btn_wx).getVisibility() == View.VISIBLE);
        Answer<List<ShareAddBean>> keys = new Answer<>();
        ApiClient.getInstance().getShareAddList("1001", keys);
        assertEquals(1, keys.await().data.size());

        tap(wx.findViewById(R.id.tv_cancel));
        waitFor(() -> wx.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE);
        Answer<List<ShareAddBean>> none = new Answer<>();
        ApiClient.getInstance().getShareAddList("1001", none);
        assertTrue(none.await().data.isEmpty());
    }

    @Test
    public void aFriendWithControlOnlyUnlocksFromTheCarPageOverTheNetwork() {
        authoriseFriend();
        closeScreens();
        SPUtils.getInstance().clear();
        UserSession.getInstance().logout();
        Car4FragmentNew car = CarPageTest.carPage(logIn("13900000000", "123456"));
        CarPageTest.tapOn(car, R.id.btn_unlock);
        waitFor(() -> Boolean.FALSE.equals(server.carValue("1001", "isLock")));
    }
}
