/*
 * Holds one comparison: a ComparisonSymbol, the keys whose values are read from each tested
 * object, and the fixed values they are compared with. FilterObject's builder methods create one
 * with exactly one key and one value, for example EQUAL with keys [age] and values [30].
 */
package com.jaldelor.ess.service.util.util.stream.model.condition.filter;

import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;
import com.jaldelor.ess.service.util.util.stream.model.symbol.ComparisonSymbol;

import java.util.List;

/**
 * 过滤的具体项，相当于 {key}{标准符标准符}{value},比如 age>30。这里的{value}可以为一个引用，用于指向一个状态。
 *
 */
public class FilterElement implements FilterCondition {
    
    private ComparisonSymbol comparisonSymbol;//比较标准符
    
    private List<String> operandKeys;//操作数，key
    
    private List<Object> operandValues;//操作数，value
    
    public FilterElement(){}
    
    /**
     * The lists are stored as given, not copied, so later changes to them by the caller show up in
     * this element.
     */
    public FilterElement(ComparisonSymbol comparisonSymbol,List<String> operandKeys,List<Object> operandValues){
        this.comparisonSymbol = comparisonSymbol;
        this.operandKeys = operandKeys;
        this.operandValues = operandValues;
    }
    
    public ComparisonSymbol getComparisonSymbol() {
        return comparisonSymbol;
    }
    
    public void setComparisonSymbol(ComparisonSymbol comparisonSymbol) {
        this.comparisonSymbol = comparisonSymbol;
    }
    
    public List<String> getOperandKeys() {
        return operandKeys;
    }
    
    public void setOperandKeys(List<String> operands) {
        this.operandKeys = operands;
    }
    
    public List<Object> getOperandValues() {
        return operandValues;
    }
    
    public void setOperandValues(List<Object> operandValues) {
        this.operandValues = operandValues;
    }
}
