// Stand-in for the platform class com.jaldelor.base.core.exception.BaseException (the platform cannot be had):
// an unchecked error with a code, a message and where it was raised.
package com.jaldelor.base.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BaseException extends RuntimeException {

    private final String code;

    private final String class_name;

    private final String method;

    public BaseException(String code, String message) {
        this(code, message, null, null);
    }

    public BaseException(String code, String message, Class<?> where, String method) {
        super(message);
        this.code = code;
        this.class_name = where == null ? null : where.getName();
        this.method = method;
    }

    public String getCode() {
        return code;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getMethod() {
        return method;
    }

    public String getError_stack_trace() {
        StringWriter trace = new StringWriter();
        printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }
}
