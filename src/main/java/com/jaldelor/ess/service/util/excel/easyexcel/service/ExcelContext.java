package com.jaldelor.ess.service.util.excel.easyexcel.service;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;

/**
 *  @requirement:Excel 解析管理
 */
public interface ExcelContext {


    /**
     *  @describe：获取服务实现对象
     */
    ExcelService getService(ExcelEnum excelEnum);

    /**
     *  @describe：导入
     */
    Object doImport(ExcelEnum excelEnum, FieldSetEntity fse) throws Exception;


    /**
     *  @describe：导出
     */
    Object doExport(ExcelEnum excelEnum,FieldSetEntity fse) throws Exception;
}
