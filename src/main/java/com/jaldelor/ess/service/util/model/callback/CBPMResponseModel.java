/*
 * Carries the outcome of a callback: a response code, the exception raised if any, and the result
 * object. The field is typed Throwable, but the constructor and setter accept only Exception, so
 * an Error cannot be stored through them, while getThrowable returns the value as a Throwable.
 * Setters return this for chaining.
 */
package com.jaldelor.ess.service.util.model.callback;

import com.jaldelor.ess.service.util.model.callback.enums.CBPMResponseCode;

public class CBPMResponseModel {

    public static CBPMResponseModel getInstance() {
        CBPMResponseModel result = new CBPMResponseModel();

        return result;
    }

    /**
     * Wraps the three-argument constructor without checking any argument, so a null exception or
     * result is stored as null.
     */
    public static CBPMResponseModel getInstance(CBPMResponseCode responseCode, Exception exception, Object responseResult) {
        CBPMResponseModel result = new CBPMResponseModel(responseCode, exception, responseResult);

        return result;
    }

    private CBPMResponseCode responseCode;
    private Throwable throwable;
    private Object responseResult;

    public CBPMResponseModel() {

    }

    public CBPMResponseModel(CBPMResponseCode responseCode, Exception throwable, Object responseResult) {
        this.responseCode = responseCode;
        this.throwable = throwable;
        this.responseResult = responseResult;
    }

    public CBPMResponseCode getResponseCode() {
        return responseCode;
    }

    public CBPMResponseModel setResponseCode(CBPMResponseCode responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public CBPMResponseModel setThrowable(Exception throwable) {
        this.throwable = throwable;
        return this;
    }

    public Object getResponseResult() {
        return responseResult;
    }

    public CBPMResponseModel setResponseResult(Object responseResult) {
        this.responseResult = responseResult;
        return this;
    }
}
