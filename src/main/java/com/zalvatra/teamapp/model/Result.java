package com.zalvatra.teamapp.model;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.utils.JSONUtils;

/**
 * Server envelope {"code", "msg", "data"}. data stays a plain Gson object tree (list, map, string,
 * number or null) and is re-read into a model on demand.
 */
public class Result {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public <T> T getData(Class<T> clazz) {
        return JSONUtils.fromJson(JSONUtils.toJson(data), clazz);
    }

    public <T> T getData(TypeToken<T> token) {
        return JSONUtils.fromJson(JSONUtils.toJson(data), token);
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
