/*
 * Error codes for roster spreadsheet import and export. They cover parse failures, empty files or
 * cells, unknown staff or shifts, staff or shifts outside the roster or company, dates outside the
 * roster range, and export failure. Each value is the excel module's value plus the suffix.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * Description: excel的错误码 <br>
 */
public enum ExcelErrorCode implements IEnum {
    EXCEL_ROSTER_RECORD_NOT_FOUND("找不到排班表", "000"),

    /**
     * The 100-day and 100-staff limits appear only in these message texts; nothing in this enum
     * checks them.
     */
    EXCEL_OUT_CELL_INDEX("最多支持排100天的班", "001"),

    EXCEL_OUT_ROW_INDEX("最多支持排100个员工的班", "002"),

    EXCEL_PARSE_ERROR("解析异常", "003"),

    EXCEL_DATA_NOT_FOUND("excel没有数据", "004"),


    EXCEL_DATA_IS_NULL("不能漏空", "005"),

    EXCEL_STAFF_NOT_EXIST("staff不存在", "006"),


    EXCEL_SHIFT_NOT_EXIST("shift不存在", "007"),


    EXCEL_SHIFT_NOT_EXIST_COMPANY("shift不属于当前公司", "008"),


    EXCEL_STAFF_NOT_EXIST_USER("staff不是操作人的下属", "009"),


    EXCEL_ROSTER_DATE_OUTOF("排班日期不在排班表范围内", "010"),

    EXCEL_STAFF_NOT_EXIST_ROSTER("staff不属于这个排班表", "011"),

    EXCEL_SHIFT_NOT_EXIST_ROSTER("shift不属于这个排班表", "012"),

    EXCEL_EXPROT_FAIL("导出错误", "013");


    private String text;
    private String value;

    ExcelErrorCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_EXCEL.getValue() + value;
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
