/*
 * Runs its elements in list order over a single value. Each element tests the current value and,
 * if accepted, replaces it with its own result.
 */
package com.jaldelor.ess.service.util.util.stream.model.condition.mapping;

import com.jaldelor.ess.service.util.util.stream.identity.MappingCondition;

import java.util.List;
import java.util.function.Function;

/**
 * 映射顶层对象: applies each of its elements to a value that the element accepts
 */
public class MappingObject implements Function<Object, Object>, MappingCondition {

    private List<MappingElement> elements = null;

    public List<MappingElement> getElements() {
        return elements;
    }

    public void setElements(List<MappingElement> elements) {
        this.elements = elements;
    }

    @Override
    public Object apply(Object o) {
        Object result = o;
        // The elements list must be set first, since it starts as null. An empty list returns the
        // input unchanged.
        for (MappingElement element : elements) {
            if (element.getPredicate().test(result)) {
                // Later elements see the value already mapped by earlier ones. Example: with
                // x>0→x+1 and then x>1→x*2, input 1 becomes 2, then 4.
                result = element.apply(result);
            }
        }
        return result;
    }
}
