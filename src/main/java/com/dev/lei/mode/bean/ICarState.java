/*
 * Callback interface through which car status reaches a view: lock, left and right indicator
 * lights, lights, tail box, four door locks, engine with AC state and temperature text, and wheel
 * rotation.
 */
package com.dev.lei.mode.bean;

public interface ICarState {

    void showLockView(boolean isLock);

    void showAnimLight(boolean isLeft, boolean isRight);

    void showLightView(boolean isClose);

    void showTailBoxView(boolean isOpen);

    void showDoorView(boolean isALock, boolean isBLock, boolean isCLock, boolean isDLock);

    void showEngineView(boolean isEngine, boolean isAc, String acTem);

    void showWheel(int rota);
}
