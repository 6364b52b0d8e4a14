// Stand-in for the platform's request parsing (the platform cannot be had): puts a RequestParameterEntity into
// request attribute "requestPara": the JSON of parameter formData, with the client's headers merged in.
package com.jaldelor.base.core.spring.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.entity.RequestParameterEntity;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class RequestParameterFilter extends OncePerRequestFilter {

    private static final String[] HEADERS = {"system-language-code", "system-client-type", "system-client-version",
            "system-version", "device-type", "client-type", "client-version-name", "current-utc-time",
            "client-version-code", "time-zone-offset", "theme-mode"};

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String formJson = request.getParameter("formData");
        FieldSetEntity formData = new FieldSetEntity();
        JSONObject form = formJson == null || formJson.trim().isEmpty() ? new JSONObject() : JSON.parseObject(formJson);
        formData.setTableName(form.getString("~table~"));
        for (Map.Entry<String, Object> entry : form.entrySet()) {
            formData.setValue(entry.getKey(), entry.getValue());
        }
        for (String header : HEADERS) {
            if (request.getHeader(header) != null) {
                formData.setValue(header, request.getHeader(header));
            }
        }
        request.setAttribute("requestPara", new RequestParameterEntity(formData, request.getRemoteAddr(),
                request.getRequestURI(), request.getHeader("token"), formJson));
        chain.doFilter(request, response);
    }
}
