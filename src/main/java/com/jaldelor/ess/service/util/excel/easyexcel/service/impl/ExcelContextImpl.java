/*
 * Routes Excel import and export requests to the ExcelService bean whose ExcelBusinessType
 * annotation carries the code of the requested ExcelEnum. Import hands the entity straight to the
 * handler. Export first sets the handler's language code, loads table fields and localizes
 * headers, then runs the handler's export and turns any failure into the export-failure error
 * code.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.service.impl;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.config.exception.code.ExcelErrorCode;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.ExcelBusinessType;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelContext;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelService;
import com.jaldelor.ess.service.util.util.ExceptionUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 *  @requirement:Excel解析类
 */
@Service
public class ExcelContextImpl implements ExcelContext {

    /**
     * Used to list every ExcelService bean at each lookup.
     */
    @Autowired
    private ApplicationContext applicationContext;
    @Resource
    private HttpServletResponse response;

    /**
     *  @describe：获取Excel服务
     */
    @Override
    public ExcelService getService(ExcelEnum excelEnum){

        ExcelService excelService = null;
        // Each call scans all ExcelService beans and returns the first one whose annotation code
        // equals the requested code; if none matches, null is returned. When several match, the
        // map's iteration order decides which one wins.
        Map<String, ExcelService> result = applicationContext.getBeansOfType(ExcelService.class);
        for (Map.Entry<String, ExcelService> entry : result.entrySet()) {
            ExcelService service = entry.getValue();
            ExcelEnum value = service.getClass().getAnnotation(ExcelBusinessType.class).value();
            if (Objects.isNull(value)) {
                continue;
            }
            // Codes are compared rather than enum constants, so two constants that share a code
            // resolve to the same handler.
            if (value.getCode().equals(excelEnum.getCode())) {
                excelService = service;
                break;
            }

        }
        return excelService;

    }

    /**
     *  @describe：导入
     */
    @Override
    public Object doImport(ExcelEnum excelEnum,FieldSetEntity fse) throws Exception{
        // Import skips the language and header setup that export performs.
        ExcelService service = this.getService(excelEnum);
        return service.doImport(fse);
    }

    /**
     *  @describe：导出
     */
    @Override
    public Object doExport(ExcelEnum excelEnum,FieldSetEntity fse) throws IOException {
        try {
            ExcelService service = this.getService(excelEnum);
            // The language comes from the system-language-code value of fse and has to be set
            // before setExcelHead reads it.
            service.setLanguageCode(fse.getString("system-language-code"));
            service.initTableFields();
            service.setExcelHead();
            service.doExport(fse);
        } catch (Exception e) {
            // Any exception, including one thrown by the handler's export, is printed and replaced
            // by a base exception with the export-failure code; doExport's own result is discarded
            // and this method returns null.
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ExcelErrorCode.EXCEL_EXPROT_FAIL);
        }
        return null;
    }
}
