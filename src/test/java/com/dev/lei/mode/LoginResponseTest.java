package com.dev.lei.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.response.LoginResponse;
import com.google.gson.Gson;

import org.junit.Test;

/** The server envelope {"errcode","message","result":[…]} as Retrofit's Gson converter reads it. */
public class LoginResponseTest {

    @Test
    public void loginAnswerGivesTheToken() {
        String json = "{\"errcode\":0,\"message\":\"ok\",\"result\":[{\"access_token\":\"tok-1\","
                + "\"token_type\":\"Bearer\",\"expires_in\":7200,\"mobile\":\"13800000000\"}]}";
        LoginResponse response = new Gson().fromJson(json, LoginResponse.class);

        assertEquals(0, response.getErrcode());
        assertEquals("ok", response.getMessage());
        LoginBean login = response.getResult().get(0);
        assertEquals("tok-1", login.getAccess_token());
        assertEquals("Bearer", login.getToken_type());
    }

    @Test
    public void errorAnswerCarriesCodeAndMessageWithoutResult() {
        LoginResponse response = new Gson().fromJson("{\"errcode\":401,\"message\":\"登录失效\"}", LoginResponse.class);

        assertEquals(401, response.getErrcode());
        assertEquals("登录失效", response.getMessage());
        assertNull(response.getResult());
    }
}
