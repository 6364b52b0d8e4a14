/*
 * Abstract base for the Excel import and export handlers: subclasses implement doImport and
 * doExport, and may override getEntityClass to name the row classes used for export. Before an
 * export, initTableFields loads the data-model field rows for every table named by a class-level
 * MrcTableName into tableFieldMap. setExcelHead then rewrites the ExcelProperty head text of each
 * annotated field whose MrcTableField name matches a row's field_name, using that row's
 * field_description chosen by languageCode. Both the map and languageCode are instance state, so
 * setLanguageCode, then initTableFields, then setExcelHead must run in that order before doExport.
 * saveDay persists recalculated roster, master and detail records.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.service;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.MrcTableField;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.MrcTableName;
import com.jaldelor.ess.service.util.excel.easyexcel.util.AnnoUtil;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 *  @Description:父类
 */
public abstract class ExcelService {

    /**
     * Injected response; getResponse and setResponse fall back to the response of the current
     * request when this is null.
     */
    @Resource
    protected HttpServletResponse response;
    /**
     * Language code handed to ValueUtil.getValueByLanguageCode when localizing headers; stays null
     * until setLanguageCode is called.
     */
    protected String languageCode = null;
    //key：表名称，value：表字段
    private Map<String, List<FieldSetEntity>> tableFieldMap = new HashMap<>();
    /**
     * Serves both the data-model lookups in getTableFields and the writes in saveDay.
     */
    @Autowired
    private BaseDao baseDao;


    /**
     * Passing null takes the response bound to the current thread's request, so a null argument is
     * only usable on a request-handling thread.
     */
    public void setResponse(HttpServletResponse response) {
        this.response = response;
        if (response == null) {
            ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
            this.response = servletRequestAttributes.getResponse();
        }
    }

