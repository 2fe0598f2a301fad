/*
 * Empty Serializable base, which makes subclasses such as CmdHostBean and BalanceBean
 * Serializable.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
