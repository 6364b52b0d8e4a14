/*
 * Wraps a function and one argument as a Supplier, so the function can be passed to
 * CompletableFuture.supplyAsync, for example through ExecutorServiceUtil.submit, and applied to
 * the stored argument when the task runs. Instances are built by constructor or getInstance, or
 * built empty and then filled through the chaining setters.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor.model;

import com.jaldelor.ess.service.util.service.base.BaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.function.Function;
import java.util.function.Supplier;

public class FunctionSupplier<P, R> extends BaseService implements Supplier {

    @Override
    public R get() {

        R result = null;
        // With no function set, get yields null, which completes a supplyAsync future with null
        // instead of exceptionally.
        if(!CheckUtil.isEmpty(function)) result = function.apply(functionParam);
        return result;

    }

    public FunctionSupplier() {}
    public FunctionSupplier(Function<P, R> function, P functionParam){
        this.function = function;
        this.functionParam = functionParam;
    }
    public static FunctionSupplier getInstance (){
        FunctionSupplier result = new FunctionSupplier();
        return result;
    }
    public static FunctionSupplier getInstance (Function function, Object param){
        FunctionSupplier result = new FunctionSupplier(function, param);
        return result;
    }

    private Function<P, R> function;
    private P functionParam;


    public Function<P, R> getFunction() {
        return function;
    }

    public FunctionSupplier setFunction(Function<P, R> function) {
        this.function = function;
        return this;
    }

    public P getFunctionParam() {
        return functionParam;
    }

    public FunctionSupplier setFunctionParam(P functionParam) {
        this.functionParam = functionParam;
        return this;
    }

}
