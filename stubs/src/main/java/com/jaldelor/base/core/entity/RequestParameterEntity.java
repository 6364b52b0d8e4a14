// Stand-in for the platform class com.jaldelor.base.core.entity.RequestParameterEntity (the platform cannot be had):
// what RequestParameterFilter parsed from a request.
package com.jaldelor.base.core.entity;

public class RequestParameterEntity {

    private final FieldSetEntity formData;

    private final String ip;

    private final String url;

    private final String token;

    private final String formJson;

    public RequestParameterEntity(FieldSetEntity formData, String ip, String url, String token, String formJson) {
        this.formData = formData;
        this.ip = ip;
        this.url = url;
        this.token = token;
        this.formJson = formJson;
    }

    public FieldSetEntity getFormData() {
        return formData;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getFormJson() {
        return formJson;
    }
}
