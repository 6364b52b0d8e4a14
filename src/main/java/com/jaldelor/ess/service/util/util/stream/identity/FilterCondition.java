package com.jaldelor.ess.service.util.util.stream.identity;

/**
 * 将这个接口作为基类，是为了实现泛型。
 */
public interface FilterCondition extends Condition{

}
