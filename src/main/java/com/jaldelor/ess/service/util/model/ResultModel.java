/*
 * Builds the uniform reply envelope of code, message, status and data that callers send back. The
 * static success and error factories fill code 200 with status "success" or code 500 with status
 * "error", each with a default message. The Object-taking factories and the four-argument
 * constructor turn a DataTableEntity into a list and a FieldSetEntity into its translated values
 * through ExtensionUtil before storing it. Other data passes through unchanged, and every field
 * stays mutable through plain setters.
 */
package com.jaldelor.ess.service.util.model;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.util.ExtensionUtil;

/**
 * Json数据传参
 */
public class ResultModel<T> {
    /*成功代码*/
    private static final Integer successCode = 200;
    /*成功*/
    private static final String success = "success";
    /*成功信息*/
    private static final String successMsg = "成功";
    /*错误代码*/
    private static final Integer errorCode = 500;
    /*错误*/
    private static final String error = "error";
    /*错误信息*/
    private static final String errorMsg = "未知异常，请联系管理员";

    /**
     * 主体信息
     */
    /*代码*/
    private Integer code;
    /*信息*/
    private String msg;
    /*状态*/
    private String status;
    /*返回数据*/
    private T data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public ResultModel() {
    }

    /**
     * This expression reads the data field, which is still unset here, so both instanceof tests
     * fail and data ends up null; only code, msg and status carry values.
     */
    public ResultModel(Integer code, String msg, String status) {
        this.code = code;
        this.msg = msg;
        this.status = status;
        this.data = (T) ((data instanceof DataTableEntity) ? ExtensionUtil.pareseDataTableEntityToList((DataTableEntity)data) :
                ((data instanceof FieldSetEntity) ? ExtensionUtil.parseInternationData((FieldSetEntity)data).getValues() : data));
    }

    /**
     * Here data is the parameter, which shadows the field. A DataTableEntity becomes the list from
     * pareseDataTableEntityToList, and a FieldSetEntity becomes what getValues() returns after
     * parseInternationData. Anything else, including null, is stored as is. The cast to T is
     * unchecked, so the stored type is not verified.
     */
    public ResultModel(Integer code, String msg, String status, T data) {
        this.code = code;
        this.msg = msg;
        this.status = status;
        this.data = (T) ((data instanceof DataTableEntity) ? ExtensionUtil.pareseDataTableEntityToList((DataTableEntity)data) :
                ((data instanceof FieldSetEntity) ? ExtensionUtil.parseInternationData((FieldSetEntity)data).getValues() : data));
    }

    /**
     * 成功
     */
    public static ResultModel success(){
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(successCode);
        resultModel.setMsg(successMsg);
        resultModel.setStatus(success);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 成功
     */
    public static ResultModel success(Object data){
        // A null argument fails both instanceof tests and is stored as null, giving the same reply
        // as success().
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(successCode);
        resultModel.setMsg(successMsg);
        resultModel.setStatus(success);

        Object dataObj = (data instanceof DataTableEntity) ? ExtensionUtil.pareseDataTableEntityToList((DataTableEntity)data) :
                ((data instanceof FieldSetEntity) ? ExtensionUtil.parseInternationData((FieldSetEntity)data).getValues() : data);
        resultModel.setData(dataObj);
        return resultModel;
    }

    /**
     * 成功
     */
    public static ResultModel success(String msg){
        // A String argument binds here rather than to success(Object) because String is the more
        // specific type. So success("saved") sets the message and leaves data null; to send a
        // string as data, cast it to Object.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(successCode);
        resultModel.setMsg(msg);
        resultModel.setStatus(success);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(){
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(errorCode);
        resultModel.setMsg(errorMsg);
        resultModel.setStatus(error);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(Object data){
        // The conversion mirrors success(Object), so a failure can still carry a converted table
        // or record, while the message stays the generic default.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(errorCode);
        resultModel.setMsg(errorMsg);
        resultModel.setStatus(error);

        Object dataObj = (data instanceof DataTableEntity) ? ExtensionUtil.pareseDataTableEntityToList((DataTableEntity)data) :
                ((data instanceof FieldSetEntity) ? ExtensionUtil.parseInternationData((FieldSetEntity)data).getValues() : data);
        resultModel.setData(dataObj);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(String msg){
        // error("bad input") resolves to this overload, not to error(Object), so the text becomes
        // the message and data stays null.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(errorCode);
        resultModel.setMsg(msg);
        resultModel.setStatus(error);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(Integer code, String msg){
        // The status is "error" whatever code is passed, so error(200, msg) still yields status
        // "error" alongside code 200.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(code);
        resultModel.setMsg(msg);
        resultModel.setStatus(error);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(Integer code, String msg, Object o){
        // Unlike error(Object), o is stored without the DataTableEntity or FieldSetEntity
        // conversion.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(code);
        resultModel.setMsg(msg);
        resultModel.setStatus(error);
        resultModel.setData(o);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(String code, String msg){
        // Integer.valueOf parses the code, so "404" becomes 404, while a non-numeric or null
        // string throws NumberFormatException before the reply is built.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(Integer.valueOf(code));
        resultModel.setMsg(msg);
        resultModel.setStatus(error);
        resultModel.setData(null);
        return resultModel;
    }

    /**
     * 失败
     */
    public static ResultModel error(String code, String msg, Object o){
        // Same parsing as error(String, String), and o is stored unconverted.
        ResultModel resultModel = new ResultModel();
        resultModel.setCode(Integer.valueOf(code));
        resultModel.setMsg(msg);
        resultModel.setStatus(error);
        resultModel.setData(o);
        return resultModel;
    }
}
