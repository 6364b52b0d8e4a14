/*
 * Turns filter conditions into a boolean script expression plus the operand keys it references,
 * returned under "scriptCode" and "operandKeys". The FilterElement overload builds one
 * parenthesised test per key/value pair and joins them with &&. The FilterObject overload walks
 * its ordered condition list, recursing into elements and nested objects, splicing in logical
 * symbols and collecting keys in order. Keys become identifiers with "/" replaced by "_", and
 * values become escaped single-quoted literals.
 */
package com.jaldelor.ess.service.util.util.stream.service;

import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;
import com.jaldelor.ess.service.util.util.stream.model.condition.filter.FilterElement;
import com.jaldelor.ess.service.util.util.stream.model.condition.filter.FilterObject;
import com.jaldelor.ess.service.util.util.stream.model.symbol.ComparisonSymbol;
import com.jaldelor.ess.service.util.util.stream.model.symbol.LogicalSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className FilterInterpreter
 */
public class FilterInterpreter {
    /**
     * 將單一過濾元素轉為腳本條件
     *
     * @param filterElement 過濾元素
     * @return 含 scriptCode 與 operandKeys 的 Map；鍵值數量不符或為空時回傳 null
     */
    public static Map<String, Object> analysis(FilterElement filterElement) {
        Map<String, Object> result = null;

        List<String> operandKeys = filterElement.getOperandKeys();
        List<Object> operandValues = filterElement.getOperandValues();

        // Keys and values are paired by index, so a size mismatch returns null instead of pairing
        // wrongly.
        if (CheckUtil.isEmpty(operandKeys) || CheckUtil.isEmpty(operandValues) || operandKeys.size() != operandValues.size()) {
            return result;
        }

        result = new HashMap<>();
        String scriptCode = null;
        StringBuffer sb = new StringBuffer();

        ComparisonSymbol comparisonSymbol = filterElement.getComparisonSymbol();
        // A null comparison symbol throws NullPointerException here.
        if (comparisonSymbol.equals(ComparisonSymbol.CONTAIN)) {
            for (int i = 0; i < operandKeys.size(); i++) {
                String operandKey = operandKeys.get(i);
                Object operandValue = operandValues.get(i);

                // and 符號
                if (i != 0) {
                    sb.append(" && ");
                }

                sb.append("( ");

                // Key "a/b" with value "x" yields "( a_b.search('x') != -1 )".
                sb.append(toIdentifier(operandKey));
                sb.append(".search(");

                // 帶單引號
                sb.append("'");
                sb.append(toLiteral(operandValue));
                sb.append("'");

                sb.append(") != -1");

                sb.append(" )");
            }
            // regex 花招
        } else if (comparisonSymbol.equals(ComparisonSymbol.REGEX)) {
            for (int i = 0; i < operandKeys.size(); i++) {
                String operandKey = operandKeys.get(i);
                Object operandValue = operandValues.get(i);

                // and 符號
                if (i != 0) {
                    sb.append(" && ");
                }

                sb.append("( ");

                sb.append(toIdentifier(operandKey));
                sb.append(".match(");

                // 帶單引號
                sb.append("'");
                sb.append(toLiteral(operandValue));
                sb.append("'");

                sb.append(") != null");

                sb.append(" )");
            }
        } else {

            // Every value is quoted, so EQUAL with key "age" and value 30 gives "( age == '30' )",
            // a comparison against a string literal.
            String symbol = comparisonSymbol.getSymbol();
            for (int i = 0; i < operandKeys.size(); i++) {
                String operandKey = operandKeys.get(i);
                Object operandValue = operandValues.get(i);

                // and 符號
                if (i != 0) {
                    sb.append(" && ");
                }

                sb.append("( ");

                sb.append(toIdentifier(operandKey));
                sb.append(" ");
                sb.append(symbol);
                sb.append(" ");
                // 帶單引號
                sb.append("'");
                sb.append(toLiteral(operandValue));
                sb.append("'");

                sb.append(" )");
            }
        }

        scriptCode = sb.toString();
        result.put("scriptCode", scriptCode);
        // The element's own key list, with "/" still in place, not the converted identifiers.
        result.put("operandKeys", filterElement.getOperandKeys());

        return result;
    }

