/*
 * Keeps one user's session state: the access token and its type, the profile, the login and
 * auto-login flags, the list of cars and the car currently being operated on. It implements
 * Serializable, so every field's value must itself be serializable for the object to be written
 * out.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    /**
     * Token and name strings start empty rather than null.
     */
    private String access_token = "";
    private String name = "";
    private String token_type = "";
    private UserInfoBean userInfo;

    private boolean canAutoLogin;//可以自动登陆
    private boolean isLogin;//是否登录状态

    /**
     * currentCar is set separately and is not checked against allCar.
     */
    private List<CarInfoBean> allCar;//所有车辆
    private CarInfoBean currentCar;//当前操作的车

    private int actionType;//操作类型

    private boolean _updatePushId;

    public String getAccess_token() {
        return access_token;
    }

    public int getActionType() {
        return actionType;
    }

    public List<CarInfoBean> getAllCar() {
        return allCar;
    }

    public CarInfoBean getCurrentCar() {
        return currentCar;
    }

    public String getName() {
        return name;
    }

    public String getToken_type() {
        return token_type;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isCanAutoLogin() {
        return canAutoLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAllCar(List<CarInfoBean> allCar) {
        this.allCar = allCar;
    }

    public void setCanAutoLogin(boolean canAutoLogin) {
        this.canAutoLogin = canAutoLogin;
    }

    public void setCurrentCar(CarInfoBean currentCar) {
        this.currentCar = currentCar;
    }

    /**
     * Writes isLogin; because the parameter name differs from the field name, no this qualifier is
     * needed.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
