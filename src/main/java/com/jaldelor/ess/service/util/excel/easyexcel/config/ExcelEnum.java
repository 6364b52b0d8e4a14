package com.jaldelor.ess.service.util.excel.easyexcel.config;

/**
 * Excel业务类型: selects the ExcelService marked with @ExcelBusinessType
 */
public enum ExcelEnum {

    CLAIM,
    ROSTER,
    ROSTER_RECORD;

    /**
     * The code is the constant's name, so renaming a constant changes the code it selects.
     */
    public String getCode() {
        return name();
    }
}
