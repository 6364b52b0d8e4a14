/*
 * Carries a callback request made of a request code and an ordered list of parameters. The list
 * can be replaced wholesale with setRequestParams(List), or appended to through the varargs
 * overload, which creates the list on first use. Setters return this for chaining.
 */
package com.jaldelor.ess.service.util.model.callback;

import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CBPMRequestModel {
    public static CBPMRequestModel getInstance() {
        CBPMRequestModel result = new CBPMRequestModel();

        return result;
    }

    public static CBPMRequestModel getInstance(String requestCode, List<Object> requestParams) {
        CBPMRequestModel result = new CBPMRequestModel(requestCode, requestParams);

        return result;
    }

    private String requestCode;
    private List<Object> requestParams;

    public CBPMRequestModel() {

    }

    public CBPMRequestModel(String requestCode, List<Object> requestParams) {
        this.requestCode = requestCode;
        this.requestParams = requestParams;
    }

    /**
     * This overload appends rather than replaces: setRequestParams("a", "b") followed by
     * setRequestParams("c") gives [a, b, c]. When CheckUtil reports the list empty, it is swapped
     * for a new ArrayList. Otherwise a list handed in earlier is appended to in place, so its
     * owner sees the additions.
     */
    public CBPMRequestModel setRequestParams(Object... objects) {
        if (CheckUtil.isEmpty(this.requestParams)) {
            this.requestParams = new ArrayList<>();
        }

        if (!CheckUtil.isEmpty(objects)) {
            for(Object o : objects) {
                this.requestParams.add(o);
            }
        }

        return this;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public CBPMRequestModel setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public List<Object> getRequestParams() {
        return requestParams;
    }

    /**
     * Passing a List binds here, not to the varargs overload, and the reference is stored as
     * given.
     */
    public CBPMRequestModel setRequestParams(List<Object> requestParams) {
        this.requestParams = requestParams;
        return this;
    }
}
