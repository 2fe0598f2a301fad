package com.dev.lei.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dev.lei.car4.AppTestBase;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.utils.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The car page's requests over the app's ApiClient against the backend stand-in: the token it sends, a command, the state read back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestBase {

    /** What a call gave back: the result, or the error code. */
    static class Answer<T> implements HttpCallback<T> {
        T result;
        Integer error;
        String message;

        @Override
        public void onSuccess(T data, String message) {
            result = data;
        }

        @Override
        public void onError(int code, String message, Throwable t) {
            error = code;
            this.message = message;
        }

        boolean done() {
            return result != null || error != null;
        }
    }

    private <T> Answer<T> await(Answer<T> answer) {
        waitFor(answer::done);
        return answer;
    }

    private void logIn() {
        Answer<List<LoginBean>> login = new Answer<>();
        ApiClient.getInstance().login("13800000000", "123456", RuntimeEnvironment.getApplication(), login);
        LoginBean bean = await(login).result.get(0);
        User user = UserSession.getInstance().getUser();
        user.setLogin(true);
        user.setAccess_token(bean.getAccess_token());
        user.setToken_type(bean.getToken_type());
    }

    private boolean locked() {
        Answer<List<CarNowInfoBean>> now = new Answer<>();
        ApiClient.getInstance().getCarNowInfo("1001", false, now);
        return await(now).result.get(0).isIsLock();
    }

    @Test
    public void lockAndUnlockChangeTheStateReadBack() {
        logIn();
        await(new Answer<Object>() {{ ApiClient.getInstance().unlock("1001", this); }});
        assertFalse(locked());
        Answer<Object> lock = await(new Answer<Object>() {{ ApiClient.getInstance().lock("1001", this); }});
        assertNull(lock.error);
        assertTrue(locked());
    }

    @Test
    public void aWrongPasswordComesBackWithTheMessageHttpCodeMapsItsCodeTo() {
        Answer<List<LoginBean>> login = new Answer<>();
        ApiClient.getInstance().login("13800000000", "654321", RuntimeEnvironment.getApplication(), login);
        assertEquals(103001, (int) await(login).error);
        assertEquals("账号或密码错误 103001", login.message);
    }

    private final List<HttpEvent> events = new ArrayList<>();

    @Subscribe
    public void onHttpEvent(HttpEvent event) {
        events.add(event);
    }

    @Test
    public void withoutATokenTheAppHearsThatTheLoginExpired() {
        EventBus.getDefault().register(this);
        try {
            Answer<Object> lock = await(new Answer<Object>() {{ ApiClient.getInstance().lock("1001", this); }});
            assertTrue(lock.error != null);
            assertEquals(401, events.get(0).getCode());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
