/*
 * Error response body for the client. It is built only through error, which takes the code and
 * text from an IEnum, and it is turned into JSON by toString.
 */
package com.jaldelor.ess.service.util.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jaldelor.base.common.enums.IEnum;

/**
 * 返回给客户端的结果
 */
public class Result {

    private String code;

    private String msg;

    private String status;

    /**
     * 失败
     */
    public static Result error(IEnum errorCode) {
        Result result = new Result();
        result.code = errorCode.getValue();
        result.msg = errorCode.getText();
        result.status = "error";
        return result;
    }

    @Override
    public String toString() {
        // The true argument keeps keys in the order they are put, so the JSON always reads data,
        // msg, code, status.
        JSONObject json = new JSONObject(true);
        json.put("data", null);
        json.put("msg", msg);
        json.put("code", code);
        json.put("status", status);
        // WriteMapNullValue keeps "data":null in the output; without it, fastjson would drop that
        // key.
        return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
    }
}
