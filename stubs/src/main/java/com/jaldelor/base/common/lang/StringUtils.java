// Stand-in for the platform class com.jaldelor.base.common.lang.StringUtils (the platform cannot be had).
package com.jaldelor.base.common.lang;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }
}