    /**
     * Resolves the request's response on first use and keeps it in the field for later calls.
     */
    public HttpServletResponse getResponse(){
        if(response==null){
            ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
            response = servletRequestAttributes.getResponse();
        }
        return response;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     *  @describe：sub implement  导入
     */
    public abstract Object doImport(FieldSetEntity fse) throws Exception;

    /**
     *  @describe：sub implement  导出
     */
    public abstract Object doExport(FieldSetEntity fse) throws Exception;


    /**
     *  @describe：保存导入后重新计算的排班、考勤及明细
     */
    protected void saveDay(FieldSetEntity roster, FieldSetEntity master, DataTableEntity details) {
        // Roster and master are updated before the details, so master already holds its UUID when
        // new details are linked to it.
        baseDao.update(roster);
        baseDao.update(master);
        for (FieldSetEntity detail : details.getData()) {
            // A detail with a blank UUID counts as new: it gets master_uuid set to the master's
            // UUID and is inserted; any other detail is updated in place.
            if (StringUtils.isBlank(detail.getUUID())) {
                detail.setValue("master_uuid", master.getUUID());
                baseDao.add(detail);
            } else {
                baseDao.update(detail);
            }
        }
    }

    /**
     *  @describe：删除导入文件
     */
    public void deleteFile(File file) {
        // Only an existing regular file is deleted; directories and missing paths are left alone,
        // and a failed delete is not reported.
        if (file.isFile() && file.exists()) {
            file.delete();
        }

    }


    /**
     * @Title:生成sheet的表头样式
     * @Return: com.alibaba.excel.write.style.HorizontalCellStyleStrategy
     */
    @Deprecated
    public HorizontalCellStyleStrategy style() {
        //头的策略
        WriteCellStyle headWriteCellStyle = new WriteCellStyle();
        //背景颜色
        headWriteCellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
        //头的字体
        WriteFont headWriteFont = new WriteFont();
        // Header cells use a bold 16-point font on a white fill and wrap their text.
        headWriteFont.setBold(true);
        headWriteFont.setFontHeightInPoints((short) 16);
        headWriteCellStyle.setWriteFont(headWriteFont);
        //头自动换行
        headWriteCellStyle.setWrapped(true);
        //内容的策略
        WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
        //单元格背景填充
        contentWriteCellStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
        //这里需要指定 FillPatternType 为FillPatternType.SOLID_FOREGROUND 不然无法显示背景颜色.头默认了 FillPatternType所以可以不指定
        contentWriteCellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
        //设置内容字体大小
        WriteFont contentWriteFont = new WriteFont();
        // Content cells use a 12-point font, thin borders on all four sides, centred alignment and
        // wrapping.
        contentWriteFont.setFontHeightInPoints((short) 12);
        contentWriteCellStyle.setWriteFont(contentWriteFont);
        //设置边框
        contentWriteCellStyle.setBorderTop(BorderStyle.THIN);
        contentWriteCellStyle.setBorderBottom(BorderStyle.THIN);
        contentWriteCellStyle.setBorderLeft(BorderStyle.THIN);
        contentWriteCellStyle.setBorderRight(BorderStyle.THIN);
        // 这个策略是 头是头的样式 内容是内容的样式
        //居中显示
        contentWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
        contentWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        //自动换行
        contentWriteCellStyle.setWrapped(true);
        // Header rows get the head style and data rows the content style.
        return new HorizontalCellStyleStrategy(headWriteCellStyle, contentWriteCellStyle);

    }


    /**
     * 获取java对象
     */
    public Class<?>[] getEntityClass(){
        // The default of null makes initTableFields and setExcelHead return at once, so header
        // localization only happens in subclasses that override this.
        return null;
    }

    /**
     * EasyExcel表头国际化
     */
    public void setExcelHead(){
        //获取java对象
        Class<?>[] entityClassArray = getEntityClass();
        // With no entity classes there is nothing to localize.
        if (Objects.isNull(entityClassArray) || entityClassArray.length <= 0) return;
        for (Class<?> entityClass : entityClassArray) {
            //1.获取所有字段属性
            List<Field> fields = AnnoUtil.getFields(entityClass);
            if (CollectionUtils.isEmpty(fields)) return;
            //2.获取类上的表名
            String[] classTableName = (String[]) AnnoUtil.getAnnoValueByClass(entityClass, MrcTableName.class);
            //3.获取字段上的@MrcTableField注解和@ExcelProperty注解的value
            fields.forEach(field -> {
                // Only fields carrying both MrcTableField and ExcelProperty take part; all others
                // keep their header as written.
                if (!AnnoUtil.isExistAnno(field, MrcTableField.class) || !AnnoUtil.isExistAnno(field, ExcelProperty.class)) return;
                // The default value of MrcTableField is the column name that is compared with each
                // row's field_name.
                String fieldName = (String) AnnoUtil.getAnnoValueByField(field, MrcTableField.class);
                // The table is resolved in order: MrcTableField's tableName, then the first entry
                // of a field-level MrcTableName, then the class-level MrcTableName entries.
                String tableName = (String) AnnoUtil.getAnnoValueByField(field, MrcTableField.class, "tableName");
                //如果tableName为空，这里就取@MrcTableName
                if (StringUtils.isBlank(tableName) && AnnoUtil.isExistAnno(field, MrcTableName.class)) {
                    String[] fieldTableName = (String[]) AnnoUtil.getAnnoValueByField(field, MrcTableName.class);
                    if (!Objects.isNull(fieldTableName) && fieldTableName.length > 0) {
                        tableName = fieldTableName[0];
                    }
                }
                //依然为空，那么就使用类上的表名
                if (StringUtils.isBlank(tableName)) {
                    // The class-level fallback reads only rows already loaded by initTableFields;
                    // a field with no table at any level keeps its header unchanged.
                    if (Objects.isNull(classTableName) || classTableName.length <= 0) return;
                    for (String cTName : classTableName) {
                        List<FieldSetEntity> tableFields = tableFieldMap.get(cTName);
                        tableFields.forEach(item -> {
                            String valueStr = item.getString("field_name");
                            JSONArray value = (JSONArray)item.getValue("field_description");
                            boolean isInternational = !Objects.isNull(value) &&!value.isEmpty();
                            // A row applies only when its field_name equals fieldName and its
                            // field_description array is present and non-empty.
                            if (Objects.isNull(value)||!fieldName.equals(valueStr) || !isInternational) return;
                            String[] headStr = (String[])AnnoUtil.getAnnoValueByField(field, ExcelProperty.class);
                            // Only the last head element is replaced, so for a two-level head
                            // {"Group", "Name"} only "Name" becomes the translated text and
                            // "Group" stays as written.
                            headStr[headStr.length-1] = ValueUtil.getValueByLanguageCode(value,languageCode);
                            AnnoUtil.setAnnoValueByField(field,ExcelProperty.class,headStr);
                        });
                    }
                } else {
                    //3.4 不为空且tableFieldMap没有过，那么就加载它的字段
                    if (!tableFieldMap.containsKey(tableName)) {
                        //加载
                        addTableField(tableName);
                    }
                    //3.5 获取字段名称
                    List<FieldSetEntity> tableFields = tableFieldMap.getOrDefault(tableName, new ArrayList<>());
                    // An explicitly named table is loaded on first use; because addTableField does
                    // not cache an empty result, such a table is queried again for each field, and
                    // getOrDefault yields an empty list so nothing changes.
                    tableFields.forEach(item -> {
                        String valueStr = item.getString("field_name");
                        JSONArray value = (JSONArray)item.getValue("field_description");
                        boolean isInternational = !Objects.isNull(value) &&!value.isEmpty();
                        if (Objects.isNull(value)||!fieldName.equals(valueStr) || !isInternational) return;
                        String[] headStr = (String[])AnnoUtil.getAnnoValueByField(field, ExcelProperty.class);
                        headStr[headStr.length-1] = ValueUtil.getValueByLanguageCode(value,languageCode);
                        AnnoUtil.setAnnoValueByField(field,ExcelProperty.class,headStr);
                    });
                }

            });
        }
    }


    /**
     * 加载数据模型下的所有表字段
     */
    public void initTableFields() {
        //获取java对象
        Class<?>[] entityClassArray = getEntityClass();
        // Same guard as in setExcelHead: without entity classes no tables are loaded.
        if (Objects.isNull(entityClassArray) || entityClassArray.length <= 0) return;
        for (Class<?> entityClass : entityClassArray) {
            //1.判断是否存在@MrcTableName注解，如果有，则获取它的值
            if (!AnnoUtil.isExistAnno(entityClass, MrcTableName.class)) continue;
            String[] tableName = (String[]) AnnoUtil.getAnnoValueByClass(entityClass, MrcTableName.class);
            if (Objects.isNull(tableName) && tableName.length == 0) return;
            List<String> tableNames = Arrays.stream(tableName).collect(Collectors.toList());
            //2.加载到工具类中
            tableNames.forEach(tName -> {
                // Every class-level table name is stored, even with an empty list, replacing any
                // earlier entry for the same name.
                List<FieldSetEntity> tableFields = getTableFields(tName);
                tableFieldMap.put(tName, tableFields);
            });
        }
    }

    /**
     * 根据表名称查询表字段
     * @param tableName
     * @return
     */
    private List<FieldSetEntity> getTableFields(String tableName){
        // An empty list is returned when the table is not registered in the data model or has no
        // field rows.
        List<FieldSetEntity> list = new ArrayList<>();
        // The table row is looked up by table_name, and its uuid then selects the matching rows in
        // the field table.
        FieldSetEntity table = baseDao.getFieldSetEntityByFilter("mrbase_sys_datamodel_table", "table_name = ? ", new String[]{tableName}, false);
        if (CheckUtil.isEmpty(table)) return list;
        DataTableEntity fieldDt = baseDao.listTable("mrbase_sys_datamodel_field", "table_uuid = ? ", new String[]{table.getString("uuid")});
        if (CheckUtil.isEmpty(fieldDt)) return list;
        // The rows go through listInternationDataTable before being returned; setExcelHead reads
        // their field_description as a JSONArray passed to getValueByLanguageCode.
        fieldDt = baseDao.listInternationDataTable(fieldDt,null);
        return fieldDt.getData();
    }



    /**
     * 加载单个表的字段
     * @param tableName
     */
    private void addTableField(String tableName) {
        List<FieldSetEntity> tableFields = getTableFields(tableName);
        // Empty results are not stored, so the table stays absent from the map.
        if (CollectionUtils.isEmpty(tableFields)) return;
        tableFieldMap.put(tableName,tableFields);
    }

}
