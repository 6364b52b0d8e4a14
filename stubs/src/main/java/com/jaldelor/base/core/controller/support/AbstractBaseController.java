// Stand-in for the platform class com.jaldelor.base.core.controller.support.AbstractBaseController (the platform
// cannot be had): runs a service's @Transactional methods in a transaction, and writes error bodies.
package com.jaldelor.base.core.controller.support;

import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.transfer.Transactional;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public abstract class AbstractBaseController {

    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * @return a proxy of the service's interfaces; a method marked @Transactional on the service commits on
     * return and rolls back when it throws
     */
    public Object getProxyInstance(Object service) {
        return Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    Method target = service.getClass().getMethod(method.getName(), method.getParameterTypes());
                    TransactionStatus transaction = target.isAnnotationPresent(Transactional.class)
                            ? transactionManager.getTransaction(new DefaultTransactionDefinition()) : null;
                    Object result;
                    try {
                        result = method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        if (transaction != null) {
                            transactionManager.rollback(transaction);
                        }
                        throw e.getCause();
                    }
                    if (transaction != null) {
                        transactionManager.commit(transaction);
                    }
                    return result;
                });
    }

    public String error(String code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("msg", message);
        body.put("status", "error");
        return body.toJSONString();
    }
}
