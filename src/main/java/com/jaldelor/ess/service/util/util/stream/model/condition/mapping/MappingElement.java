/*
 * One conditional step of a mapping: a subclass supplies apply, and the predicate decides whether
 * MappingObject runs that step on a value.
 */
package com.jaldelor.ess.service.util.util.stream.model.condition.mapping;

import com.jaldelor.ess.service.util.util.stream.identity.MappingCondition;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 映射的具体项: maps (apply) a value that its predicate accepts
 */
public abstract class MappingElement implements Function<Object, Object>, MappingCondition {

    /**
     * Null until set. MappingObject calls test on it directly, so it must be set before the
     * element is used.
     */
    private Predicate<Object> predicate;//映射条件

    public Predicate<Object> getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate<Object> predicate) {
        this.predicate = predicate;
    }
}