    /**
     * 將過濾物件中的條件與邏輯符號組合成腳本條件
     *
     * @param filterObject 過濾物件
     * @return 含 scriptCode 與 operandKeys 的 Map；無條件時回傳 null
     */
    public static Map<String, Object> analysis(FilterObject filterObject) {
        List<FilterCondition> conditions = filterObject.getConditions();
        if (CheckUtil.isEmpty(conditions)) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        List<String> operandKeys = new ArrayList<String>();

        for (FilterCondition condition : conditions) {
            if (condition instanceof FilterElement) {
                FilterElement c = (FilterElement) condition;

                // An empty or mismatched element contributes "true", so [A, AND, empty] still
                // gives valid "... && true".
                Map<String, Object> map = analysis(c);
                if (CheckUtil.isEmpty(map)) {
                    sb.append("true");
                } else {
                    String tempScriptCode = (String) map.get("scriptCode");
                    List<String> tempOperandKeys = (List<String>) map.get("operandKeys");

                    sb.append(tempScriptCode);

                    operandKeys.addAll(tempOperandKeys);
                }
            } else if (condition instanceof FilterObject) {
                FilterObject c = (FilterObject) condition;

                Map<String, Object> map = analysis(c);
                if (CheckUtil.isEmpty(map)) {
                    sb.append("true");
                } else {
                    // Parentheses keep a nested object's connectors grouped together.
                    sb.append("( ");
                    String tempScriptCode = (String) map.get("scriptCode");
                    List<String> tempOperandKeys = (List<String>) map.get("operandKeys");

                    sb.append(tempScriptCode);

                    operandKeys.addAll(tempOperandKeys);

                    sb.append(" )");
                }

            } else if (condition instanceof LogicalSymbol) {
                LogicalSymbol c = (LogicalSymbol) condition;
                // Connectors appear only where a LogicalSymbol sits in the list, so two adjacent
                // conditions are concatenated with nothing between them.
                if (!c.equals(LogicalSymbol.NEGATE)) {
                    sb.append(" ");
                    sb.append(c.getSymbol());
                    sb.append(" ");
                } else {
                    // 取反：將目前已組合的內容整段包起來
                    String temp = sb.toString();
                    sb.setLength(0);
                    sb.append("!");
                    sb.append("(");
                    sb.append(temp);
                    sb.append(")");
                }
            }
        }

        result.put("scriptCode", sb.toString());
        result.put("operandKeys", operandKeys);
        return result;
    }

    /**
     * 腳本裡的變數名：路徑分隔符 / 不能出現在變數名中
     */
    public static String toIdentifier(String operandKey) {
        // "order/id" becomes "order_id"; a null key throws NullPointerException.
        return operandKey.replace("/", "_");
    }

    /**
     * 單引號字串內的值：轉義反斜線與單引號
     */
    private static String toLiteral(Object operandValue) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled again: "it's" becomes "it\'s". A null value becomes the text "null".
        return String.valueOf(operandValue).replace("\\", "\\\\").replace("'", "\\'");
    }

    public static boolean predicateArrayValue(Object arrayValue, Object standard, boolean isAllMatch) {
        // Input that CheckUtil.isEmpty judges empty gives false; any other input reaches the final
        // return true.
        if (CheckUtil.isEmpty(arrayValue)) {
            return false;
        }

        List list = UOOUtil.asList(arrayValue);

        LogicalSymbol logicalSymbol = null;
        if (isAllMatch) {
            logicalSymbol = LogicalSymbol.AND;
        } else {
            logicalSymbol = LogicalSymbol.OR;
        }
        FilterObject filterObject = new FilterObject();

        for (Object o : list) {
        }


        return true;
    }
}
