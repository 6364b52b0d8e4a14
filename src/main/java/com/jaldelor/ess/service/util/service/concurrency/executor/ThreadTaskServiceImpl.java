/*
 * Runs suppliers asynchronously through ExecutorServiceUtil and, in the execute variants, delivers
 * the outcome to a callback inside a fresh CallbackParamModel. Variants taking threadSign submit
 * under its toString() value. Variants taking a timeout race the task against a future that a
 * shared daemon scheduler fails with TimeoutException. When the chosen future completes,
 * exceptionHandling maps any failure to a CBPMResponseCode on the model, then the task and result
 * are attached and the callback is invoked. The submit methods return the future directly and
 * leave error handling to the caller.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor;

import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.model.callback.CBPMInvokeModel;
import com.jaldelor.ess.service.util.model.callback.CBPMRequestModel;
import com.jaldelor.ess.service.util.model.callback.CBPMResponseModel;
import com.jaldelor.ess.service.util.model.callback.CallbackParamModel;
import com.jaldelor.ess.service.util.model.callback.enums.CBPMResponseCode;
import com.jaldelor.ess.service.util.service.concurrency.executor.service.ExecutorServiceUtil;
import com.jaldelor.ess.service.util.service.concurrency.inte.IThreadTaskService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.LoggerUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.stereotype.Service;

@Service
public class ThreadTaskServiceImpl implements IThreadTaskService {

    /**
     * Returns whatever future ExecutorServiceUtil produces, with no callback, timeout or exception
     * mapping.
     */
    @Override
    public CompletableFuture submit(Supplier task) {
        CompletableFuture result = ExecutorServiceUtil.submit(task);
        return result;
    }

    @Override
    public CompletableFuture submit(Supplier task, Object threadSign) {
        // threadSign.toString() is evaluated before submission, so a null threadSign throws
        // NullPointerException and no task is queued.
        CompletableFuture result = ExecutorServiceUtil.submit(task, threadSign.toString(), true);
        return result;
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback 回调函数
     */
    @Override
    public void execute(Supplier task, Consumer<CallbackParamModel> callback) {
        CompletableFuture result = ExecutorServiceUtil.submit(task);
        // A new model is built on each call, before completion, and captured by the lambda below.
        // It is filled only once the future completes, so each callback gets its own instance.
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            // On failure r is null, and the response code set by exceptionHandling carries the
            // outcome. The callback runs in both cases, on the thread that completed the future,
            // or on the calling thread if the future was already done.
            callbackParamModel.getResponseModel().setResponseResult(r);
            // The future returned by whenComplete is not kept, so an exception thrown by the
            // callback does not reach the caller of execute.
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback 回调函数
     */
    @Override
    public void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback) {
        // Same flow as the variant without threadSign, except that the task is submitted under
        // threadSign.toString().
        CompletableFuture result = ExecutorServiceUtil.submit(task, threadSign.toString(), true);
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback    回调函数
     * @param requestCode 接口请求码
     */
    @Override
    public void execute(Supplier task, Consumer<CallbackParamModel> callback, String requestCode) {
        CompletableFuture result = ExecutorServiceUtil.submit(task);
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback    回调函数
     * @param requestCode 接口请求码
     */
    @Override
    public void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, String requestCode) {
        CompletableFuture result = ExecutorServiceUtil.submit(task, threadSign.toString(), true);
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback 回调函数
     * @param timeout  超时时间
     * @param timeUnit 超时时间计量单位
     */
    @Override
    public void execute(Supplier task, Consumer<CallbackParamModel> callback, long timeout, TimeUnit timeUnit) {
        CompletableFuture result = ExecutorServiceUtil.submit(task);
        // applyToEither completes with whichever future finishes first. Example: with timeout 5
        // and SECONDS, a task that takes 8 s reaches the callback with a timeout failure after 5
        // s. The task is not cancelled, and its later result is discarded. If the task finishes
        // first, the timer still fires later but completes a future nothing reads.
        result = result.applyToEither(timeoutAfter(timeout, timeUnit), Function.identity());
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback 回调函数
     * @param timeout  超时时间
     * @param timeUnit 超时时间计量单位
     */
    @Override
    public void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, long timeout, TimeUnit timeUnit) {
        CompletableFuture result = ExecutorServiceUtil.submit(task, threadSign.toString(), true);
        // Same timeout race as in the variant without threadSign, applied to the future submitted
        // under threadSign.
        result = result.applyToEither(timeoutAfter(timeout, timeUnit), Function.identity());
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback    回调函数
     * @param timeout     超时时间
     * @param timeUnit    超时时间计量单位
     * @param requestCode 接口请求码
     */
    @Override
    public void execute(Supplier task, Consumer<CallbackParamModel> callback, String requestCode, long timeout, TimeUnit timeUnit) {
        CompletableFuture result = ExecutorServiceUtil.submit(task);
        result = result.applyToEither(timeoutAfter(timeout, timeUnit), Function.identity());
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 创建任务并绑定回调函数
     *
     * @param task
     * @param callback    回调函数
     * @param timeout     超时时间
     * @param timeUnit    超时时间计量单位
     * @param requestCode 接口请求码
     */
    @Override
    public void execute(Supplier task, Object threadSign, Consumer<CallbackParamModel> callback, String requestCode, long timeout, TimeUnit timeUnit) {
        CompletableFuture result = ExecutorServiceUtil.submit(task, threadSign.toString(), true);
        result = result.applyToEither(timeoutAfter(timeout, timeUnit), Function.identity());
        CallbackParamModel callbackParamModel = CallbackParamModel.getInstance(new CBPMInvokeModel(), new CBPMRequestModel(), new CBPMResponseModel());
        // 线程执行完毕后执行回调函数
        result.whenComplete((r, t) -> {
            // 异常处理
            exceptionHandling((Throwable) t, callbackParamModel);
            // 回调函数携带参数
            callbackParamModel.getRequestModel().setRequestParams(task);
            callbackParamModel.getResponseModel().setResponseResult(r);
            callback.accept(callbackParamModel);
        });
    }

    /**
     * 返回一个CompletableFuture，该CompletableFuture在延迟之后以TimeoutException异常完成。
     */
    private static <T> CompletableFuture<T> timeoutAfter(long timeout, TimeUnit unit) {
        // A fresh future with no value; only the scheduled action below can complete it, always
        // exceptionally, after the given delay on the single Delayer thread.
        CompletableFuture<T> result = new CompletableFuture<>();
        // 时间延迟器，参数：运行线程，延期时间，时间单位；设置超时异常
        Delayer.delayer.schedule(() -> result.completeExceptionally(new TimeoutException()), timeout, unit);
        return result;
    }

    /**
     * 异常处理
     *
     * @param throwable           顶级异常
     * @param callbackParamModel  回调函数携带的请求模型
     */
    private void exceptionHandling(Throwable throwable, CallbackParamModel callbackParamModel) {
        // Returns without touching the model when the task completed normally.
        if (!CheckUtil.isEmpty(throwable)) {
            // Prints to standard output in addition to the LoggerUtil.error call below.
            System.out.println("发生异常了");
            if (CheckUtil.isEmpty(callbackParamModel)) {
                // Only rebinds the local parameter, so a model created here is not seen by the
                // caller's callback.
                callbackParamModel = CallbackParamModel.getInstance(CBPMInvokeModel.getInstance(), CBPMRequestModel.getInstance(), CBPMResponseModel.getInstance());
            }
            // Errors and other throwables that are not Exceptions skip mapping entirely, so the
            // callback gets no response code set for them.
            if (throwable instanceof Exception) {
                // 捕获并处理异常
                Exception e = throwable.getCause() instanceof Exception ? (Exception) throwable.getCause() : new ExecutionException(throwable.getCause());
                LoggerUtil.error(e);
                // Any new branch must go above the final Exception branch, which catches
                // everything left and reuses EXCEPTION_EXECUTION.
                if (e instanceof InterruptedException) {
                    System.out.println("InterruptedException异常");
                    callbackParamModel.getResponseModel().setResponseCode(CBPMResponseCode.EXCEPTION_INTERRUPTED).setThrowable(e);
                } else if (e instanceof ExecutionException) {
                    System.out.println("ExecutionException异常");
                    callbackParamModel.getResponseModel().setResponseCode(CBPMResponseCode.EXCEPTION_EXECUTION).setThrowable(e);
                } else if (e instanceof TimeoutException) {
                    System.out.println("TimeoutException异常");
                    // 等待结果超时
                    callbackParamModel.getResponseModel().setResponseCode(CBPMResponseCode.EXCEPTION_TIMEOUT).setThrowable(e);
                } else if (e instanceof BaseException) {
                    System.out.println("BaseException异常");
                    // 业务抛出的异常
                    callbackParamModel.getResponseModel().setResponseCode(CBPMResponseCode.EXCEPTION_BASE).setThrowable(e);
                } else if (e instanceof Exception) {
                    System.out.println("Exception异常");
                    // 其他异常
                    callbackParamModel.getResponseModel().setResponseCode(CBPMResponseCode.EXCEPTION_EXECUTION).setThrowable(e);
                }
            }
        }

    }

    /**
     * 用于超时任务的延迟调度器，内部使用单线程守护线程的定时线程池。
     */
    private static final class Delayer {
        /**
         * 时间延迟器，内置定时线程池
         */
        static final ScheduledThreadPoolExecutor delayer;
        static {
            (delayer = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory())).setRemoveOnCancelPolicy(true);
        }

        /**
         * 将任务在延期时间后执行
         *
         * @param command  执行任务
         * @param delay    延期时间
         * @param unit     延期时间单位
         * @return 调度结果
         */
        static ScheduledFuture<?> delay(Runnable command, long delay, TimeUnit unit) {
            // Thin wrapper over delayer.schedule; work scheduled here shares the one scheduler
            // thread with the timeout triggers.
            return delayer.schedule(command, delay, unit);
        }

        /**
         * Marks scheduler threads as daemon so that a pending timeout never keeps the JVM from
         * exiting. With one core thread, every timeout in the process fires from this single
         * thread, and the remove-on-cancel policy drops cancelled entries from its queue at once.
         */
        static final class DaemonThreadFactory implements ThreadFactory {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                // Every thread this factory makes gets the same fixed name, which makes timeout
                // work easy to find in thread dumps.
                t.setName("CompletableFutureDelayScheduler");
                return t;
            }
        }
    }
}
