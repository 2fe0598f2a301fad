/*
 * Integer codes 1 to 8 that ItemData's constructor switches on to pick each row's icon and title.
 */
package com.dev.lei.mode.bean;

public interface ItemEvent {

    int CAR_MANAGER = 1;
    int GENERAL = 2;
    int ABOUT_US = 3;
    int ONE_KEY_PHONE = 4;
    int FEEDBACK = 5;
    int SHARE = 6;
    int EXIT = 7;
    int HELP_DOCUMENT = 8;
}
