/*
 * Generic reply envelope that Gson fills; it has no setters, so deserialization is the only way
 * its fields get values.
 */
package com.quatetra.common.network;

/**
 * The envelope of every Qiyu server answer: code 0 is success, msg says why not, data is the
 * payload.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Any non-zero code counts as failure, e.g. a code of 1001 gives false.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
