/*
 * Pairs each callback response code with a description text and a code string, and splits that
 * code into a leading-letter prefix and a trailing-digit suffix through the ICBPMResponseCode
 * methods. Every constant's prefix is either "S" or "E", which equal the interface's
 * PREFIX_SUCCESS and PREFIX_EXCEPTION constants, so callers can classify a code by comparing its
 * prefix.
 */
package com.jaldelor.ess.service.util.model.callback.enums;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CBPMResponseCode implements ICBPMResponseCode {

    /**
     * 调用成功
     */
    SUCESS("成功", "S"),
    /**
     * Exception and his subclass Exception
     */
    EXCEPTION("Exception", "E"),
    /**
     * BaseException and his subclass BaseException
     */
    EXCEPTION_BASE("BaseException", "E011"),
    /**
     * ExecutionException and his subclass ExecutionException
     */
    EXCEPTION_EXECUTION("ExecutionException", "E031"),
    /**
     * InterruptedException and his subclass InterruptedException
     */
    EXCEPTION_INTERRUPTED("InterruptedException", "E041"),
    /**
     * TimeoutException and his subclass TimeoutException
     */
    EXCEPTION_TIMEOUT("TimeoutException", "E042");


    /**
     * 描述值
     */
    private String text;

    /**
     * 编码
     */
    private String value;

    private CBPMResponseCode(String text, String value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public String getPrefix() throws RuntimeException {
        String result = null;
        // The anchored letter run is found with find(), so "E031" gives "E" and a code with no
        // digits, like "S", gives the whole string.
        Pattern pattern = Pattern.compile("^[A-Za-z]+");
        Matcher matcher = pattern.matcher(this.getValue());
        boolean flag = matcher.find();
        if (flag) {
            result = matcher.group();
        }
        return result;
    }

    @Override
    public String getSuffix() throws RuntimeException {
        String result = null;
        // Digits are returned as a string, so leading zeros survive: "E042" gives "042", while
        // SUCESS and EXCEPTION have no trailing digits and give null.
        Pattern pattern = Pattern.compile("[0-9]+$");
        Matcher matcher = pattern.matcher(this.getValue());
        boolean flag = matcher.find();
        if (flag) {
            result = matcher.group();
        }
        return result;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        return value;
    }
}
