/*
 * Error codes for thread-pool and task execution: pool not found, task failed, timed out,
 * cancelled or abandoned, with suffixes 021 to 025 after the concurrency module's value. The
 * fields are declared below the accessors, which Java allows because the constructor sets them.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

public enum ConcurrencyCode implements IEnum
{
    CONCURRENCY_EXECUTOR_SERVICE_NOT_FOUND("找不到线程池","021"),
    CONCURRENCY_TASK_EXECUTION_FAILED("任务执行失败","022"),
    CONCURRENCY_TASK_EXECUTION_TIMEOUT("任务执行超时","023"),
    CONCURRENCY_TASK_CANCELLED("任务被取消","024"),
    CONCURRENCY_TASK_ABANDONED("任务被放弃","025");


    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    private String text;
    private String value;

    ConcurrencyCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_CONCURRENCY.getValue()+value;
    }
}
