/*
 * Fixes BaseResponse's type parameter to Object and adds no members.
 */
package com.dev.lei.mode;

public class NullDataResponse extends BaseResponse<Object> {
}
