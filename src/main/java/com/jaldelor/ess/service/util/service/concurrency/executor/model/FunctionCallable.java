/*
 * Wraps a function and one argument as a Callable, so the function can be given to an executor and
 * applied to the stored argument when the task runs. An instance can be built with the
 * two-argument constructor or getInstance, or built empty and filled by chaining setFunction and
 * setFunctionParam, since both setters return this.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor.model;

import com.jaldelor.ess.service.util.service.base.BaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.concurrent.Callable;
import java.util.function.Function;

public class FunctionCallable<P, R> extends BaseService implements Callable {

    @Override
    public R call() throws Exception {

        R result = null;
        // With no function set, call yields null instead of failing. The argument is passed as
        // stored, so a null functionParam reaches the function unchanged.
        if(!CheckUtil.isEmpty(function)) result = function.apply(functionParam);
        return result;

    }
    public FunctionCallable() {}
    public FunctionCallable(Function<P, R> function, P functionParam){
        this.function = function;
        this.functionParam = functionParam;
    }
    public static FunctionCallable getInstance (){
        FunctionCallable result = new FunctionCallable();
        return result;
    }
    public static FunctionCallable getInstance (Function function, Object param){
        FunctionCallable result = new FunctionCallable(function, param);
        return result;
    }

    private Function<P, R> function;
    private P functionParam;


    public Function<P, R> getFunction() {
        return function;
    }

    public FunctionCallable setFunction(Function<P, R> function) {
        this.function = function;
        return this;
    }

    public P getFunctionParam() {
        return functionParam;
    }

    public FunctionCallable setFunctionParam(P functionParam) {
        this.functionParam = functionParam;
        return this;
    }

}
