/*
 * Reads data-dictionary entries from mrbase_sys_dict, limited to rows whose is_used is '1' and
 * ordered by sequence. It returns either all entries for a dictionary name or the one entry that
 * matches a value. The languageCode variants pass that result through
 * baseDao.listInternationDataTable, and getDictLabel reads dict_label from the translated entry.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.service.base.IBaseService;

/**数据字典工具类
 *
 */
public class DictUtil implements IBaseService{

    public static DataTableEntity getDictRecordByName(String dictName) {
        DataTableEntity result = null;
        result = baseDao.listTable("mrbase_sys_dict","dict_name = ? AND is_used = '1' ORDER BY sequence" , new Object[]{dictName});
        return result;
    }

    public static FieldSetEntity getDictRecordByNameAndValue(String dictName,String dictValue) {
        FieldSetEntity result = null;
        result = baseDao.getFieldSetEntityByFilter("mrbase_sys_dict","dict_name = ? AND dict_value = ? AND is_used = '1' ORDER BY sequence" , new Object[]{dictName,dictValue},false);
        return result;
    }

    public static DataTableEntity getDictRecordByName(String dictName, String languageCode) {
        DataTableEntity result = getDictRecordByName(dictName);
        // The lookup without translation runs first, and its rows are then handed over for
        // translation into languageCode.
        result = baseDao.listInternationDataTable(result,languageCode);
        return result;
    }

    public static FieldSetEntity getDictRecordByNameAndValue(String dictName,String dictValue, String languageCode) {
        FieldSetEntity result = getDictRecordByNameAndValue(dictName,dictValue);
        result = baseDao.listInternationDataTable(result,languageCode);
        return result;
    }

    /**
     * 根据对应语言id，获取字典名称对应的显示值
     */
    public static Object getDictLabel(String dictName,String dictValue, String languageCode){
        Object result = null;
        FieldSetEntity dictRecord = getDictRecordByNameAndValue(dictName,dictValue,languageCode);
        // A missing record, or one with no values, leaves the label null.
        if(!CheckUtil.isEmpty(dictRecord)){
            result = dictRecord.getValue("dict_label");
        }
        return result;
    }

}
