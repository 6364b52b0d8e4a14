/*
 * Routes tasks to named thread pools supplied by IExecutorServiceConfig beans. A static
 * initializer merges each config bean's name-to-pool map into one shared map and reads which name
 * is the default, and the shown code only reads that map afterwards. Each submit, invokeAny and
 * invokeAll variant first resolves a pool, either the default one or a named one that falls back
 * to the default. Each reports CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND through ExceptionUtil when
 * no pool is found. It then hands the work to the standard ExecutorService or CompletableFuture
 * call and turns checked concurrency exceptions into ConcurrencyCode failures.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor.service;

import com.jaldelor.ess.service.util.config.exception.code.ConcurrencyCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.concurrency.executor.service.inte.IExecutorServiceConfig;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn("base_service")
public class ExecutorServiceUtil implements IBaseService {

    /**
     * Key looked up by the no-argument getExecutorService. With its property unset it is
     * "default", the same fallback name that DefaultExecutorServiceImpl registers its pool under,
     * so the two agree out of the box.
     */
    private static String defaultExecutorServiceName = null;
    /**
     * Filled once in the static block and shared by every static method below.
     */
    private static Map<String, ExecutorService> executorServiceMap = null;
    // Collect the executor services provided by every IExecutorServiceConfig bean
    static {

        defaultExecutorServiceName = environment.getProperty("unknow", String.class, "default");
        executorServiceMap = new HashMap<>();
        Map<String, IExecutorServiceConfig> beansOfType = applicationContext.getBeansOfType(IExecutorServiceConfig.class);
        // With no config beans the map stays empty, so every pool lookup returns null.
        if (!CheckUtil.isEmpty(beansOfType)) {
            for (Map.Entry<String, IExecutorServiceConfig> entry : beansOfType.entrySet()) {
                Map<String, ExecutorService> config = entry.getValue().config();
                if (!CheckUtil.isEmpty(config)) {
                    // putAll overwrites on duplicate names: if two beans both register "default",
                    // the one iterated later by getBeansOfType's map replaces the earlier pool.
                    executorServiceMap.putAll(config);
                }
            }
        }

    }
    public static ExecutorService getExecutorService(){

        // Gives null when no bean registered a pool under the default name, and every task method
        // checks for that before use.
        ExecutorService result = executorServiceMap.get(defaultExecutorServiceName);
        return result;

    }
    /**
     * Falls back to the default pool when the named lookup comes back empty, so an unregistered
     * name such as "reports" runs on the default pool rather than failing.
     */
    public static ExecutorService getExecutorService(String executorServiceName, boolean hasDefaultValue){

        ExecutorService result = executorServiceMap.get(executorServiceName);
        if(CheckUtil.isEmpty(result)){
            result = getExecutorService();
        }
        return result;

    }


    /**
     * An exception thrown by the task does not escape here; it completes the returned future
     * exceptionally. If the pool rejects the task and its handler runs work in the caller, as
     * CallerRunsPolicy does, this call blocks until the task ends.
     */
    public static CompletableFuture submit(Runnable task){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        CompletableFuture<Void> result = CompletableFuture.runAsync(task, executorService);
        return result;
    }
    /**
     * Same as the Runnable form, but the future completes with the supplier's value.
     */
    public static <T> CompletableFuture<T> submit(Supplier<T> task){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        CompletableFuture<T> result = CompletableFuture.supplyAsync(task, executorService);
        return result;
    }
    /**
     * Blocks until one task finishes without throwing and returns that value, cancelling the rest.
     * ExecutionException means no task succeeded. An empty collection makes invokeAny throw
     * IllegalArgumentException, which is not caught here.
     */
    public static <T> T invokeAny(Collection<? extends Callable<T>> tasks){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        T result = null;
        try {
            result = executorService.invokeAny(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the stack can still see the interruption.
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED);
        }
        return result;
    }
    /**
     * If no task succeeds within the limit, the remaining tasks are cancelled and the result is
     * reported as CONCURRENCY_TASK_EXECUTION_TIMEOUT. For example, a 2-second limit with tasks
     * that each need 5 seconds ends with that code.
     */
    public static <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit timeUnit){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        T result = null;
        try {
            result = executorService.invokeAny(tasks, timeout, timeUnit);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED);
        } catch (TimeoutException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_TIMEOUT);
        }
        return result;
    }
    /**
     * Waits for every task and returns one completed future per task, in the collection's
     * iteration order. A task that threw does not fail this call; its error surfaces as
     * ExecutionException from get on its own future.
     */
    public static <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        List<Future<T>> result = null;
        try {
            result = executorService.invokeAll(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        }
        return result;
    }
    /**
     * The limit covers all tasks together. When it runs out, unfinished tasks are cancelled and no
     * exception is thrown, which is why no TimeoutException is caught; get on a cancelled future
     * throws CancellationException.
     */
    public static <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit timeUnit){
        ExecutorService executorService = getExecutorService();
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        List<Future<T>> result = null;
        try {
            result = executorService.invokeAll(tasks, timeout, timeUnit);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        }
        return result;
    }

    /**
     * The named variants below repeat the default-pool versions, but they resolve the pool through
     * the name lookup with fallback to the default pool.
     */
    public static CompletableFuture submit(Runnable task, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        CompletableFuture<Void> result = CompletableFuture.runAsync(task, executorService);
        return result;
    }
    public static <T> CompletableFuture<T> submit(Supplier<T> task, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        CompletableFuture<T> result = CompletableFuture.supplyAsync(task, executorService);
        return result;
    }
    /**
     * Same contract as the default-pool invokeAny, run on the resolved pool.
     */
    public static <T> T invokeAny(Collection<? extends Callable<T>> tasks, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        T result = null;
        try {
            result = executorService.invokeAny(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED);
        }
        return result;
    }
    public static <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit timeUnit, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        T result = null;
        try {
            result = executorService.invokeAny(tasks, timeout, timeUnit);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED);
        } catch (TimeoutException e) {
            e.printStackTrace();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_TIMEOUT);
        }
        return result;
    }
    public static <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        List<Future<T>> result = null;
        try {
            result = executorService.invokeAll(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        }
        return result;
    }
    /**
     * Same contract as the default-pool timed invokeAll, run on the resolved pool.
     */
    public static <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit timeUnit, String executorServiceName, boolean hasDefaultValue){
        ExecutorService executorService = getExecutorService(executorServiceName, hasDefaultValue);
        if(CheckUtil.isEmpty(executorService)) ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND);
        List<Future<T>> result = null;
        try {
            result = executorService.invokeAll(tasks, timeout, timeUnit);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            ExceptionUtil.throwBaseException(ConcurrencyCode.CONCURRENCY_TASK_CANCELLED);
        }
        return result;
    }

}
