/*
 * Notification error codes for three channels: the generic information object, email and message.
 * Each channel has a missing object, a missing template and a send failure, with suffixes 021 to
 * 029 after the information module's value.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

public enum InfoCode implements IEnum {
    INFORMATION_INFORMATION_OBJECT_NOT_FOUND("找不到消息对象","021"),
    INFORMATION_INFORMATION_TEMPLATE_NOT_FOUND("找不到消息模板","022"),
    INFORMATION_MAIL_OBJECT_NOT_FOUND("找不到email对象","023"),
    INFORMATION_MAIL_TEMPLATE_NOT_FOUND("找不到email模板","024"),
    INFORMATION_MESSAGE_OBJECT_NOT_FOUND("找不到message对象","025"),
    INFORMATION_MESSAGE_TEMPLATE_NOT_FOUND("找不到message模板","026"),
    INFORMATION_INFORMATION_SENDING_FAILED("消息发送失败","027"),
    INFORMATION_MAIL_SENDING_FAILED("mail发送失败","028"),
    INFORMATION_MESSAGE_SENDING_FAILED("message发送失败","029");


    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    private String text;
    private String value;

    InfoCode(String text, String value) {
        this.text = text;
        // Concatenation with no separator: with the module value written P,
        // INFORMATION_MAIL_SENDING_FAILED yields P028.
        this.value = ModuleEnum.ESS_INFORMATION.getValue()+value;
    }
}
