package com.jaldelor.ess.service.util;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Binds a web request to the test thread whose header token signs in the user, as the product's requests do.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Binds to the current thread only. Call clear afterwards, or the request stays on that thread
     * for later tests. The returned response collects what the code writes to the bound request's
     * response.
     */
    public static MockHttpServletResponse as(Object userId) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The token is the user id as text, e.g. 9501 becomes "9501".
        request.addHeader("token", String.valueOf(userId));
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        return response;
    }

    public static void clear() {
        RequestContextHolder.resetRequestAttributes();
    }
}
