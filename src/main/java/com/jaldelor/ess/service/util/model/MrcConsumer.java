/*
 * Consumer whose accept method may throw any checked Exception.
 */
package com.jaldelor.ess.service.util.model;

@FunctionalInterface
public interface MrcConsumer<T> {
    void accept(T t) throws Exception;
}
