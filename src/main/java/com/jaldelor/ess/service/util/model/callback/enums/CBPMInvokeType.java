package com.jaldelor.ess.service.util.model.callback.enums;

/**
 * 回调调用类型: no type is used yet
 */
public enum CBPMInvokeType {
}
