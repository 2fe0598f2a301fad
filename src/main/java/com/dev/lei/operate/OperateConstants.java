/*
 * Declares only an empty final class with no fields or methods.
 */
package com.dev.lei.operate;

public final class OperateConstants {
}
