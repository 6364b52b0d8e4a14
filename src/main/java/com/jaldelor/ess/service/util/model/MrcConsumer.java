package com.jaldelor.ess.service.util.model;

import org.apache.poi.ss.formula.functions.T;

@FunctionalInterface
public interface MrcConsumer {
    void accept(T t) throws Exception;
}
