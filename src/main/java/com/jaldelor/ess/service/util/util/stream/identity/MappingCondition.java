package com.jaldelor.ess.service.util.util.stream.identity;

/**
 * 将这个接口纳入 {@link Condition} ，是为了实现泛型。
 */
public interface MappingCondition extends Condition {

}
