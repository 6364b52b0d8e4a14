/*
 * Holds string constants in MAIL_ and MESSAGE_ pairs for eight events (terminate, cancel, apply,
 * back, send, forward, news, approved) in two groups, claim and leave, which makes 32 fields. Each
 * MAIL_ constant is a distinct string in UUID form, the same form that InfoTemplate.get matches
 * against the uuid column of ess_message_type. Every MESSAGE_ constant holds "-1". All fields are
 * public static final Strings with literal values, so javac inlines them into the classes that
 * read them, and changing one needs those callers recompiled.
 */
package com.jaldelor.ess.service.util.service.info.config;

public class InfoTemplateIdConfig
{
    /**
     * Entries run claim first, then leave, in the same event order in each group; keeping a MAIL_
     * and a MESSAGE_ entry per event keeps the two groups parallel.
     */
    public final static String MAIL_CLAIM_TERMINATE = "f3b7d384-682d-4094-8373-7e7d58306a16";
    /**
     * All sixteen MESSAGE_ values are equal, so a comparison by value against one of them matches
     * every other MESSAGE_ constant too.
     */
    public final static String MESSAGE_CLAIM_TERMINATE = "-1";
    public final static String MAIL_CLAIM_CANCEL = "ab9c488d-a81b-4cf7-9efb-77405c0fb317";
    public final static String MESSAGE_CLAIM_CANCEL = "-1";
    public final static String MAIL_CLAIM_APPLY = "3bc06e54-07af-4aae-aef7-b2e9da40c498";
    public final static String MESSAGE_CLAIM_APPLY = "-1";
    public final static String MAIL_CLAIM_BACK = "8df5274f-943b-41bd-926c-3e5fd09fbe65";
    public final static String MESSAGE_CLAIM_BACK = "-1";
    public final static String MAIL_CLAIM_SEND = "a0a9c4d7-1322-46f4-9935-a261c431a85d";
    public final static String MESSAGE_CLAIM_SEND = "-1";
    public final static String MAIL_CLAIM_FORWARD = "ba6756e5-b865-41c1-9372-efe83a88562e";
    public final static String MESSAGE_CLAIM_FORWARD = "-1";
    public final static String MAIL_CLAIM_NEWS = "f89ded9f-c4d0-4f5e-92e9-15a73232fa85";
    public final static String MESSAGE_CLAIM_NEWS = "-1";
    public final static String MAIL_CLAIM_APPROVED = "e47dd719-6c6e-4717-8881-50fd90d2e69b";
    public final static String MESSAGE_CLAIM_APPROVED = "-1";

    /**
     * The leave group follows the claim group event by event, each with its own UUID-form string.
     */
    public final static String MAIL_LEAVE_TERMINATE = "01e8757f-84a6-4c19-a88f-62610c693652";
    public final static String MESSAGE_LEAVE_TERMINATE = "-1";
    public final static String MAIL_LEAVE_CANCEL = "9bb30bfe-ce5e-4fcd-8f3c-141e7ad99a9f";
    public final static String MESSAGE_LEAVE_CANCEL = "-1";
    public final static String MAIL_LEAVE_APPLY = "feb9c781-788a-439a-95fd-5d8b5981fcc8";
    public final static String MESSAGE_LEAVE_APPLY = "-1";
    public final static String MAIL_LEAVE_BACK = "c6a992da-cd17-44ca-8616-58ef43824a30";
    public final static String MESSAGE_LEAVE_BACK = "-1";
    public final static String MAIL_LEAVE_SEND = "b7f48fd8-342d-4c85-88f0-98aaa7b89e1b";
    public final static String MESSAGE_LEAVE_SEND = "-1";
    public final static String MAIL_LEAVE_FORWARD = "1226c724-0f06-4081-8c1f-f0d822024c72";
    public final static String MESSAGE_LEAVE_FORWARD = "-1";
    public final static String MAIL_LEAVE_NEWS = "2c300355-e5fc-4ef2-8973-e2cb963d2184";
    public final static String MESSAGE_LEAVE_NEWS = "-1";
    public final static String MAIL_LEAVE_APPROVED = "d1b52df4-0f18-48ad-aebe-defe94972216";
    public final static String MESSAGE_LEAVE_APPROVED = "-1";
}
