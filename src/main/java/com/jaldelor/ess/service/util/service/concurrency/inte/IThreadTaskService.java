/*
 * Declares the contract for running a Supplier task on another thread. The two submit overloads
 * return an Object, with threadSign as an optional extra. The execute overloads return nothing and
 * pass a CallbackParamModel to the given Consumer. They cover every mix of three optional extras
 * on top of task and callback (a threadSign Object, a requestCode String, and a timeout with its
 * TimeUnit), which gives eight variants.
 */
package com.jaldelor.ess.service.util.service.concurrency.inte;

import com.jaldelor.ess.service.util.model.callback.CallbackParamModel;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 功能描述： 线程(异步)任务服务接口:
 * 1. submit 提交任务并获取返回值;
 * 2. execute 提交任务并执行回调函数处理返回结果;
 * 3. 需要等待的任务交给 execute 执行即可, 需要定义回调函数参数(方法体)处理结果;
 * 4. 这里的任务指的是: 异步调用的线程处理的方法;
 * 5. 其中的 Supplier 类型参数 task 可以传递带参数和返回值的 lambda 表达式;
 * 6. 其中的 CallbackParamModel 类型则是执行 execute 的线程完成任务后回调函数的入参(类似于 js 中的回调函数);
 * <p>
 */

public interface IThreadTaskService
{
    /**
     * Supplier is used as a raw type, so the task's result type is not checked at compile time and
     * callers get back a plain Object.
     */
    Object submit(Supplier task);

    Object submit(Supplier task, Object threadSign);

    void execute(Supplier task, Consumer<CallbackParamModel> callback);

    void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback);

    void execute(Supplier task, Consumer<CallbackParamModel> callback, String requestCode);

    void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, String requestCode);

    /**
     * The timeout is a long amount read together with timeUnit, as in java.util.concurrent; what
     * happens when it runs out is up to the implementation.
     */
    void execute(Supplier task, Consumer<CallbackParamModel> callback, long timeout, TimeUnit timeUnit);

    void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, long timeout, TimeUnit timeUnit);

    void execute(Supplier task, Consumer<CallbackParamModel> callback, String requestCode, long timeout, TimeUnit timeUnit);

    void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, String requestCode, long timeout, TimeUnit timeUnit);
}
