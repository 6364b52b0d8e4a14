/*
 * Sends notifications by mail and message on a worker pool, driven by an Info bundling a staff
 * target, per-channel parameters and a template record. Switches read once from the Spring
 * environment at class load decide which channels are active, and the master switch can turn off
 * both. The public sendInformation methods submit baseSendInformation to threadTaskService; it
 * looks up each channel's template row through baseDao and submits baseSendMail or
 * baseSendMessage, which both render through sendEmailService. environment, threadTaskService,
 * baseDao and sendEmailService are not declared here and come through IBaseService.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.InfoCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.info.model.configModel.InfoTemplate;
import com.jaldelor.ess.service.util.service.info.model.infoModel.Info;
import com.jaldelor.ess.service.util.service.info.model.paramModel.InfoParam;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MailParam;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MessageParam;
import com.jaldelor.ess.service.util.service.info.model.targetModel.StaffTarget;

import java.util.Collection;

public class InfoUtil implements IBaseService {
    /**
     * Static initializers run in textual order, so this field is set before the static block below
     * reads it; a missing property defaults to true.
     */
    private static  boolean isInformationEnable = environment.getProperty("ess.information.enabled",Boolean.class,true);
    private static  boolean isMailEnable;
    private static  boolean isMessageEnable;
    private static  boolean isForkEnable;
    static {
        isMailEnable = environment.getProperty("ess.information.mail.enabled",Boolean.class,true);
        isMessageEnable = environment.getProperty("ess.information.message.enabled",Boolean.class,true);
        isForkEnable = environment.getProperty("unknown",Boolean.class,true);
        // Turning off the master switch forces both channel switches off, whatever their own
        // properties say.
        if(!isInformationEnable){
            isMailEnable = false;
            isMessageEnable = false;
        }
    }

    /**
     * 进行发送信息
     * @param info 信息参数
     * @return 返回值肯能为空也可能为异步执行 Future<Object>
     */
    public static Object sendInformation(Info info){
        Object result = null;
        // The caller gets what threadTaskService.submit returns; the task's own value is null or
        // the handle of the last channel submitted.
        result = threadTaskService.submit(() -> baseSendInformation(info));
        return result;
    }

    public static Object sendInformation(Collection<Info> infos){
        Object result = null;
        if(CheckUtil.isEmpty(infos)){
            return null;
        }
        // An outer task submits one inner task per Info and finishes without waiting for them, and
        // the method returns null, so the caller gets no handle on any send.
        threadTaskService.submit(()->{
            int i=0;
            for (Info info : infos) {
                threadTaskService.submit(() -> {
                    baseSendInformation(info);
                    return null;
                });
                // The logged count is of submissions, not of successful deliveries.
                i++;
            }
            LoggerUtil.info("发送次数: "+i);
            return null;
        });
        return result;
    }
    /**
     * 发送信息的基本方法
     * @param info
     * @return
     */
    private static Object baseSendInformation(Info info) {
        Object result = null;
        if(isInformationEnable){
            // Missing or incomplete info is only logged, not raised, and yields null.
            if(CheckUtil.isEmpty(info) || info.isEmpty()){
                LoggerUtil.info("信息配置错误");
                return result;
            }
            // Target and config are cast unchecked to StaffTarget and InfoTemplate, so other
            // implementations fail here with ClassCastException.
            StaffTarget target =(StaffTarget) info.getTarget();
            String token = target.getToken();
            InfoParam infoParam = info.getInfoParam();
            InfoTemplate infoConfig = (InfoTemplate) info.getInfoConfig();
            FieldSetEntity infoTemplate = infoConfig.get();
            if(CheckUtil.isEmpty(infoTemplate)){
                exceptionHandling(InfoCode.INFORMATION_INFORMATION_TEMPLATE_NOT_FOUND);
            }
            if(CheckUtil.isEmpty(token)){
                exceptionHandling(InfoCode.INFORMATION_INFORMATION_TEMPLATE_NOT_FOUND);
            }else {
                // Both the template row's flag and the class-level switch must be true. Mail and
                // message are decided independently, so one can be sent while the other is
                // skipped.
                if(infoTemplate.getBoolean("is_mail_send") && isMailEnable){
                    MailParam param = infoParam.getMailParam();
                    if(CheckUtil.isEmpty(param)){
                        LoggerUtil.info("发送邮件失败: mail参数为空");
                    }else {
                        String languageCode = param.getLanguageCode(infoParam.getLanguageCode());
                        // The mail template row is found by the uuid held in the info template's
                        // mail_mode_uuid column.
                        FieldSetEntity template = baseDao.getFieldSetEntityByFilter("mrbase_sys_mail_template",
                                "uuid = ?", new Object[]{infoTemplate.getString("mail_mode_uuid")}, false);
                        if(CheckUtil.isEmpty(template)){
                            exceptionHandling(InfoCode.INFORMATION_MAIL_TEMPLATE_NOT_FOUND);
                        }
                        result = threadTaskService.submit(() -> baseSendMail(target.getToken(),template.getString("uuid"),param.getParams(),languageCode));
                        LoggerUtil.info("发送邮件结束");
                        LoggerUtil.info("language: "+languageCode);
                        LoggerUtil.info("target: "+token);
                    }
                }else {
                    LoggerUtil.info("发送邮件失败: 配置不发送");
                }

                if(infoTemplate.getBoolean("is_message_send") && isMessageEnable){
                    MessageParam param = infoParam.getMessageParam();
                    if(CheckUtil.isEmpty(param)){
                        LoggerUtil.info("发送消息失败: message参数为空");
                    }else {
                        String languageCode = param.getLanguageCode(infoParam.getLanguageCode());
                        FieldSetEntity template = baseDao.getFieldSetEntityByFilter("mrbase_sys_message_template",
                                "uuid = ?", new Object[]{infoTemplate.getString("message_mode_uuid")}, false);
                        if(CheckUtil.isEmpty(template)){
                            exceptionHandling(InfoCode.INFORMATION_MESSAGE_TEMPLATE_NOT_FOUND);
                        }
                        // When both channels run, result ends up as the message task's handle,
                        // since this branch assigns it last.
                        result = threadTaskService.submit(() -> baseSendMessage(target.getToken(),template.getString("uuid"),param.getParams(),languageCode));
                        LoggerUtil.info("发送消息结束");
                        LoggerUtil.info("language: "+languageCode);
                        LoggerUtil.info("target: "+token);
                    }
                }else {
                    LoggerUtil.info("发送消息失败: 配置不发送");
                }
            }
        }
        return result;
    }

    private static Object baseSendMail(String targetToken,String templateId,FieldSetEntity params,String languageCode){
        String result = null;
        // Rendering errors are logged and the mail task completes with null instead of failing.
        try {
            result = sendEmailService.parseMailTemplate(templateId,languageCode,null,params);
        } catch (BaseException e) {
            LoggerUtil.error(e);
        }
        return result;
    }

    private static Object baseSendMessage(String targetToken,String templateId,FieldSetEntity params,String languageCode){
        String result =  sendEmailService.parseMailTemplate(templateId,languageCode,null,params);
        return result;
    }

    private static void exceptionHandling(IEnum e){
        // Every configuration error in baseSendInformation goes through
        // ExceptionUtil.throwBaseException with the given code.
        ExceptionUtil.throwBaseException(e);
    }
}
