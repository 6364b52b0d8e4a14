/*
 * Registers functions that turn a workflow record into message parameters, keyed by action and
 * configuration id in the inherited message map. Each one merges approval and claim data and
 * returns null when that merge is empty.
 */
package com.jaldelor.ess.service.util.service.workflow.config;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MessageParam;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.function.Function;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.springframework.stereotype.Component;

@Component
public class ApprovalInfoMessageConfig extends ApprovalInfoConfig {
    /**
     * Shares the map object of the inherited configIdAndMessageParamFunctionMap; final fixes this
     * reference, not the map's contents.
     */
    public final static MultiKeyMap<String, Function<FieldSetEntity, MessageParam>> map = configIdAndMessageParamFunctionMap;
    static {
        map.put("terminate", "f3b7d384-682d-4094-8373-7e7d58306a16", fse -> {
            MessageParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            // A null MessageParam is returned when no approval or claim data was found.
            if (!CheckUtil.isEmpty(param)) {
                result = MessageParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
    }

    // Language processing is not implemented yet; always returns null.
    private static FieldSetEntity languageProcessing(FieldSetEntity fse, MessageParam result) {
        if( !CheckUtil.isEmpty(fse) && !CheckUtil.isEmpty(result) ){
            return null;
        }
        return null;
    }
}
