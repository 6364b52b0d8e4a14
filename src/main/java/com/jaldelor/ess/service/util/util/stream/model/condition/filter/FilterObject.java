/*
 * Builds a tree of filter conditions and tests objects against it by turning the tree into a
 * script. Builder methods append FilterElement leaves or nested FilterObject branches to
 * conditions, joined by LogicalSymbol entries. On the first test, analysis has FilterInterpreter
 * produce script text and operand keys, compiles them with the js engine, and wraps the result in
 * a FilterHandler-backed Predicate proxy that later tests reuse. When no language code is set, the
 * current user's code is used.
 */
package com.jaldelor.ess.service.util.util.stream.model.condition.filter;

import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;
import com.jaldelor.ess.service.util.util.stream.model.symbol.ComparisonSymbol;
import com.jaldelor.ess.service.util.util.stream.model.symbol.LogicalSymbol;
import com.jaldelor.ess.service.util.util.stream.service.FilterInterpreter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * 过滤顶层对象，里面会有一排排的具体待执行的过滤条件和它们的组合关系。这里的具体条件，包括两种类型，一种是具体过滤项 {@link FilterElement} ，
 * 另一种是子过滤层，里面又会装具体项或是子子层，是一种递归结构。
 */
public class FilterObject<T> implements Predicate<T>,FilterCondition {

    /**
     * Built once by analysis and then reused, so conditions added after the first test have no
     * effect unless analysis is called again.
     */
    private Predicate<T> finalPredicate = null;//这是调用 {@link Predicate#test(Object)} 的时候，真正的查询过程

    /**
     * Alternates condition, symbol, condition, and so on; a LogicalSymbol is stored here as well,
     * so it is itself a FilterCondition.
     */
    private List<FilterCondition> conditions = null;


    /**
     * Shared by every instance; each analysis call asks it for a js engine.
     */
    private static ScriptEngineManager engineManager = new ScriptEngineManager();//脚本引擎管理者

    /**
     * If still empty at analysis time it is filled from the current user and kept, so later
     * analysis calls reuse that value.
     */
    private String languageCode;//设置语言code，以满足多语言字段的过滤查询


    public List<FilterCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public boolean test(T t) {
        // Only the first call builds finalPredicate; every later call goes straight to it.
        if (finalPredicate == null) {
            analysis();
        }
        boolean result = finalPredicate.test(t);
        return result;
    }

    /**
     * This and the builders that follow differ only in the ComparisonSymbol. Each wraps one key
     * and one fixed value in a FilterElement, appends it with logicalSymbol, and returns this for
     * chaining.
     */
    public Predicate<T> equal(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.EQUAL,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> unequal(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.UNEQUAL,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> less(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.LESS,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> lessorequal(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.LESSOREQUAL,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> more(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.MORE,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> moreorequal(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.MOREOREQUAL,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> contain(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.CONTAIN,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> regex(LogicalSymbol logicalSymbol, String operandKey, Object standard) {
        //具体的过滤条件还属构造状态，直接后置拼接写入predicate项
        List<String> operandKeys = new ArrayList<>();
        List<Object> operandValues = new ArrayList<>();//operandValues用于放固定值，为了应对不固定解析成map,丢失精度这种问题。
        operandKeys.add(operandKey);
        operandValues.add(standard);
        FilterElement filterElement = new FilterElement(ComparisonSymbol.REGEX,operandKeys,operandValues);
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> addFilterElement(LogicalSymbol logicalSymbol, FilterElement filterElement){
        addCondition(logicalSymbol,filterElement);
        return this;
    }

    public Predicate<T> addPredicate(LogicalSymbol logicalSymbol, FilterObject<T> predicate) {
        addCondition(logicalSymbol, predicate);
        return this;
    }

    /**
     * Anything that is neither a FilterElement nor a FilterObject, including null, is ignored, and
     * this is returned unchanged.
     */
    public Predicate<T> addElementOrPredicate(LogicalSymbol logicalSymbol, Object condition) {
        if (condition instanceof FilterElement) {
            FilterElement f = (FilterElement) condition;
            addFilterElement(logicalSymbol,f);
        }else if(condition instanceof FilterObject){
            FilterObject f = (FilterObject) condition;
            addPredicate(logicalSymbol,f);
        }
        return this;
    }

    /**
     * The first condition's symbol is dropped because nothing precedes it. Example: equal(AND,
     * "age", 30) then more(OR, "score", 60) gives [age EQUAL 30, OR, score MORE 60]. Emptiness is
     * judged by CheckUtil, so an empty list given through setConditions is replaced in the same
     * way.
     */
    private void addCondition(LogicalSymbol logicalSymbol, FilterCondition condition) {
        if (CheckUtil.isEmpty(conditions)) {
            this.conditions = new ArrayList<>();
            this.conditions.add(condition);
        } else {
            this.conditions.add(logicalSymbol);
            this.conditions.add(condition);
        }
    }

    /**
     * 以当前 {@link FilterObject} 为解析目标，拼接起可执行的语句，然后通过脚本化执行实现过滤。
     */
    public void analysis(){

        String scriptCode = null;//脚本语句
        List<String> operandKeys = null;//执行语句里的参数名


        ScriptEngine scriptEngine = engineManager.getEngineByName("js");
        // The engine must implement Compilable or this cast throws.
        Compilable compEngine = ((Compilable) scriptEngine);

        try {
            // The map is read under the keys scriptCode and operandKeys; an empty map means there
            // is nothing to filter.
            Map<String, Object> map = FilterInterpreter.analysis(this);//以当前 predicate 为解析目标，拼接起可执行的语句
            if (CheckUtil.isEmpty(map)) {//没有语句拼接出来，说明predicate就没有用
                //直接走到test方法，就直接true算了
                scriptCode = "true";
            }else{
                // Copied into a new list so the handler does not hold the interpreter's own list;
                // in the "true" branch operandKeys stays null, and the handler then returns true
                // without evaluating.
                operandKeys = new ArrayList<>();
                scriptCode = ((String) map.get("scriptCode"));
                List<String> tempOperandKeys = (List<String>)map.get("operandKeys");
                operandKeys.addAll(tempOperandKeys);
            }

            // Compiled once here; each test only rebinds values and evaluates again.
            CompiledScript script = compEngine.compile(scriptCode);//获取可执行的脚本流

            if (CheckUtil.isEmpty(this.languageCode)) {//没有指定过要用的语种
                SystemUser user = SpringMVCContextHolder.getCurrentUser();
                this.languageCode = user.getLanguageCode();//当前用户默认使用系统语种进行查询匹配。
            }

            // The proxy implements only Predicate, so every test call goes to FilterHandler.invoke
            // with the tested object as its first argument.
            Object proxy = Proxy.newProxyInstance(Predicate.class.getClassLoader(),new Class[]{Predicate.class},new FilterHandler(script,operandKeys,this.languageCode));
            //这个地方，用proxy指向回FilterObject的finalPredicate，这个proxy包含了加上值的执行语句和重新绑定参数值的类
            this.finalPredicate = (Predicate<T>) proxy;
        } catch (ScriptException e) {
            e.printStackTrace();
            // Rethrown unchecked with the script exception's message and its cause, so the test
            // call that triggered analysis fails too.
            throw new RuntimeException(e.getMessage(),e.getCause());
        }
    }

}
