/*
 * Builds the default thread pool and registers it under a configurable name, which
 * ExecutorServiceUtil's static initializer merges into its shared pool map. Pool sizes, keep-alive
 * time and queue capacity come from the Spring environment, with fallback values.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor.service.impl;

import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.concurrency.executor.service.inte.IExecutorServiceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Service;

@Service
public class DefaultExecutorServiceImpl implements
        IBaseService,
        IExecutorServiceConfig
{

    @Override
    public Map<String, ExecutorService> config() {

        Map<String, ExecutorService> executorServiceMap = new HashMap<>();
        Integer corePoolSize = environment.getProperty("unknow", Integer.class, 18);
        Integer maximumPoolSize = environment.getProperty("unknow", Integer.class, 36);
        // Idle threads above the core count stop after this many seconds, 1800 by default.
        Long keepAliveTime = environment.getProperty("unknow", Long.class, 1800L);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // With the defaults, the pool runs up to 18 threads, then queues up to 512 tasks, and only
        // then grows toward 36 threads. So 36 running plus 512 queued fill it, and the 549th
        // concurrent task goes to the rejection handler.
        Integer queueSize = environment.getProperty("unknow", Integer.class, 512);
        BlockingQueue queue = new ArrayBlockingQueue<>(queueSize);
        // CallerRunsPolicy runs a rejected task in the submitting thread, which slows submitters
        // instead of dropping work. Once the pool is shut down, rejected tasks are discarded.
        RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        // The constructor throws IllegalArgumentException if maximumPoolSize is below
        // corePoolSize, for example core 40 with max 36.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, queue, rejectedExecutionHandler);

        // The fallback "default" matches ExecutorServiceUtil's default name, so this pool serves
        // the no-name calls unless either property is set.
        String executorName = environment.getProperty("unknow", String.class, "default");
        executorServiceMap.put(executorName, threadPoolExecutor);
        return executorServiceMap;

    }

}
