/*
 * Holds what triggered a callback: an invoke type, the invoking object and a secondary object, all
 * stored by reference. Instances come from the getInstance factories or the constructors. Each
 * setter returns this, so fields can be set in one chain, for example
 * getInstance().setInvokeType(t).setInvoker(o).
 */
package com.jaldelor.ess.service.util.model.callback;

import com.jaldelor.ess.service.util.model.callback.enums.CBPMInvokeType;

public class CBPMInvokeModel {

    public static CBPMInvokeModel getInstance() {
        CBPMInvokeModel result = new CBPMInvokeModel();

        return result;
    }

    /**
     * Equivalent to the three-argument constructor; no argument is checked, so nulls are kept as
     * given.
     */
    public static CBPMInvokeModel getInstance(CBPMInvokeType invokeType, Object invoker, Object invokeSecondaryObject) {
        CBPMInvokeModel result = new CBPMInvokeModel(invokeType, invoker, invokeSecondaryObject);

        return result;
    }

    private CBPMInvokeType invokeType;
    private Object invoker;
    private Object invokeSecondaryObject;

    public CBPMInvokeModel() {

    }

    public CBPMInvokeModel(CBPMInvokeType invokeType, Object invoker, Object invokeSecondaryObject) {
        this.invokeType = invokeType;
        this.invoker = invoker;
        this.invokeSecondaryObject = invokeSecondaryObject;
    }

    public CBPMInvokeType getInvokeType() {
        return invokeType;
    }

    public CBPMInvokeModel setInvokeType(CBPMInvokeType invokeType) {
        this.invokeType = invokeType;
        return this;
    }

    public Object getInvoker() {
        return invoker;
    }

    public CBPMInvokeModel setInvoker(Object invoker) {
        this.invoker = invoker;
        return this;
    }

    public Object getInvokeSecondaryObject() {
        return invokeSecondaryObject;
    }

    public CBPMInvokeModel setInvokeSecondaryObject(Object invokeSecondaryObject) {
        this.invokeSecondaryObject = invokeSecondaryObject;
        return this;
    }
}
