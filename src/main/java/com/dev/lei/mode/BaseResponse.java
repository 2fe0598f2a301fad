package com.dev.lei.mode;

/** 服务器返回的外层：{"errcode":0,"message":"…","result":[…]} */
public class BaseResponse<T> {

    private int errcode;
    private String message;
    private T result;

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
