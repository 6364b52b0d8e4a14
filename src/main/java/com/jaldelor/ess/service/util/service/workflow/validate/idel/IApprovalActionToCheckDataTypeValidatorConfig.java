/*
 * Lets each implementation register validators per data type in the shared
 * IApprovalActionService.actionToCheckDataTypeValidatorMap, under the key that getSign returns;
 * put fetches or creates that key's inner map, then stores the validator in it.
 */
package com.jaldelor.ess.service.util.service.workflow.validate.idel;

import com.jaldelor.ess.service.util.service.workflow.idel.IApprovalActionService;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public interface IApprovalActionToCheckDataTypeValidatorConfig {

    Object getSign();

    default Map<Integer, Consumer> put(Integer dataType, Consumer validator) {
        if (CheckUtil.isEmpty(dataType) || CheckUtil.isEmpty(validator)) {
            // A null data type or a null validator registers nothing and gives null.
            return null;
        }
        Map<Integer, Consumer> result = IApprovalActionService.actionToCheckDataTypeValidatorMap.get(getSign());
        if (CheckUtil.isEmpty(result)) {
            result = new HashMap<>();
            IApprovalActionService.actionToCheckDataTypeValidatorMap.put(getSign(), result);
        }
        // A repeated data type replaces the validator stored for it earlier.
        result.put(dataType, validator);
        return result;
    }
}
