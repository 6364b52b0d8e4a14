/*
 * Runs the default methods of the workflow interfaces against a seeded claim approval. Applicant
 * 9601 owns form wf-form, and its task wf-task has a virtual application node done by 9601
 * followed by node wf-n2 of template node wf-tn, operated by 9602. When the proxy rows are added,
 * 9602 delegates to 9603, who delegates to 9604. Interfaces are obtained through implement, so
 * only their default code runs, while the static checkers and mail helpers are called directly.
 * Each test reseeds the rows, signs in as the user it needs and is signed out afterwards.
 */
package com.jaldelor.ess.service.util.service.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.LeaveCode;
import com.jaldelor.ess.service.util.service.info.config.InfoTemplateIdConfig;
import com.jaldelor.ess.service.util.service.info.model.configModel.InfoTemplate;
import com.jaldelor.ess.service.util.service.info.model.infoModel.Info;
import com.jaldelor.ess.service.util.service.info.model.paramModel.InfoParam;
import com.jaldelor.ess.service.util.service.info.model.targetModel.StaffTarget;
import com.jaldelor.ess.service.util.service.workflow.config.ApprovalInfoConfig;
import com.jaldelor.ess.service.util.service.workflow.idel.IApprovalActionService;
import com.jaldelor.ess.service.util.service.workflow.idel.IApprovalProxyService;
import com.jaldelor.ess.service.util.service.workflow.idel.IApprovalTypeService;
import com.jaldelor.ess.service.util.util.InfoUtil;
import com.jaldelor.ess.service.util.util.workflow.ApprovalTypeCheckUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The approval of claim form wf-form of applicant 9601 by approver 9602 (task wf-task, template node wf-tn), as the
 * product's workflow services run it: they implement the approval interfaces, as the classes below do.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ApprovalWorkflowTest {

    /**
     * Form table; the task, the datamodel field and the proxy type all name it as their business
     * table.
     */
    private static final String FORMS = "ess_clm_claim_form_records";

    /** A caller's action of sign "cancel", with the proxy service that doProxy reads. */
    public static class CancelAction implements IApprovalActionService {

        /**
         * Its abstract methods return null and its defaults run, so the chain lookups reached from
         * doProxy use the default code against the seeded proxy rows.
         */
        public IApprovalProxyService approvalProxyService = implement(IApprovalProxyService.class);

        /**
         * Only the sign and empty hooks are supplied; the defaults these tests call,
         * checkValidate, doProxy and the info receiver lookups, are inherited unchanged.
         */
        public Object getSign() {
            return "cancel";
        }

        public void beforeTheNormalNode(FieldSetEntity fse) {
        }

        public void afterTheNormalNode(FieldSetEntity fse) {
        }

        public void action(FieldSetEntity fse) {
        }

        public void check(FieldSetEntity fse) {
        }

        public Object getInformationConfigs(FieldSetEntity fse) {
            return null;
        }
    }

    /** A caller's implementation of the interface: its own methods do nothing, the defaults run as written. */
    @SuppressWarnings("unchecked")
    static <T> T implement(Class<T> type) {
        // A method with a default body runs it through InvocationHandler.invokeDefault; any other
        // method returns null, so it must not be called where its return type is primitive, or
        // unboxing null throws.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null);
    }

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Deletes the wf- rows and the approved-mail row in each listed table, every node of wf-task
     * whatever its uuid, and users 9601 to 9604, then seeds the approval afresh.
     */
    @BeforeEach
    void rows() {
        for (String table : new String[]{FORMS, "ess_clm_claim_form_record_items", "ess_clm_claim_type", "ess_clm_claim_transaction_type",
                "ess_clm_claim_balance", "ess_clm_claim_transaction_type_property", "mrbase_sys_staff_property", "mrbase_common_currency",
                "mrbase_sys_datamodel_field", "ess_lv_leave_application_record", "ess_lv_leave_transaction_type", "ess_lv_leave_transaction_type_property",
                "ess_workflow_flow_tasks", "ess_workflow_flow_task_node", "ess_workflow_flow_template_nodes", "ess_workflow_template_node_allow_update_fields",
                "ess_workflow_flow_templates_message", "ess_message_type", "mrbase_sys_flow_proxy_approval_type", "mrbase_sys_flow_proxy_approval",
                "mrbase_sys_dict", "mrbase_sys_job_posts", "mrbase_sys_mail_template"}) {
            // One statement serves every table: uuid LIKE 'wf-%' or the fixed MAIL_CLAIM_APPROVED
            // id, which the mail template row uses as its uuid.
            jdbc.update("DELETE FROM " + table + " WHERE uuid LIKE 'wf-%' OR uuid = ?", InfoTemplateIdConfig.MAIL_CLAIM_APPROVED);
        }
        jdbc.update("DELETE FROM ess_workflow_flow_task_node WHERE flow_task_uuid = 'wf-task'");
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id BETWEEN 9601 AND 9604");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id BETWEEN 9601 AND 9604");
        // 9602 defaults to zh-HK and the others to en-US. The names of 9601 and 9602, the post and
        // the claim type are JSON arrays of per-language labels; 9603 and 9604 have plain names
        // and no post.
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status, default_language) VALUES "
                + "(9601, 'a@wf.example', '1', 'en-US'), (9602, 'b@wf.example', '1', 'zh-HK'), (9603, 'c@wf.example', '1', 'en-US'), (9604, 'd@wf.example', '1', 'en-US')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, preferred_name, staff_status, org_level_uuid, job_post_uuid) VALUES "
                + "('t9601', 9601, '[{\"en-US\":\"Amy\",\"zh-HK\":\"艾美\"}]', '1', 'wf-org', 'wf-post'), "
                + "('t9602', 9602, '[{\"en-US\":\"Ben\",\"zh-HK\":\"阿斌\"}]', '1', 'wf-org', 'wf-post'), "
                + "('t9603', 9603, 'Cal', '1', 'wf-org', NULL), ('t9604', 9604, 'Dan', '1', 'wf-org', NULL)");
        jdbc.update("INSERT INTO mrbase_sys_job_posts (uuid, job_post_name) VALUES ('wf-post', '[{\"en-US\":\"Clerk\",\"zh-HK\":\"文員\"}]')");
        jdbc.update("INSERT INTO ess_clm_claim_type (uuid, claim_type_name) VALUES ('wf-ct', '[{\"en-US\":\"Travel\",\"zh-HK\":\"差旅\"}]')");
        jdbc.update("INSERT INTO ess_clm_claim_transaction_type (uuid, claim_transaction_type_code, claim_type_uuid, claim_transaction_type_property_group_uuid) "
                + "VALUES ('wf-taken', 'TAKEN', 'wf-ct', 'wf-ttg')");
        jdbc.update("INSERT INTO mrbase_common_currency (uuid, currency_code) VALUES ('wf-hkd', 'HKD')");
        jdbc.update("INSERT INTO mrbase_sys_staff_property (uuid, staff_uuid, staff_property_master_code, value, effective_utc_datetime) "
                + "VALUES ('wf-cur', '9601', 'default_currency', 'wf-hkd', '2020-01-01 00:00:00')");
        // 9601 has 1000 available on claim type wf-ct, against a form total of 100.
        jdbc.update("INSERT INTO ess_clm_claim_balance (uuid, staff_uuid, claim_type_uuid, org_level_uuid, claim_pending, claim_balance, claim_future_balance) "
                + "VALUES ('wf-balance', '9601', 'wf-ct', 'wf-org', 0, 1000, 1000)");
        jdbc.update("INSERT INTO " + FORMS + " (uuid, claim_type_uuid, swift_number, claim_form_name, currency_uuid, claim_total_amount, approval_status, "
                + "applicant_staff_uuid, submit_staff_uuid, org_level_uuid) VALUES ('wf-form', 'wf-ct', 'CF-1', 'Trip', 'wf-hkd', 100, '0', '9601', '9601', 'wf-org')");
        jdbc.update("INSERT INTO ess_clm_claim_form_record_items (uuid, claim_form_record_uuid, claim_amount) VALUES ('wf-item', 'wf-form', 100)");
        // Registers the items table as a child of the form table through the parentuuid field
        // claim_form_record_uuid.
        jdbc.update("INSERT INTO mrbase_sys_datamodel_field (uuid, table_uuid, field_name, field_type, field_relation_table) "
                + "VALUES ('wf-sub', 'ess_clm_claim_form_record_items', 'claim_form_record_uuid', 'parentuuid', '" + FORMS + "')");
        jdbc.update("INSERT INTO ess_workflow_flow_tasks (uuid, business_data_record_uuid, business_data_table_name, flow_status, flow_template_uuid, "
                + "submit_staff_uuid, applicant_staff_uuid, status_detail) VALUES ('wf-task', 'wf-form', '" + FORMS + "', '1', 'wf-tpl', '9601', '9601', 'approve')");
        // wf-n1 is 9601's finished virtual application node pointing on to wf-n2; wf-n2 is 9602's
        // open node on wf-tn, carrying the comment fine.
        jdbc.update("INSERT INTO ess_workflow_flow_task_node (uuid, flow_task_uuid, flow_template_node_uuid, prev_task_node_uuid, next_task_node_uuid, "
                + "business_action_status, flow_task_node_status, operate_staff_uuid, operate_comment, updated_utc_datetime) VALUES "
                + "('wf-n1', 'wf-task', 'vnode_application', '-1', 'wf-tn', '', '1', '9601', NULL, '2030-01-01 10:00:00'), "
                + "('wf-n2', 'wf-task', 'wf-tn', 'vnode_application', '-1', '3', '0', '9602', 'fine', '2030-01-01 11:00:00')");
        // wf-tn allows forward and rollback but not revoke, and is both first and final;
        // setPermission reports these flags back.
        jdbc.update("INSERT INTO ess_workflow_flow_template_nodes (uuid, is_alert_notification, is_allow_forward, is_allow_revoke, is_allow_rollback, "
                + "is_first_sequence, is_final_sequence) VALUES ('wf-tn', 1, 1, 0, 1, 1, 1)");
        jdbc.update("INSERT INTO ess_workflow_template_node_allow_update_fields (uuid, flow_template_node_uuid, field_uuid) VALUES ('wf-af', 'wf-tn', 'F')");
        // Message type wf-mt sends mail only, using the approved-claim template.
        jdbc.update("INSERT INTO ess_message_type (uuid, is_mail_send, is_message_send, mail_mode_uuid) VALUES ('wf-mt', 1, 0, ?)",
                InfoTemplateIdConfig.MAIL_CLAIM_APPROVED);
        // Label of status_detail approve, which the mail shows as operate_result.
        jdbc.update("INSERT INTO mrbase_sys_dict (uuid, dict_name, dict_value, dict_label, is_used) VALUES "
                + "('wf-d1', 'status_detail', 'approve', '[{\"en-US\":\"Approved\",\"zh-HK\":\"已批准\"}]', '1')");
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
    }

    /**
     * Keys must be strings and the argument count even, or the cast or more[i + 1] fails.
     */
    private FieldSetEntity fse(Object... keyValues) {
        FieldSetEntity fse = new FieldSetEntity();
        for (int i = 0; i < keyValues.length; i += 2) {
            fse.setValue((String) keyValues[i], keyValues[i + 1]);
        }
        return fse;
    }

    /**
     * Loads a stored row with its table name set, in the form the services receive application,
     * task and node rows.
     */
    private FieldSetEntity row(String table, String uuid) {
        FieldSetEntity fse = new FieldSetEntity();
        fse.setTableName(table);
        jdbc.queryForMap("SELECT * FROM " + table + " WHERE uuid = ?", uuid).forEach(fse::setValue);
        return fse;
    }

    /**
     * The form of 100 passes while 1000 is available. Raised to 2000 with the overspending tip
     * requested, the check throws CLAIM_OVERSPENDING_TIP.
     */
    @Test
    void claimFormCheckedBeforeSubmission() {
        SignedIn.as(9601);
        ApprovalTypeCheckUtil.applicationDataTypeCheck(fse("data_type", "2", "uuid", "wf-form"));

        jdbc.update("UPDATE " + FORMS + " SET claim_total_amount = 2000 WHERE uuid = 'wf-form'");
        BaseException overspending = assertThrows(BaseException.class,
                () -> ApprovalTypeCheckUtil.applicationDataTypeCheck(fse("data_type", "2", "uuid", "wf-form", "is_overspending_tip", "1")));
        assertEquals(ClaimCode.CLAIM_OVERSPENDING_TIP.getValue(), overspending.getCode());
    }

    /**
     * Seeds a leave from 15 to 10 days ago, submitted 20 days ago, at status 2, whose type group
     * has one property of value 3 under the joined code. Its cancellation (data_type 0 over
     * original 1) is expected to fail as too long after the leave. The claim form, at status 0,
     * cannot be cancelled through checkValidate either and yields CLAIM_NO_CANCEL.
     */
    @Test
    void cancellationsRejectedByTheirValidators() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        jdbc.update("INSERT INTO ess_lv_leave_transaction_type (uuid, leave_transaction_type_code, leave_transaction_type_property_group_uuid) VALUES ('wf-lt', 'TAKEN', 'wf-ltg')");
        jdbc.update("INSERT INTO ess_lv_leave_transaction_type_property (uuid, leave_transaction_type_property_master_code, value, "
                + "leave_transaction_type_property_group_uuid, effective_utc_datetime) VALUES "
                + "('wf-lp', 'is_allow_apply|is_allow_cancellation|cancellation_after_approval_days_after_leave_date', '3', 'wf-ltg', '2020-01-01 00:00:00')");
        jdbc.update("INSERT INTO ess_lv_leave_application_record (uuid, applicant_staff_uuid, leave_transaction_type_uuid, approval_status, "
                + "submission_utc_datetime, start_utc_datetime, end_utc_datetime) VALUES ('wf-leave', '9601', 'wf-lt', '2', ?, ?, ?)",
                today.minusDays(20) + " 00:00:00", today.minusDays(15) + " 00:00:00", today.minusDays(10) + " 00:00:00");
        SignedIn.as(9601);

        BaseException tooLate = assertThrows(BaseException.class, () -> ApprovalTypeCheckUtil.applicationDataTypeCheck(
                fse("data_type", "0", "original_data_type", "1", "business_data_record_uuid", "wf-leave")));
        assertEquals(LeaveCode.LEAVE_THE_HOLIDAY_HAS_BEEN_OVER_FOR_A_LONG_TIME_AND_CANNOT_BE_CANCELLED.getValue(), tooLate.getCode());

        BaseException notInApproval = assertThrows(BaseException.class, () -> new CancelAction().checkValidate(fse("data_type", 2, "uuid", "wf-form")));
        assertEquals(ClaimCode.CLAIM_NO_CANCEL.getValue(), notInApproval.getCode());
    }

    /**
     * As 9602, operator of the current node, setPermission reports a match and copies wf-tn's
     * flags and the allowed field F, and setStatus then sets business action forward. As applicant
     * 9601 there is no match. updateApplication with the form, the task and a time is expected to
     * move the form to status 2.
     */
    @Test
    void permissionStatusAndApplicationOfATask() {
        IApprovalTypeService claims = implement(IApprovalTypeService.class);
        SignedIn.as(9602);
        FieldSetEntity approver = fse("uuid", "wf-form");
        claims.setPermission(approver);
        assertEquals(Arrays.asList("1", "0", "0", "1", "1", "F"), Stream.of("is_match", "is_allow_forward", "is_allow_revoke",
                "is_allow_rollback", "is_final_task_node", "field_uuid").map(approver::getString).collect(Collectors.toList()));
        claims.setStatus(approver);
        assertEquals("forward", approver.getString("business_action"));

        SignedIn.as(9601);
        FieldSetEntity applicant = fse("uuid", "wf-form");
        claims.setPermission(applicant);
        assertEquals("0", applicant.getString("is_match"));

        claims.updateApplication(fse("application", row(FORMS, "wf-form"), "task", row("ess_workflow_flow_tasks", "wf-task"), "nowTime", "2030-01-02 00:00:00"));
        assertEquals("2", jdbc.queryForObject("SELECT approval_status FROM " + FORMS + " WHERE uuid = 'wf-form'", String.class));
    }

    /**
     * For the form table, 9602 is represented by 9603 and 9603 by 9604, both from 2020 to 2099.
     */
    private void proxies() {
        jdbc.update("INSERT INTO mrbase_sys_flow_proxy_approval_type (uuid, business_data_table_name) VALUES ('wf-pt', '" + FORMS + "')");
        jdbc.update("INSERT INTO mrbase_sys_flow_proxy_approval (uuid, flow_proxy_type_uuid, agent_staff_uuid, proxy_staff_uuid, effective_start, effective_end) VALUES "
                + "('wf-p1', 'wf-pt', '9602', '9603', '2020-01-01 00:00:00', '2099-01-01 00:00:00'), "
                + "('wf-p2', 'wf-pt', '9603', '9604', '2020-01-01 00:00:00', '2099-01-01 00:00:00')");
    }

    /**
     * The chain from 9602 runs 9603 then 9604. isAgent holds only for a direct pair, so 9602 and
     * 9604 are not linked. getAgent returns the direct row, getClient of 9604 finds 9603, and
     * getProxy of 9603 finds 9604.
     */
    @Test
    void proxyChainOfTwoHops() {
        proxies();
        IApprovalProxyService delegation = implement(IApprovalProxyService.class);
        assertEquals(Arrays.asList("9603", "9604"), delegation.getProxyChain("9602", FORMS).stream().map(staff -> staff.getString("user_id"))
                .collect(Collectors.toList()));
        assertTrue(delegation.isAgent("9602", "9603", FORMS));
        assertFalse(delegation.isAgent("9602", "9604", FORMS));
        assertEquals("9602", delegation.getAgent("9602", "9603", FORMS).getString("agent_staff_uuid"));
        assertEquals("9603", delegation.getClient("9604", FORMS).getFieldSetEntity(0).getString("user_id"));
        assertEquals("9604", delegation.getProxy("9603", FORMS).getString("user_id"));
    }

    /**
     * As 9602 on wf-n2, doProxy is expected to pass the node along the whole chain. wf-n2 and a
     * new node for 9603 end at status 1 with action forward, and a last node for 9604 stays at 0.
     * Both new nodes record 9602 as the represented staff, and newTaskNode in the input now names
     * 9604.
     */
    @Test
    void doProxyHandsTheNodeAlongTheChainAndReceiversAreFound() {
        proxies();
        SignedIn.as(9602);
        FieldSetEntity fse = fse("newTaskNode", row("ess_workflow_flow_task_node", "wf-n2"), "data_type", "2", "nowTime", "2030-01-02 00:00:00",
                "time-zone-offset", "480", "task", row("ess_workflow_flow_tasks", "wf-task"), "taskNode", row("ess_workflow_flow_task_node", "wf-n2"));

        new CancelAction().doProxy(fse);

        assertEquals("9604", ((FieldSetEntity) fse.getValue("newTaskNode")).getString("operate_staff_uuid"));
        List<String> nodes = jdbc.queryForList("SELECT CONCAT(operate_staff_uuid, ' ', flow_task_node_status, ' ', IFNULL(business_action, ''), ' ', "
                + "IFNULL(operate_represented_staff_uuid, '')) FROM ess_workflow_flow_task_node WHERE flow_task_uuid = 'wf-task' ORDER BY flow_task_node_id", String.class);
        assertEquals(Arrays.asList("9601 1  ", "9602 1 forward ", "9603 1 forward 9602", "9604 0  9602"), nodes);

        // Two templates of operating status 1 share message type wf-mt, one for the applicant and
        // one for the next examiner.
        jdbc.update("INSERT INTO ess_workflow_flow_templates_message (uuid, flow_template_uuid, operating_status, send_object, message_type_uuid) "
                + "VALUES ('wf-tm', 'wf-tpl', '1', 'applicant', 'wf-mt'), ('wf-tm2', 'wf-tpl', '1', 'next_examiner', 'wf-mt')");
        CancelAction action = new CancelAction();
        assertEquals(new HashSet<>(Collections.singletonList("9601")), action.getInfoReceivers("applicant", fse));
        // Receivers are grouped by message type, so both templates merge under the single key
        // wf-mt, giving 9601, 9602 and 9604.
        Map<?, Collection<?>> receivers = action.getInfoConfigAndReceiverMap(fse, "1");
        assertEquals(1, receivers.size());
        assertEquals("wf-mt", ((FieldSetEntity) receivers.keySet().iterator().next()).getUUID());
        assertEquals(new HashSet<>(Arrays.asList("9601", "9602", "9604")), new HashSet<>(receivers.values().iterator().next()));
    }

    /**
     * Approved-mail parameters for target 9601, built from the task, node wf-n2, the form and
     * system language en-US.
     */
    private InfoParam approveMailParam() {
        return ApprovalInfoConfig.getInfoParam(fse("task", row("ess_workflow_flow_tasks", "wf-task"), "taskNode", row("ess_workflow_flow_task_node", "wf-n2"),
                "target", new StaffTarget("9601", null), "application", row(FORMS, "wf-form"), "system-language-code", "en-US"), "wf-mt");
    }

    /**
     * The mail stays in en-US, yet approver_name is the zh-HK name of 9602, whose default language
     * that is. The applicant's name, post, status label and claim type are in en-US,
     * operate_comment comes from wf-n2, and swift_number and the title come from the form.
     */
    @Test
    void paramsOfAnApproveMail() {
        SignedIn.as(9602);
        InfoParam param = approveMailParam();
        FieldSetEntity params = param.getMailParam().getParams();
        assertEquals("en-US", param.getMailParam().getLanguageCode());
        assertEquals(Arrays.asList("阿斌", "fine", "Approved", "Amy", "Clerk", "a@wf.example", "CF-1", "Travel", "Trip"),
                Stream.of("approver_name", "operate_comment", "operate_result", "staff_name", "job_position", ApprovalInfoConfig.addresseeKey,
                        "swift_number", "claim_type", "claim_form_title").map(params::getString).collect(Collectors.toList()));
    }

    /** An approver without a preferred name, an applicant without a job post and a status without a label are blank. */
    @Test
    void paramsOfAnApproveMailWithoutNamesAreBlank() {
        // Each change empties one lookup while staff_name still resolves.
        jdbc.update("UPDATE mrbase_sys_staffs SET preferred_name = NULL WHERE user_id = 9602");
        jdbc.update("UPDATE mrbase_sys_staffs SET job_post_uuid = NULL WHERE user_id = 9601");
        jdbc.update("DELETE FROM mrbase_sys_dict WHERE uuid = 'wf-d1'");
        SignedIn.as(9602);
        FieldSetEntity params = approveMailParam().getMailParam().getParams();
        assertEquals(Arrays.asList("", "", "", "Amy"), Stream.of("approver_name", "operate_result", "job_position", "staff_name")
                .map(params::getString).collect(Collectors.toList()));
    }

    /**
     * Stores the approved-mail template in en-US and zh-HK, sends it to 9601, and expects the
     * en-US text with swift_number CF-1 and staff_name Amy filled in.
     */
    @Test
    void sentMailIsRenderedIntoTheOutbox() throws Exception {
        jdbc.update("INSERT INTO mrbase_sys_mail_template (uuid, template_content) VALUES (?, ?)", InfoTemplateIdConfig.MAIL_CLAIM_APPROVED,
                "[{\"en-US\":\"${swift_number} approved for ${staff_name}\",\"zh-HK\":\"${swift_number} 已批准: ${staff_name}\"}]");
        SignedIn.as(9602);
        Info info = Info.getInstance(new StaffTarget("9601", null), new InfoTemplate("wf-mt", null), approveMailParam());
        // Taken before sending, so files written by earlier runs are ignored.
        long sent = System.currentTimeMillis();

        ((CompletableFuture<?>) InfoUtil.sendInformation(info)).get(5, TimeUnit.SECONDS);

        Path outbox = Paths.get("outbox");
        String mail = null;
        // The file may appear after the future completes, so the directory is polled up to 50
        // times at 100 ms, about 5 seconds, until a match turns up.
        for (int i = 0; i < 50 && mail == null; i++) {
            Thread.sleep(100);
            // Files.list holds the directory open, so each pass closes it; a missing outbox counts
            // as empty.
            try (Stream<Path> files = Files.exists(outbox) ? Files.list(outbox) : Stream.empty()) {
                // Matches files ending in the template id and .txt, modified no earlier than one
                // second before sending, which allows for coarse file timestamps.
                mail = files.filter(file -> file.getFileName().toString().endsWith(InfoTemplateIdConfig.MAIL_CLAIM_APPROVED + ".txt"))
                        .filter(file -> file.toFile().lastModified() >= sent - 1000)
                        .map(file -> new String(readAll(file), StandardCharsets.UTF_8)).findFirst().orElse(null);
            }
        }
        assertEquals("CF-1 approved for Amy", mail);
    }

    /**
     * Rethrows IOException unchecked so the read can run inside the stream lambda.
     */
    private static byte[] readAll(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
