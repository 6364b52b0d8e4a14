/*
 * Groups a language code with a MailParam and a MessageParam. Setters return this for chaining.
 * isEmpty looks only at the two sub-params, and getInstanceAndInit fills both with bare instances
 * so they count as present from the start.
 */
package com.jaldelor.ess.service.util.service.info.model.paramModel;

import com.jaldelor.ess.service.util.util.CheckUtil;

public class InfoParam
{
    /**
     * This code is separate from the languageCode each sub-param holds, and nothing in this class
     * copies one into the other.
     */
    private String languageCode;

    private MailParam mailParam;

    private MessageParam messageParam;

    public InfoParam()
    {

    }

    public InfoParam(String languageCode, MailParam mailParam, MessageParam messageParam)
    {
        this.languageCode = languageCode;
        this.mailParam = mailParam;
        this.messageParam = messageParam;
    }

    public static InfoParam getInstance()
    {
        InfoParam result = new InfoParam();

        return result;
    }

    public static InfoParam getInstance(String languageCode, MailParam mailParam, MessageParam messageParam)
    {
        InfoParam result = new InfoParam(languageCode, mailParam, messageParam);

        return result;
    }

    /**
     * Uses the no-arg constructors, so both sub-params start with null params entities; their
     * addParam methods create one on first use.
     */
    public static InfoParam getInstanceAndInit()
    {
        InfoParam result = new InfoParam(null, new MailParam(), new MessageParam());

        return result;
    }

    public boolean isEmpty()
    {
        Boolean result = null;

        // languageCode is not checked, so both sub-params set with no language still counts as
        // non-empty, while one missing sub-param makes the whole object empty.
        if ((!CheckUtil.isEmpty(this.mailParam)) && (!CheckUtil.isEmpty(messageParam)))
        {
            result = false;
        } else
        {
            result = true;
        }

        return result;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public InfoParam setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;

        return this;
    }

    public MailParam getMailParam()
    {
        return mailParam;
    }

    public InfoParam setMailParam(MailParam mailParam)
    {
        this.mailParam = mailParam;

        return this;
    }

    public MessageParam getMessageParam()
    {
        return messageParam;
    }

    public InfoParam setMessageParam(MessageParam messageParam)
    {
        this.messageParam = messageParam;

        return this;
    }
}
