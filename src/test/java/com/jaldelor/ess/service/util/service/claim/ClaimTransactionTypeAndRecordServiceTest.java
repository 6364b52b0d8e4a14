/*
 * Exercises the claim ledger service against the database: each test seeds rows through
 * JdbcTemplate, adds or modifies transaction records through the service, then reads the stored
 * record and balance rows back as short strings. Later records either consume the ENTITLEMENT
 * granted first, by naming a source form, or target it directly, so the expected pending,
 * remaining and balance figures carry from one step to the next within a test. Every test runs as
 * the user signed in during setup, and that sign-in is cleared afterwards.
 */
package com.jaldelor.ess.service.util.service.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.SignedIn;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.claim.idel.IClaimTransactionTypeAndRecordService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The claim ledger of staff 9201 (org clm-org), signed in, for claim type clm-type whose balance starts at zero.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ClaimTransactionTypeAndRecordServiceTest {

    /**
     * Source table written on TAKEN and CANCEL records; a CANCEL naming this table and the same
     * form uuid is expected to act on that form's TAKEN, and the record log keeps the table as
     * after_source_table_uuid.
     */
    private static final String FORM = "ess_clm_claim_form_records";

    @Autowired
    private IClaimTransactionTypeAndRecordService ledger;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Removes what earlier runs left for staff 9201 and type clm-type, then seeds one user and
     * staff row in org clm-org, the four transaction types of clm-type and the balance row
     * clm-balance at 0/0/0, which balance() reads.
     */
    @BeforeEach
    void rows() {
        jdbc.update("DELETE FROM ess_clm_claim_transaction_record_log WHERE staff_uuid = '9201'");
        jdbc.update("DELETE FROM ess_clm_claim_transaction_record WHERE staff_uuid = '9201'");
        jdbc.update("DELETE FROM ess_clm_claim_transaction_type WHERE claim_type_uuid = 'clm-type'");
        jdbc.update("DELETE FROM ess_clm_claim_balance WHERE staff_uuid = '9201'");
        jdbc.update("DELETE FROM mrbase_sys_users WHERE user_id = 9201");
        jdbc.update("DELETE FROM mrbase_sys_staffs WHERE user_id = 9201");
        jdbc.update("INSERT INTO mrbase_sys_users (user_id, user_account, status) VALUES (9201, 'c@mail.example', '1')");
        jdbc.update("INSERT INTO mrbase_sys_staffs (uuid, user_id, staff_status, org_level_uuid) VALUES ('t9201', 9201, '1', 'clm-org')");
        jdbc.update("INSERT INTO ess_clm_claim_transaction_type (uuid, claim_transaction_type_code, claim_type_uuid, calculation_method) VALUES "
                + "('clm-ent', 'ENTITLEMENT', 'clm-type', 'A'), ('clm-taken', 'TAKEN', 'clm-type', 'D'), "
                + "('clm-cancel', 'CANCEL', 'clm-type', 'A'), ('clm-forfeit', 'FORFEIT', 'clm-type', 'D')");
        jdbc.update("INSERT INTO ess_clm_claim_balance (uuid, staff_uuid, claim_type_uuid, org_level_uuid, claim_pending, claim_balance, claim_future_balance) "
                + "VALUES ('clm-balance', '9201', 'clm-type', 'clm-org', 0, 0, 0)");
        // signOut clears this after each test, so no later test inherits user 9201.
        SignedIn.as(9201);
    }

    @AfterEach
    void signOut() {
        SignedIn.clear();
    }

    /**
     * Extra fields come as alternating key and value pairs; an odd count fails at more[i + 1]. The
     * service's Object result is cast to FieldSetEntity, whose uuid and swift_number the tests
     * read.
     */
    private FieldSetEntity add(String type, String amount, String status, String... more) {
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("claim_transaction_type_uuid", type);
        fse.setValue("staff_uuid", "9201");
        fse.setValue("total_amount", amount);
        fse.setValue("approval_status", status);
        for (int i = 0; i < more.length; i += 2) {
            fse.setValue(more[i], more[i + 1]);
        }
        return (FieldSetEntity) ledger.addTransactionRecord(fse);
    }

    /**
     * A TAKEN of 300 at status 1, tied to the given form of FORM; in these tests it draws on the
     * 1000 entitlement, which then shows 300 pending.
     */
    private FieldSetEntity taken(String form) {
        return add("clm-taken", "300", "1", "pending_amount", "0", "remaining_amount", "0",
                "source_table_uuid", FORM, "source_record_uuid", form);
    }

    /** pending and remaining of a record */
    private String amounts(String uuid) {
        // stripTrailingZeros drops the scale of a DECIMAL such as 1000.00, and toPlainString
        // prints the result as 1000 rather than 1E+3, so expectations stay plain integers.
        Map<String, Object> row = jdbc.queryForMap("SELECT pending_amount, remaining_amount FROM ess_clm_claim_transaction_record WHERE uuid = ?", uuid);
        return ((BigDecimal) row.get("pending_amount")).stripTrailingZeros().toPlainString() + "/"
                + ((BigDecimal) row.get("remaining_amount")).stripTrailingZeros().toPlainString();
    }

    /** pending / balance / future balance */
    private String balance() {
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM ess_clm_claim_balance WHERE uuid = 'clm-balance'");
        return ((BigDecimal) row.get("claim_pending")).stripTrailingZeros().toPlainString() + "/"
                + ((BigDecimal) row.get("claim_balance")).stripTrailingZeros().toPlainString() + "/"
                + ((BigDecimal) row.get("claim_future_balance")).stripTrailingZeros().toPlainString();
    }

    /**
     * Both keys select the row: of the four seeded types of clm-type, only clm-forfeit has code
     * FORFEIT.
     */
    @Test
    void transactionTypeOfAClaimTypeAndCode() {
        FieldSetEntity fse = new FieldSetEntity();
        fse.setValue("claim_type_uuid", "clm-type");
        fse.setValue("claim_transaction_type_code", "FORFEIT");
        assertEquals("clm-forfeit", ((FieldSetEntity) ledger.getTransactionType(fse)).getString("uuid"));
    }

    /**
     * The grant of 1000 gives balance 0/1000/1000. A TAKEN of 300 puts 300 pending on the
     * entitlement and gives 300/1000/700 (future 1000 − 300). A CANCEL of the same form sets the
     * TAKEN to status 5 and restores 0/1000/1000. A FORFEIT of 200 aimed at the entitlement lowers
     * its remaining and both balances to 800 (1000 − 200).
     */
    @Test
    void grantConsumeCancelAndForfeitMoveRecordsAndBalance() {
        FieldSetEntity entitlement = add("clm-ent", "1000", "6");
        assertEquals("0/1000", amounts(entitlement.getUUID()));
        assertEquals("0/1000/1000", balance());

        FieldSetEntity taken = taken("clm-form-1");
        // Each added record is expected to get its own swift_number.
        assertNotEquals(entitlement.getString("swift_number"), taken.getString("swift_number"));
        assertEquals("300/1000", amounts(entitlement.getUUID()));
        assertEquals("300/1000/700", balance());
        assertEquals(FORM, jdbc.queryForObject("SELECT after_source_table_uuid FROM ess_clm_claim_transaction_record_log "
                + "WHERE changed_claim_transaction_record_uuid = ?", String.class, taken.getUUID()));

        // FORM and clm-form-1 match the TAKEN exactly; that match is what links this CANCEL to it.
        add("clm-cancel", "300", "6", "pending_amount", "0", "remaining_amount", "0",
                "source_table_uuid", FORM, "source_record_uuid", "clm-form-1");
        assertEquals("0/1000", amounts(entitlement.getUUID()));
        assertEquals("0/1000/1000", balance());
        assertEquals("5", jdbc.queryForObject("SELECT approval_status FROM ess_clm_claim_transaction_record WHERE uuid = ?", String.class, taken.getUUID()));

        // Reaches the entitlement through changed_claim_transaction_record_uuid instead of a
        // source form.
        add("clm-forfeit", "200", "6", "pending_amount", "0", "remaining_amount", "0",
                "changed_claim_transaction_record_uuid", entitlement.getUUID());
        assertEquals("0/800", amounts(entitlement.getUUID()));
        assertEquals("0/800/800", balance());
    }

    /**
     * The stored TAKEN is marked as its own trigger and given ~cstatus~ 2, ~tstatus~ 2 and ~tcode~
     * TAKEN. modifyTransactionRecord is expected to leave the TAKEN at status 2 and release its
     * 300 pending from the entitlement, bringing the balance back to 0/1000/1000.
     */
    @Test
    void changingAStatusCascadesToTheRecordsItConsumed() {
        FieldSetEntity entitlement = add("clm-ent", "1000", "6");
        FieldSetEntity taken = taken("clm-form-2");

        FieldSetEntity rejected = ledgerRecord(taken.getUUID());
        rejected.setValue("trigger_claim_transaction_record_uuid", taken.getUUID());
        rejected.setValue("~cstatus~", 2);
        rejected.setValue("~tstatus~", 2);
        rejected.setValue("~tcode~", "TAKEN");
        ledger.modifyTransactionRecord(rejected);

        assertEquals("2", jdbc.queryForObject("SELECT approval_status FROM ess_clm_claim_transaction_record WHERE uuid = ?", String.class, taken.getUUID()));
        assertEquals("0/1000", amounts(entitlement.getUUID()));
        assertEquals("0/1000/1000", balance());
    }

    /**
     * Copies every column of the stored row, keyed by column name, into a fresh entity.
     */
    private FieldSetEntity ledgerRecord(String uuid) {
        FieldSetEntity fse = new FieldSetEntity();
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM ess_clm_claim_transaction_record WHERE uuid = ?", uuid);
        row.forEach(fse::setValue);
        return fse;
    }

    /**
     * With one entitlement on file, getProviders for a TAKEN of clm-type lists it first. Given
     * only a record uuid, getReferenceRecords returns a JSONArray of the records it drew from.
     * Given a form uuid with isApplication and isDirect, it returns a DataTableEntity of that
     * form's records, each carrying its log rows under the log table name; the TAKEN has one.
     */
    @Test
    void providersAndLinkedRecords() {
        FieldSetEntity entitlement = add("clm-ent", "1000", "6");
        FieldSetEntity params = new FieldSetEntity();
        params.setValue("claim_type_uuid", "clm-type");
        params.setValue("claim_transaction_type_uuid", "clm-taken");
        params.setValue("claim_transaction_type_code", "TAKEN");
        params.setValue("staff_uuid", "9201");
        List<?> providers = (List<?>) ledger.getProviders(params);
        assertEquals(entitlement.getUUID(), ((FieldSetEntity) providers.get(0)).getUUID());

        FieldSetEntity taken = taken("clm-form-3");
        FieldSetEntity record = new FieldSetEntity();
        record.setValue("uuid", taken.getUUID());
        JSONArray consumed = (JSONArray) ledger.getReferenceRecords(record);
        assertEquals(entitlement.getUUID(), ((FieldSetEntity) consumed.get(0)).getUUID());

        FieldSetEntity application = new FieldSetEntity();
        application.setValue("uuid", "clm-form-3");
        application.setValue("isApplication", "1");
        application.setValue("isDirect", "1");
        DataTableEntity records = (DataTableEntity) ledger.getReferenceRecords(application);
        assertEquals(taken.getUUID(), records.getFieldSetEntity(0).getUUID());
        assertEquals(1, ((JSONArray) records.getFieldSetEntity(0).getValue("ess_clm_claim_transaction_record_log")).size());
    }

    /**
     * A total of -5 fails with CLAIM_TOTAL_AMOUNT_ERROR. A TAKEN added at status 6 instead of 1
     * cannot be cancelled: the CANCEL naming its form fails with COMMON_NO_SUPPORTED.
     */
    @Test
    void negativeAmountAndCancelOfAnApprovedClaimAreRejected() {
        BaseException e = assertThrows(BaseException.class, () -> add("clm-ent", "-5", "6"));
        assertEquals(ClaimCode.CLAIM_TOTAL_AMOUNT_ERROR.getValue(), e.getCode());

        // the consuming record is neither pending nor permitted
        add("clm-ent", "1000", "6");
        add("clm-taken", "300", "6", "pending_amount", "0", "remaining_amount", "0", "source_table_uuid", FORM, "source_record_uuid", "clm-form-4");
        BaseException cancel = assertThrows(BaseException.class, () -> add("clm-cancel", "300", "6", "pending_amount", "0",
                "remaining_amount", "0", "source_table_uuid", FORM, "source_record_uuid", "clm-form-4"));
        assertEquals(CommonCode.COMMON_NO_SUPPORTED.getValue(), cancel.getCode());
    }
}
