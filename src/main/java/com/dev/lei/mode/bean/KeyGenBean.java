/*
 * Declares an empty class with no fields or methods.
 */
package com.dev.lei.mode.bean;

public class KeyGenBean {

}
