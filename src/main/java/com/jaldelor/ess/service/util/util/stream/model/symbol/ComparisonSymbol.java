/*
 * Defines the comparison operators a filter element can use, each carrying the text
 * FilterInterpreter writes into a script expression. Six constants carry an operator token placed
 * between operand and value; CONTAIN and REGEX carry a method name and get their own branches in
 * FilterInterpreter. A static map keyed by constant name lets callers turn a string into a
 * constant.
 */
package com.jaldelor.ess.service.util.util.stream.model.symbol;

import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * @className ComparisonSymbol
 * @description {
 * 比較符號：==,<,>,>=,<=,!=,CONTAIN包含,REGEX正則表示式
 * }
 */
public enum ComparisonSymbol implements FilterCondition {
    /**
     * 比較符號：==,<,>,>=,<=,!=
     */
    // 等於
    EQUAL("=="),
    // 不等於
    UNEQUAL("!="),
    // 小於
    LESS("<"),
    // 小於等於
    LESSOREQUAL("<="),
    // 大於
    MORE(">"),
    // 大於等於
    MOREOREQUAL(">="),
    // 包含
    CONTAIN("search"),
    // 正則匹配
    REGEX("match"),
    ;

    /**
     * Text spliced between identifier and quoted value, e.g. LESS with key "a" and value 5 gives
     * "( a < '5' )".
     */
    private String symbol;

    /**
     * 名稱與列舉值的對應表
     */
    private static Map<String, ComparisonSymbol> enumMap;

    // 建立名稱與列舉值的對應表
    static {
        // Keys equal each constant's name(), so looking up "LESS" returns LESS, while looking up
        // "<" returns null.
        enumMap = new HashMap<>();
        enumMap.put("EQUAL", ComparisonSymbol.EQUAL);
        enumMap.put("UNEQUAL", ComparisonSymbol.UNEQUAL);
        enumMap.put("LESS", ComparisonSymbol.LESS);
        enumMap.put("LESSOREQUAL", ComparisonSymbol.LESSOREQUAL);
        enumMap.put("MORE", ComparisonSymbol.MORE);
        enumMap.put("MOREOREQUAL", ComparisonSymbol.MOREOREQUAL);
        enumMap.put("CONTAIN", ComparisonSymbol.CONTAIN);
        enumMap.put("REGEX", ComparisonSymbol.REGEX);
    }

    /**
     * 取得符號
     *
     * @return 符號
     */
    public String getSymbol() {
        return this.symbol;
    }

    /**
     * @param symbol 符號
     */
    private ComparisonSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 取得名稱與列舉值的對應表
     *
     * @return Map<String, ComparisonSymbol>
     */
    public static Map<String, ComparisonSymbol> getEnumMap() {
        // Hands out the same map instance held in the static field, so every caller shares it.
        return enumMap;
    }
}
