// Stand-in for the platform service com.jaldelor.base.admin.service.SendEmailService (the platform cannot be had):
// renders a mail or message template in a language with the params, and writes the result into the outbox folder
// of setting mail.outbox. No mail leaves the machine.
package com.jaldelor.base.admin.service;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.common.enums.ModuleEnum;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SendEmailService {

    @Autowired
    private BaseDao baseDao;

    @Value("${mail.outbox:outbox}")
    private String outbox;

    /**
     * @param templateUuid uuid of a mrbase_sys_mail_template or mrbase_sys_message_template row, whose
     *                     template_content holds the translated text, with ${key} for the params
     * @return the rendered text
     */
    public String parseMailTemplate(String templateUuid, String languageCode, Object attachments, FieldSetEntity params) {
        FieldSetEntity template = baseDao.getFieldSetEntity("mrbase_sys_mail_template", templateUuid, false);
        if (template == null) {
            template = baseDao.getFieldSetEntity("mrbase_sys_message_template", templateUuid, false);
        }
        if (template == null) {
            throw new BaseException(ModuleEnum.CORE.getValue() + "404", "no template " + templateUuid);
        }
        String text = String.valueOf(baseDao.listInternationDataTable(template, languageCode).getValue("template_content"));
        if (params != null) {
            for (Map.Entry<Object, Object> param : params.getValues().entrySet()) {
                text = text.replace("${" + param.getKey() + "}", String.valueOf(param.getValue()));
            }
        }
        try {
            Path folder = Files.createDirectories(Paths.get(outbox));
            Files.write(folder.resolve(System.currentTimeMillis() + "-" + templateUuid + ".txt"),
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text;
    }
}
