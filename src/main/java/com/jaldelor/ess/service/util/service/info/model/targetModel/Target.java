/*
 * Abstract contract for something an id resolves to: subclasses report emptiness, expose the id
 * and a loaded target object, and derive a token from it, with setters returning the instance for
 * chaining.
 */
package com.jaldelor.ess.service.util.service.info.model.targetModel;

import com.jaldelor.ess.service.util.service.base.IBaseService;

import org.springframework.stereotype.Service;

@Service
public abstract class Target implements IBaseService {

    protected String id;
    protected Object target;

    public abstract boolean isEmpty();
    public abstract Object getToken();
    public abstract String getId();
    public abstract Target setId(String id);
    public abstract Object getTarget();
    public abstract Target setTarget(Object target);

}
