/*
 * Bundles the invoke, request and response models of one callback into a single parameter object.
 * It stores the three references without copying or checking them, so changes made through a
 * model's own setters show through this holder. Setters return this, so a caller can assemble it
 * in one chain, for example getInstance().setInvokeModel(i).setRequestModel(r).
 */
package com.jaldelor.ess.service.util.model.callback;

public class CallbackParamModel {

    public static CallbackParamModel getInstance() {
        CallbackParamModel result = new CallbackParamModel();

        return result;
    }

    /**
     * Equivalent to the three-argument constructor; none of the models is checked for null.
     */
    public static CallbackParamModel getInstance(CBPMInvokeModel invokeModel, CBPMRequestModel requestModel, CBPMResponseModel responseModel) {
        CallbackParamModel result = new CallbackParamModel(invokeModel, requestModel, responseModel);

        return result;
    }

    private CBPMInvokeModel invokeModel;
    private CBPMRequestModel requestModel;
    private CBPMResponseModel responseModel;

    public CallbackParamModel() {

    }

    public CallbackParamModel(CBPMInvokeModel invokeModel, CBPMRequestModel requestModel, CBPMResponseModel responseModel) {
        this.invokeModel = invokeModel;
        this.requestModel = requestModel;
        this.responseModel = responseModel;
    }

    public CBPMInvokeModel getInvokeModel() {
        return invokeModel;
    }

    public CallbackParamModel setInvokeModel(CBPMInvokeModel invokeModel) {
        this.invokeModel = invokeModel;
        return this;
    }

    public CBPMRequestModel getRequestModel() {
        return requestModel;
    }

    public CallbackParamModel setRequestModel(CBPMRequestModel requestModel) {
        this.requestModel = requestModel;
        return this;
    }

    public CBPMResponseModel getResponseModel() {
        return responseModel;
    }

    public CallbackParamModel setResponseModel(CBPMResponseModel responseModel) {
        this.responseModel = responseModel;
        return this;
    }
}
