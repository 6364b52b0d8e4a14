/*
 * Registers, for approval notifications, the functions that turn a workflow record into mail
 * parameters, keyed by action name and configuration id. Claim configurations merge approval data
 * with claim data, leave configurations merge approval data with leave data, and each function
 * returns null when the merged parameters come out empty. Entries are added in the static
 * initializer, which runs after ApprovalInfoConfig's static fields are set up because the
 * superclass is initialized first, so the shared map is only populated once this class has been
 * initialized. A lookup is expected to supply both keys, an action such as "approve" and a
 * configuration id.
 */
package com.jaldelor.ess.service.util.service.workflow.config;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MailParam;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.function.Function;

import org.apache.commons.collections4.map.MultiKeyMap;
import org.springframework.stereotype.Component;

@Component
public class ApprovalInfoMailConfig extends ApprovalInfoConfig {
    /**
     * Holds the same map object as the inherited configIdAndMailParamFunctionMap, so entries put
     * here are visible through either name.
     */
    public static MultiKeyMap<String, Function<FieldSetEntity, MailParam>> map = configIdAndMailParamFunctionMap;
    static {
        // Each entry takes the record FieldSetEntity and builds a MailParam from it; putting the
        // same (action, id) pair again would replace the earlier function, and every pair in this
        // block is distinct.
        map.put("terminate", "f3b7d384-682d-4094-8373-7e7d58306a16", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            // Starts from a null param, so the approval data forms the base that the next call
            // adds to.
            param = getApprovalParam(fse, param);
            // Adds claim-specific fields to the approval param; the leave entries further down
            // call getLeaveParam at this point instead.
            param = getClaimParam(fse, param);
            // When neither step produced data the function returns null, so callers must handle a
            // null MailParam rather than an empty one.
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                // Its return value is not used; only the params set above reach the caller.
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("cancel", "ab9c488d-a81b-4cf7-9efb-77405c0fb317", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("apply", "3bc06e54-07af-4aae-aef7-b2e9da40c498", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("back", "8df5274f-943b-41bd-926c-3e5fd09fbe65", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("send", "a0a9c4d7-1322-46f4-9935-a261c431a85d", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("forward", "ba6756e5-b865-41c1-9372-efe83a88562e", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        // One lambda is reused for all six actions of a single configuration id, so that
        // configuration yields the same claim-based mail whatever the action.
        Function<FieldSetEntity, MailParam> function = fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        };
        map.put("approve", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        // Adds a separate key from the ("back", "8df5...") entry above, because MultiKeyMap
        // matches on both keys together.
        map.put("back", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        map.put("cancel", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        map.put("forward", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        map.put("send", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        map.put("terminate", "f89ded9f-c4d0-4f5e-92e9-15a73232fa85", function);
        map.put("approve", "e47dd719-6c6e-4717-8881-50fd90d2e69b", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getClaimParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        // From here the entries use leave data: same approval base, but getLeaveParam fills the
        // record-specific fields.
        map.put("terminate", "01e8757f-84a6-4c19-a88f-62610c693652", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("cancel", "9bb30bfe-ce5e-4fcd-8f3c-141e7ad99a9f", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("apply", "feb9c781-788a-439a-95fd-5d8b5981fcc8", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("back", "c6a992da-cd17-44ca-8616-58ef43824a30", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("send", "b7f48fd8-342d-4c85-88f0-98aaa7b89e1b", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        map.put("forward", "1226c724-0f06-4081-8c1f-f0d822024c72", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
        // Reassigning the local variable does not alter the entries already put for the earlier
        // id, because put stored a reference to the first lambda; only the puts below receive this
        // leave-based one.
        function = fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        };
        // Mirrors the claim group above: one shared leave function covers all six actions for this
        // configuration id.
        map.put("approve", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        map.put("back", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        map.put("cancel", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        map.put("forward", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        map.put("send", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        map.put("terminate", "2c300355-e5fc-4ef2-8973-e2cb963d2184", function);
        // Single-action leave entry; other actions on this configuration id have no function, so a
        // lookup for them finds nothing.
        map.put("approve", "d1b52df4-0f18-48ad-aebe-defe94972216", fse -> {
            MailParam result = null;
            FieldSetEntity param = null;
            param = getApprovalParam(fse, param);
            param = getLeaveParam(fse, param);
            if (!CheckUtil.isEmpty(param)) {
                result = MailParam.getInstance();
                result.setParams(param);
                languageProcessing(fse, result);
            }
            return result;
        });
    }

    // Language processing is not implemented yet; always returns null.
    private static FieldSetEntity languageProcessing(FieldSetEntity fse, MailParam result) {
        if( !CheckUtil.isEmpty(fse) && !CheckUtil.isEmpty(result) ){
            return null;
        }
        return null;
    }
}
