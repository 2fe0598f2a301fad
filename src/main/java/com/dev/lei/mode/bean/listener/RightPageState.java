package com.dev.lei.mode.bean.listener;

/**
 * Every value arrives as a display string; nothing here parses it.
 */
public interface RightPageState {

    void showSpeed(String speed);//速度

    void showVolleate(String volleate); //电量

    void showLock(String locked); //车锁

    void showTemp(String temp); //温度

    void showMilleage(String mile); // 里程

    void showEngine(String state); // 引擎制动

    void showBoxState(String state); // 控制盒接线状态

}
