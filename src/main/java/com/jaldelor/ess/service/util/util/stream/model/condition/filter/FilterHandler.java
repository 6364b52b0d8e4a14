/*
 * Backs a Predicate proxy that evaluates one compiled script per test. For each operand key it
 * reads the value out of the tested object, following "/"-separated path segments and picking a
 * language-specific entry from list values. It binds each value into the script's engine under the
 * identifier from FilterInterpreter.toIdentifier, then returns the script's evaluation as the
 * boolean result.
 */
package com.jaldelor.ess.service.util.util.stream.model.condition.filter;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.stream.service.FilterInterpreter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import javax.script.CompiledScript;
import javax.script.ScriptEngine;

/**
 * 该类用于实现动态代理，被封装的 {@link CompiledScript} 语句，可以通过动态代理，将参数的具体值放回里面，以达到外部调用的目的。
 */
public class FilterHandler implements InvocationHandler{
    
    private static final String separator = "/";//uoo的路径分隔符
    
    private CompiledScript script;
    
    private List<String> operandKeys;
    
    private String languageCode;
    
    public void setScript(CompiledScript script) {
        this.script = script;
    }
    
    public void setOperandKeys(List<String> operandKeys) {
        this.operandKeys = operandKeys;
    }
    
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    
    public FilterHandler(CompiledScript script,List<String> operandKeys,String languageCode){
        this.script = script;
        this.operandKeys = operandKeys;
        this.languageCode = languageCode;
    }
    
    /**
     * Every method called on the proxy is routed here and args[0] is taken as the tested object,
     * which fits Predicate.test(T).
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!CheckUtil.isEmpty(operandKeys)) {//这个判断防止script语句用了参数，但是实际传了个空过来。避免空指针异常。
            Object param = args[0];//当前对象值。这个值，会直接拿 Predicate 的 test 方法参数来用。
            ScriptEngine engine = script.getEngine();//获取到绑定在script上的engine，后面需要把外部传进来的参数值的映射关系反绑到engine上。

            for (String operandKey : operandKeys) {
                Object o = null;
                o = UOOUtil.get(param, StringUtils.isEmpty(separator) ? operandKey : operandKey.split(separator)[0]);//先获取key路径第一段的值。
                //以下过程的意义是为了处理多国语言
                if (!StringUtils.isEmpty(separator)) {//过滤条件里可能会是用UOO路径表达的key，要解析之。
                    String[] keyParts = operandKey.split(separator);//先把这个key切分格式化，去除非纯字符的key直接取值。
                    // Example: key "title/name" reads title from param, then name from that value;
                    // a key without "/" is read in one step.
                    for (int i = 1; i < keyParts.length; i++) {
                        o = UOOUtil.get(o,keyParts[i]);//这就是真正的当前循环的operandKey。
                    }
                }

                //判断当前的动态获取值是否是多国语言类型的数据。
                if (UOOUtil.isArray(o)) {
                    List<Object> languageValues = UOOUtil.asList(o);
                    // The first entry that passes UOOUtil.isElement and has a non-empty value
                    // under languageCode wins, e.g. [{en:"Red"},{de:"Rot"}] with code de binds
                    // "Rot"; if none matches, o stays the whole list.
                    for (Object languageObject : languageValues) {
                        //判断API语种是否放在 languageObjects 里面。只要有就用，没有就拉倒。
                        if(UOOUtil.isElement(languageObject) && !CheckUtil.isEmpty(UOOUtil.get(languageObject,this.languageCode))){
                            o = UOOUtil.get(languageObject,this.languageCode);
                            break;
                        }
                    }
                }
                // Bindings go into the engine shared with the script, so each call overwrites the
                // previous call's values before eval.
                engine.put(FilterInterpreter.toIdentifier(operandKey),o);//把当前的参数key和相应的值绑定到engine上。
            }
            // The cast expects the script to yield a Boolean.
            return (boolean) script.eval();//重新指定参数后，再次执行脚本，以达到动态调用目的。
        }
        return true;//当前操作为通配模式。直接返回true。
    }
}
