/*
 * Checks the thread task service and the static ExecutorServiceUtil. Results come back through
 * futures or callbacks, while failures and timeouts surface as response codes or BaseException
 * codes instead of hanging the caller. Every wait in these tests has a bound, so a lost completion
 * fails the test rather than blocking it.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.ConcurrencyCode;
import com.jaldelor.ess.service.util.model.callback.CallbackParamModel;
import com.jaldelor.ess.service.util.model.callback.enums.CBPMResponseCode;
import com.jaldelor.ess.service.util.service.concurrency.executor.service.ExecutorServiceUtil;
import com.jaldelor.ess.service.util.service.concurrency.inte.IThreadTaskService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThreadTaskServiceImplTest {

    @Autowired
    private IThreadTaskService threadTaskService;

    /**
     * submit on pool "default" is expected to return a CompletableFuture that completes with the
     * task's value, 7 here.
     */
    @Test
    void submitReturnsTheTasksFuture() throws Exception {
        assertEquals(7, ((CompletableFuture<?>) threadTaskService.submit(() -> 7, "default")).get(5, TimeUnit.SECONDS));
    }

    /**
     * Each case passes a CompletableFuture's complete method as the callback, so the test can wait
     * up to 5 seconds for the callback running on another thread and inspect the
     * CallbackParamModel it received.
     */
    @Test
    void callbackGetsTheResultOrTheExceptionsCode() throws Exception {
        CompletableFuture<CallbackParamModel> done = new CompletableFuture<>();
        threadTaskService.execute(() -> 42, done::complete);
        CallbackParamModel model = done.get(5, TimeUnit.SECONDS);
        assertEquals(42, model.getResponseModel().getResponseResult());
        // A normal result leaves the response code null.
        assertNull(model.getResponseModel().getResponseCode());

        CompletableFuture<CallbackParamModel> failed = new CompletableFuture<>();
        Supplier<Object> throwing = () -> {
            throw new BaseException("203042", "missing");
        };
        // This overload also takes a pool name and a request id; a thrown BaseException maps to
        // EXCEPTION_BASE.
        threadTaskService.execute(throwing, "default", failed::complete, "request-1");
        assertEquals(CBPMResponseCode.EXCEPTION_BASE, failed.get(5, TimeUnit.SECONDS).getResponseModel().getResponseCode());

        CompletableFuture<CallbackParamModel> broken = new CompletableFuture<>();
        Supplier<Object> erring = () -> {
            // An Error, which is not an Exception, is still expected to be reported, as
            // EXCEPTION_EXECUTION.
            throw new AssertionError("broken");
        };
        threadTaskService.execute(erring, broken::complete);
        assertEquals(CBPMResponseCode.EXCEPTION_EXECUTION, broken.get(5, TimeUnit.SECONDS).getResponseModel().getResponseCode());

        CompletableFuture<CallbackParamModel> late = new CompletableFuture<>();
        Supplier<Object> slow = () -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag if the sleep is cut short.
                Thread.currentThread().interrupt();
            }
            return "late";
        };
        // A 100 millisecond limit against a 2 second sleep must give EXCEPTION_TIMEOUT with a null
        // result.
        threadTaskService.execute(slow, late::complete, 100, TimeUnit.MILLISECONDS);
        CallbackParamModel timedOut = late.get(5, TimeUnit.SECONDS);
        assertEquals(CBPMResponseCode.EXCEPTION_TIMEOUT, timedOut.getResponseModel().getResponseCode());
        assertNull(timedOut.getResponseModel().getResponseResult());
    }

    @Test
    void invokeAnyGivesTheTasksResultOrReportsWhyThereIsNone() {
        // A single callable's value comes back directly.
        String first = ExecutorServiceUtil.invokeAny(Collections.singletonList(() -> "done"));
        assertEquals("done", first);

        Callable<String> failing = () -> {
            throw new IllegalStateException("no result");
        };
        // A callable that throws becomes a BaseException with CONCURRENCY_TASK_EXECUTION_FAILED,
        // both here and with pool "default" and flag true.
        BaseException failed = assertThrows(BaseException.class, () -> ExecutorServiceUtil.invokeAny(Collections.singletonList(failing)));
        assertEquals(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED.getValue(), failed.getCode());
        failed = assertThrows(BaseException.class, () -> ExecutorServiceUtil.invokeAny(Collections.singletonList(failing), "default", true));
        assertEquals(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_FAILED.getValue(), failed.getCode());

        Callable<String> slow = () -> {
            Thread.sleep(2000);
            return "late";
        };
        // The timed overload gives CONCURRENCY_TASK_EXECUTION_TIMEOUT after 100 ms against a 2
        // second task.
        BaseException late = assertThrows(BaseException.class, () -> ExecutorServiceUtil.invokeAny(Collections.singletonList(slow), 100, TimeUnit.MILLISECONDS));
        assertEquals(ConcurrencyCode.CONCURRENCY_TASK_EXECUTION_TIMEOUT.getValue(), late.getCode());
    }

    /** 36 threads and 512 queued tasks are busy: a task past them is still run and its future completes, the queued ones too. */
    @Test
    void aFullPoolLosesNoTask() throws Exception {
        // Held closed until every task is submitted, so the earlier tasks keep the threads and
        // queue full.
        CountDownLatch release = new CountDownLatch(1);
        List<CompletableFuture<Integer>> futures = new ArrayList<>();
        // 36 + 512 + 1 = 549 tasks, numbered 0 to 548; task 548 is the one beyond the pool and
        // queue.
        for (int i = 0; i < 36 + 512 + 1; i++) {
            int number = i;
            futures.add(ExecutorServiceUtil.submit(() -> {
                try {
                    // The one second bound lets a task that runs before the latch opens still
                    // return, so none can block the loop or the pool indefinitely.
                    release.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return number;
            }));
        }
        release.countDown();
        // All 549 futures must complete within 10 seconds; get throws if any failed.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).get(10, TimeUnit.SECONDS);
        // The last task returns its own number.
        assertEquals(548, futures.get(548).get());
    }
}
