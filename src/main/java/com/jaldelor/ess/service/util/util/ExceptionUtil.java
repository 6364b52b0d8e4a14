/*
 * Turns a predefined IEnum code into a thrown BaseException that carries the calling class and
 * method, taken from the current thread's stack trace.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

/**
 * 抛通用异常类
 */
public class ExceptionUtil {

    /**
     * 抛出已经定义好的异常码
     * @param e 异常码
     * @throws BaseException 基础异常类
     */
    public static void throwBaseException(IEnum e) throws BaseException {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        try {
            // Index 0 is usually getStackTrace and 1 this method, so 2 is the caller; the method
            // never returns normally.
            StackTraceElement element = stackTrace[2];
            throw new BaseException(
                    e.getValue(), e.getText(), Class.forName(element.getClassName()),
                    element.getMethodName()
            );
        } catch (ClassNotFoundException ex) {
            // If the caller's class cannot be loaded, COMMON_DEADLY_FAIL is thrown instead,
            // attributed to this class.
            throw new BaseException(CommonCode.COMMON_DEADLY_FAIL.getValue(), CommonCode.COMMON_DEADLY_FAIL.getText(), ExceptionUtil.class,"throwBaseException");
        }
    }
}
