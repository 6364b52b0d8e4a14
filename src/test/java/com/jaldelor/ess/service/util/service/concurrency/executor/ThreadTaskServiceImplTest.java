package com.jaldelor.ess.service.util.service.concurrency.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.model.callback.CallbackParamModel;
import com.jaldelor.ess.service.util.model.callback.enums.CBPMResponseCode;
import com.jaldelor.ess.service.util.service.concurrency.inte.IThreadTaskService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ThreadTaskServiceImplTest {

    @Autowired
    private IThreadTaskService threadTaskService;

    @Test
    void submitReturnsTheTasksFuture() throws Exception {
        assertEquals(7, ((CompletableFuture<?>) threadTaskService.submit(() -> 7, "default")).get(5, TimeUnit.SECONDS));
    }

    @Test
    void callbackGetsTheResultOrTheExceptionsCode() throws Exception {
        CompletableFuture<CallbackParamModel> done = new CompletableFuture<>();
        threadTaskService.execute(() -> 42, done::complete);
        CallbackParamModel model = done.get(5, TimeUnit.SECONDS);
        assertEquals(42, model.getResponseModel().getResponseResult());
        assertNull(model.getResponseModel().getResponseCode());

        CompletableFuture<CallbackParamModel> failed = new CompletableFuture<>();
        Supplier<Object> throwing = () -> {
            throw new BaseException("203042", "missing");
        };
        threadTaskService.execute(throwing, "default", failed::complete, "request-1");
        assertEquals(CBPMResponseCode.EXCEPTION_BASE, failed.get(5, TimeUnit.SECONDS).getResponseModel().getResponseCode());

        CompletableFuture<CallbackParamModel> late = new CompletableFuture<>();
        Supplier<Object> slow = () -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "late";
        };
        threadTaskService.execute(slow, late::complete, 100, TimeUnit.MILLISECONDS);
        CallbackParamModel timedOut = late.get(5, TimeUnit.SECONDS);
        assertEquals(CBPMResponseCode.EXCEPTION_TIMEOUT, timedOut.getResponseModel().getResponseCode());
        assertNull(timedOut.getResponseModel().getResponseResult());
    }
}
