/*
 * Declares one method, config, which returns executor services keyed by string and may throw a
 * RuntimeException while building them.
 */
package com.jaldelor.ess.service.util.service.concurrency.executor.service.inte;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 功能描述： 执行器服务配置接口:
 * 1. 配置执行器服务(不同的业务需要自定义建立不同大小及策略的线程池);
 * <p>
 */

public interface IExecutorServiceConfig
{
    Map<String, ExecutorService> config() throws RuntimeException;
}
