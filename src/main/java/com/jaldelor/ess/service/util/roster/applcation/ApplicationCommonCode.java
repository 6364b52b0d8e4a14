/*
 * Holds the type keys that each ApplicationCommonService returns from getType and that
 * ApplicationCommonFactory compares against.
 */
package com.jaldelor.ess.service.util.roster.applcation;

public class ApplicationCommonCode {


    /**
     * 请假
     */
    public static String LEAVE = "leave";
    /**
     * 打卡无效
     */
    public static String PUNCH_INVALID = "punch_invalid";

    /**
     * 考勤修改
     */
    public static String ATTENDANCE_MODIFICATION = "attendance_modification";
}
