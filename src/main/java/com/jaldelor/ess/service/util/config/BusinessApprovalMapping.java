/*
 * Maps approval data-type codes to database table names, and maps the leave type to its
 * cancellation table, using four static maps filled once in the static block when the class loads.
 * Callers look up forward by key, search the primary map's values in reverse, or take the raw maps
 * through the getters. Three of the lookups call ExceptionUtil.throwBaseException with
 * CommonCode.COMMON_DATA_MISSING when the result is empty. The getters return the live HashMap
 * instances, so a write by any caller changes what every later lookup sees.
 */
package com.jaldelor.ess.service.util.config;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

public class BusinessApprovalMapping {

    /**
     * Primary map from codes "0" to "5" to table names. Its values are all distinct, which is why
     * tableNameToDataType can reverse it by taking the first match.
     */
    private static final Map<String, String> dataTypeAndTableNameMap = new HashMap<>();
    /**
     * Only code "1" has an entry, so any other code takes the missing-data path in
     * dataTypeToCancellationTableName.
     */
    private static final Map<String, String> dataTypeAndCancellationTableNameMap = new HashMap<>();
    /**
     * Holds the same cancellation table as above, but keyed by the main leave table name instead
     * of by code.
     */
    private static final Map<String,String > tableNameAndCancellationTableNameMap = new HashMap<>();
    /**
     * A subset of the primary map holding only codes "2" and "3". Nothing in this class reads it
     * except its getter.
     */
    private static final Map<String, String> draftDataTypeAndTableNameMap = new HashMap<>();

    static {
        // Runs once during class initialisation, and no method here removes entries afterwards.
        dataTypeAndTableNameMap.put("0","ess_workflow_cancellation_application_record");
        dataTypeAndTableNameMap.put("1","ess_lv_leave_application_record");
        dataTypeAndTableNameMap.put("2","ess_clm_claim_form_records");
        dataTypeAndTableNameMap.put("3","ess_att_roster_form_records");
        dataTypeAndTableNameMap.put("4","ess_punch_invalid_record_application");
        dataTypeAndTableNameMap.put("5","ess_att_attendance_modification_application");

        dataTypeAndCancellationTableNameMap.put("1","ess_lv_leave_cancel_reason");
        tableNameAndCancellationTableNameMap.put("ess_lv_leave_application_record","ess_lv_leave_cancel_reason");

        draftDataTypeAndTableNameMap.put("2","ess_clm_claim_form_records");
        draftDataTypeAndTableNameMap.put("3","ess_att_roster_form_records");
    }

    /**
     * Prints four sample lookups. For example, "1" yields "ess_lv_leave_application_record" and
     * "ess_clm_claim_form_records" yields "2".
     */
    public static void main(String[] args) throws Exception {
        System.out.println("----------------");
        System.out.println(dataTypeToTableName("1"));
        System.out.println(tableNameToDataType("ess_clm_claim_form_records"));
        System.out.println(dataTypeToCancellationTableName("1"));
        System.out.println(tableNameToCancellationTableNmae("ess_lv_leave_application_record"));
    }
    /**
     * A plain get. An unknown or null code returns null from the HashMap, and StringUtils.isEmpty
     * then sends it to the missing-data call.
     */
    public static String dataTypeToTableName(String dataType) throws BaseException {
        String result = null;
        result = dataTypeAndTableNameMap.get(dataType);
        if (StringUtils.isEmpty(result)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        return result;
    }
    /**
     * Scans every entry and compares each value to tableName with equals. For example,
     * "ess_att_roster_form_records" gives "3", while a null or unknown name matches nothing and
     * reaches the missing-data call.
     */
    public static String tableNameToDataType(String tableName) throws BaseException {
        String result = null;
        result = dataTypeAndTableNameMap.entrySet().stream().filter(entry -> entry.getValue().equals(tableName)).map(Map.Entry::getKey).findFirst().orElse(null);
        if (StringUtils.isEmpty(result)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        return result;
    }

    /**
     * "1" gives "ess_lv_leave_cancel_reason", and "2" reaches the missing-data call.
     */
    public static String dataTypeToCancellationTableName(String dataType) throws BaseException {
        String result = null;
        result = dataTypeAndCancellationTableNameMap.get(dataType);
        if (StringUtils.isEmpty(result)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        return result;
    }

    /**
     * The result is returned whatever the emptiness check finds, so an unknown table name yields
     * null rather than an exception call.
     */
    public static String tableNameToCancellationTableNmae(String tableName) throws BaseException {
        String result = null;
        result = tableNameAndCancellationTableNameMap.get(tableName);
        if (StringUtils.isEmpty(result)) {
        }
        return result;
    }

    /**
     * Hands back the shared static instance itself, not a copy.
     */
    public static Map<String, String> getDataTypeAndTableNameMap() {
        return dataTypeAndTableNameMap;
    }

    public static Map<String, String> getDataTypeAndCancellationTableNameMap() {
        return dataTypeAndCancellationTableNameMap;
    }

    public static Map<String, String> getTableNameAndCancellationTableNameMap() {
        return tableNameAndCancellationTableNameMap;
    }

    public static Map<String, String> getDraftDataTypeAndTableNameMap() {
        return draftDataTypeAndTableNameMap;
    }
}
