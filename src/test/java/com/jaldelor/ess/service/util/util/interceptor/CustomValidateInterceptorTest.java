/*
 * Checks CustomValidateInterceptor over real HTTP: a predicate registered with registerValidation
 * for a URL pattern decides per request whether the call goes on or is answered with the
 * registered code, its text as msg, and status error. The post helper sends fixed form data with a
 * chosen device-type header, which is what the predicates read.
 */
package com.jaldelor.ess.service.util.util.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * A validation registered for a URL pattern answers the request with its error code when the predicate fails.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CustomValidateInterceptorTest {

    @Autowired
    private TestRestTemplate rest;

    private JSONObject post(String url, String device) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.set("device-type", device);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("formData", "{\"staff_uuid\":9001}");
        return JSON.parseObject(rest.postForObject(url, new HttpEntity<>(form, headers), String.class));
    }

    @Test
    void refusesRequestsToAMatchedUrlThatFailTheCondition() {
        // The * matches the server segment and ** the rest of the path, so the URL below is
        // covered; only a device-type of blocked fails the predicate.
        CustomValidateInterceptor.registerValidation("/api/*/staff/**",
                request -> !"blocked".equals(request.getHeader("device-type")), CommonCode.COMMON_ILLEGAL_FOUND);
        String url = "/api/server/staff/get-subordinate-vacation-balance/1";

        JSONObject refused = post(url, "blocked");
        assertEquals(CommonCode.COMMON_ILLEGAL_FOUND.getValue(), refused.getString("code"));
        assertEquals(CommonCode.COMMON_ILLEGAL_FOUND.getText(), refused.getString("msg"));
        assertEquals("error", refused.getString("status"));

        // Any other device passes the predicate, so the request reaches its handler, which is
        // expected to answer with code 200.
        assertEquals("200", post(url, "phone").getString("code"));
    }

    @Test
    void aUrlShorterThanThePatternIsNotValidated() {
        // The predicate always fails, so a COMMON_NO_SUPPORTED answer for the shorter /api/server
        // would mean it had matched the longer pattern.
        CustomValidateInterceptor.registerValidation("/api/server/staff", request -> false, CommonCode.COMMON_NO_SUPPORTED);
        assertNotEquals(CommonCode.COMMON_NO_SUPPORTED.getValue(), post("/api/server", "phone").getString("code"));
    }
}
