/*
 * Defines the connectors placed between conditions of a FilterObject. FilterInterpreter writes AND
 * and OR as their symbols with a space on each side, while NEGATE wraps everything built so far in
 * "!( )". A static map keyed by constant name turns strings into constants.
 */
package com.jaldelor.ess.service.util.util.stream.model.symbol;

import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * @className LogicalSymbol
 * @description {
 * 邏輯符號：AND,OR,NEGATE
 * }
 */
public enum LogicalSymbol implements FilterCondition {

    /**
     * 邏輯符號：&&、||、!
     */
    // AND
    AND("&&"),
    // OR
    OR("||"),
    // negate
    NEGATE("!"),
    ;

    private String symbol;

    /**
     * 名稱與列舉值的對應表
     */
    private static Map<String, LogicalSymbol> enumMap;

    // 建立名稱與列舉值的對應表
    static {
        // Keys match constant names, so "OR" resolves but "||" returns null.
        enumMap = new HashMap<>();
        enumMap.put("AND", LogicalSymbol.AND);
        enumMap.put("OR", LogicalSymbol.OR);
        enumMap.put("NEGATE", LogicalSymbol.NEGATE);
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
    private LogicalSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 取得名稱與列舉值的對應表
     *
     * @return Map<String, LogicalSymbol>
     */
    public static Map<String, LogicalSymbol> getEnumMap() {
        return enumMap;
    }
}
