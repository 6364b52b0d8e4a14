package com.jaldelor.ess.service.util.service.leave;

import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.base.org.admin.service.SerialNumberService;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.config.exception.code.LeaveCode;
import com.jaldelor.ess.service.util.service.leave.idel.ILeaveTransactionTypeAndRecordService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.SQLUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; all state it shares between calls is the code-to-method map filled in the
 * constructor plus the two injected collaborators below.
 */
@Service
public class LeaveTransactionTypeAndRecordService implements ILeaveTransactionTypeAndRecordService {

    /**
     * Every read and write of the record, type, log, staff and balance tables goes through this
     * DAO, so record reloads and lookups here see the rows written earlier in the same call chain.
     */
    @Autowired
    public BaseDao baseDao;
    /**
     * Supplies the swift_number for each inserted record from the
     * leave_transaction_record_swift_number sequence.
     */
    @Autowired
    SerialNumberService serialNumberService;

    /**
     * Fills codeAndCalMethodMap, which is used both as the whitelist of supported transaction type
     * codes (addTransactionRecord, modifyTransactionRecord and correctBalance reject codes missing
     * from it) and to split codes into the "A" group and the "D" group; CANCEL is mapped to "A"
     * but isAType and the trigger branch treat it separately.
     */
    public LeaveTransactionTypeAndRecordService() {
        codeAndCalMethodMap.put("ENTITLEMENT", "A");
        codeAndCalMethodMap.put("EARNED", "A");
        codeAndCalMethodMap.put("TAKEN", "D");
        codeAndCalMethodMap.put("FORFEIT", "D");
        codeAndCalMethodMap.put("BROUGHT_FORWARD", "D");
        codeAndCalMethodMap.put("CARRY_FORWARD", "A");
        codeAndCalMethodMap.put("CANCEL", "A");
    }

    @Override
    public Object getTransactionType(Object obj) throws BaseException {
        // Looks up a type by the pair (leave_type_uuid, leave_transaction_type_code) taken from
        // the input entity and returns whatever the DAO finds, without any emptiness check.
        FieldSetEntity fse = (FieldSetEntity) obj;

        FieldSetEntity result = null;
        result = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type", "leave_type_uuid = ? AND leave_transaction_type_code = ?",
                new Object[]{
                        fse.getString("leave_type_uuid")
                        , fse.getString("leave_transaction_type_code")
                }, false);

        return result;
    }

    @Override
    public Object getTransactionRecordList(Object obj) throws BaseException {
        // Always returns null; no record listing is done by this method.
        return null;
    }

    @Override
    public Object getTransactionRecordDetails(Object obj) throws BaseException {
        // Always returns null; no record detail lookup is done by this method.
        return null;
    }


    /**
     * @param obj { staff_uuid, leave_type_uuid, leave_transaction_type_uuid(*), total_minutes, approval_status(*), org_level_uuid, }
     * @return
     * @throws BaseException
     */
    @Override
    public Object addTransactionRecord(Object obj) throws BaseException {
        // The input entity is changed in place and becomes the inserted record, so the caller sees
        // every derived value on the object it passed in.
        FieldSetEntity fse = (FieldSetEntity) obj;

        // One timestamp is taken up front and reused for the default period, default effective
        // time, expiry base, lock decision, audit fields and log entries, so all of them agree to
        // the same instant.
        String now = ValueUtil.getSystemUTCDateTime();
        ZonedDateTime date = ValueUtil.getZonedDateTime(now);
        // get transaction type and check whether leave_transaction_type_uuid exists
        FieldSetEntity transactionType = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type", "uuid = ?",
                new Object[]{fse.getString("leave_transaction_type_uuid")}, false);
        // The type is looked up by uuid alone; a missing type stops the insert before anything is
        // written.
        if (CheckUtil.isEmpty(transactionType)) {
            ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_TYPE_NOT_FOUND);
        }

        // check leave_type_uuid
        if (!CheckUtil.isEmpty(fse.getString("leave_type_uuid"))) {
            if (!transactionType.getString("leave_type_uuid").equals(fse.getString("leave_type_uuid"))) {
                ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_TYPE_ERROR);
            }
        } else {
            fse.setValue("leave_type_uuid", transactionType.getString("leave_type_uuid"));
        }
        // The code is copied onto the record because createRecordLog forwards the record's
        // leave_transaction_type_code to correctBalance, which needs it to pick its case.
        String code = transactionType.getString("leave_transaction_type_code");
        fse.setValue("leave_transaction_type_code", code);
        // check total_minutes
        if (CheckUtil.isEmpty(fse.getString("total_minutes"))
                || fse.getInteger("total_minutes") < 0) {
            ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TOTAL_MINUTES_ERROR);
        }
        // For A-type codes remaining starts equal to total; status "1" stores pending as the
        // negative of total and status "6" stores 0, e.g. total 480 with status 1 gives remaining
        // 480, pending -480. Any other non-empty status is rejected here.
        if (isAType(code) && !StringUtils.isEmpty(fse.getString("approval_status"))) {
            fse.setValue("remaining_minutes", fse.getValue("total_minutes"));
            if (fse.getString("approval_status").equals("1")) {
                fse.setValue("pending_minutes", -fse.getInteger("total_minutes"));

            } else if (fse.getString("approval_status").equals("6")) {
                fse.setValue("pending_minutes", 0);
            } else ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
        }

        // Unknown codes reach this point because isAType is simply false for them; the check then
        // rejects them before the record is written.
        if (!codeAndCalMethodMap.containsKey(code)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }


        // check data

        if (StringUtils.isEmpty(fse.getString("approval_status"))) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
        }

        // The same entity is retargeted at the record table and given a fresh uuid before it is
        // inserted.
        fse.setTableName("ess_lv_leave_transaction_record");
        fse.setValue("uuid", UUID.randomUUID().toString());


        // Marks the entity for insertion by the DAO.
        fse.setValue("~action~", "add");
        // The period defaults to the six-digit year-month of the shared timestamp when the caller
        // gives none.
        String period = fse.getString("leave_period");
        if (StringUtils.isEmpty(period)) {
            period = date.format(DateTimeFormatter.ofPattern("yyyyMM"));
        }

        // When the caller gives no standard working minutes, the staff's configured value is
        // fetched and stored on the record so later readers use the same divisor.
        Long swm = fse.getLong("standard_working_hour");
        Long totalMinutes = fse.getLong("total_minutes");

        if (swm == null) {
            swm = ValueUtil.getStandardWorkingMinutes(fse.getString("staff_uuid")).getLong("value");
            fse.setValue("standard_working_hour", swm);
        }


        // A swift number is drawn before insert, so a failure later in this method still consumes
        // a sequence value.
        String serialNumber = serialNumberService.createSerialNumber("leave_transaction_record_swift_number");
        fse.setValue("swift_number", serialNumber);
        fse.setValue("leave_period", period);
        // Total minutes are split into whole days and leftover minutes by integer division, e.g.
        // total 1000 with swm 480 gives number_of_day 2 and number_of_minutes 40; a swm of zero
        // makes these Long operations throw ArithmeticException.
        fse.setValue("number_of_day", totalMinutes / swm);
        fse.setValue("number_of_minutes", totalMinutes % swm);

        // check date
        if (StringUtils.isEmpty(fse.getString("effective_utc_datetime"))) {
            fse.setValue("effective_utc_datetime", now);
            fse.setValue("effective_time_zone", 0);
        }
        // An expiry left empty is derived from the type's property group: only when is_expiry is
        // true and expiry_day_after exists does it become now plus that many days; otherwise
        // expired_utc_datetime is stored as null, meaning no expiry.
        if (StringUtils.isEmpty(fse.getString("expired_utc_datetime"))) {
            ZonedDateTime expiredDateTime = null;
            FieldSetEntity property = null;

            property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "is_expiry",
                    transactionType.getString("leave_transaction_type_property_group_uuid"));
            if (!CheckUtil.isEmpty(property) && property.getBoolean("value")) {
                // is_expiry: true
                property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "expiry_day_after",
                        transactionType.getString("leave_transaction_type_property_group_uuid"));
                if (!CheckUtil.isEmpty(property)) {
                    // day - property.getLong("value")
                    expiredDateTime = date.plusDays(property.getLong("value"));
                }
            }
            // The derived expiry is written in the yyyy-MM-dd HH:mm:ss form that the record
            // queries compare against the shared timestamp.
            fse.setValue("expired_utc_datetime", expiredDateTime == null ? null : expiredDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            fse.setValue("expired_time_zone", 0);
        }

        // is_locked is 1 only when an expiry exists and lies strictly before now; records without
        // expiry stay unlocked, and the provider queries only ever pick records with is_locked
        // '0'.
        if (CheckUtil.isEmpty(fse.getString("expired_utc_datetime"))) {
            fse.setValue("is_locked", 0);
        } else if (ValueUtil.getZonedDateTime(fse.getString("expired_utc_datetime")).isBefore(ValueUtil.getZonedDateTime(now))) {
            // 已过期
            fse.setValue("is_locked", 1);
        } else {
            // 未过期
            fse.setValue("is_locked", 0);
        }

        // Fills the created/updated audit fields from the shared timestamp before insert.
        PaddingUtil.setAddOrUpdateMessage(now, fse);

        // The uuid returned by the DAO replaces the generated one, because the log entry, provider
        // links and trigger keys below all refer to it.
        String uuid = baseDao.add(fse);
        fse.setValue("uuid", uuid);

        // Writes the first log entry (before values equal after values) and, through
        // correctBalance, applies the new record to the balance; the returned log's uuid becomes
        // triggerLogId for every change made below, so all of them hang off this log.
        FieldSetEntity recordLog = createRecordLog(fse, now, true, fse.getInteger("approval_status"), null, transactionType.getString("leave_transaction_type_code"));


        // trigger
        // **** pending_minutes & remaining_minutes & is_locked
        if ("A".equals(codeAndCalMethodMap.get(code)) && !"CANCEL".equals(code)) {
            // Selects the staff's unlocked records of the same leave type and transaction type
            // whose remaining is below pending, latest expiry first, so the newest record receives
            // the minutes first.
            StringBuffer sb = new StringBuffer();

            sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
            sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
            sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
            sb.append("tr.updated_utc_datetime, ");
            sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
            sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
            sb.append("tt.updated_utc_datetime ");
            sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
            sb.append("WHERE tr.staff_uuid = ? AND tr.leave_type_uuid = ? AND tr.leave_transaction_type_uuid = ? ");
            sb.append("AND tr.leave_transaction_type_uuid = tt.uuid AND tr.remaining_minutes < pending_minutes AND tr.is_locked = '0' ");

            sb.append("ORDER BY tr.expired_utc_datetime DESC "); // desc

            DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[]{
                    fse.getString("staff_uuid")
                    , fse.getString("leave_type_uuid")
                    , fse.getString("leave_transaction_type_uuid")
            });

            // totalRemainAmount starts as the new record's remaining minutes and shrinks as each
            // older record takes its shortfall from it.
            if (!CheckUtil.isEmpty(transactionRecords)) {
                long totalRemainAmount = fse.getLong("remaining_minutes");
                for (int i = 0; i < transactionRecords.getData().size() && totalMinutes > 0; i++) {
                    FieldSetEntity oldRecord = transactionRecords.getFieldSetEntity(i);

                    // Sets the transient trigger keys that modifyTransactionRecord requires; the
                    // old record keeps its own status as ~cstatus~ and gets the new record's
                    // status as ~tstatus~.
                    oldRecord.setValue("trigger_leave_transaction_record_uuid", fse.getString("uuid"));
                    oldRecord.setValue("~cstatus~", oldRecord.getObject("approval_status"));
                    oldRecord.setValue("~tstatus~", fse.getObject("approval_status"));
                    oldRecord.setValue("~tcode~", transactionType.getString("leave_transaction_type_code"));
                    oldRecord.setValue("triggerLogId", recordLog.getString("uuid"));

                    // sum is the new amount left after covering this record's shortfall, e.g. old
                    // remaining 100 and pending 300 with 480 available gives sum 280: the old
                    // record's remaining becomes 300 and the new record keeps 280; with only 150
                    // available, sum is -50, the old record's remaining becomes 250 and the new
                    // record's becomes 0.
                    long sum = oldRecord.getLong("remaining_minutes") - oldRecord.getLong("pending_minutes") + totalRemainAmount;
                    // Status "1" skips the whole transfer; status "6" performs it; any other
                    // status throws.
                    if (!fse.getString("approval_status").equals("1")) {
                        if (fse.getString("approval_status").equals("6")) {
                            if (sum < 0) {
                                oldRecord.setValue("remaining_minutes", oldRecord.getLong("pending_minutes") + sum);
                                fse.setValue("remaining_minutes", 0);
                            } else {
                                oldRecord.setValue("remaining_minutes", oldRecord.getLong("pending_minutes"));
                                fse.setValue("remaining_minutes", sum);
                            }
                            modifyTransactionRecord(oldRecord);
                        } else ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);


                        // The new record is updated through modifyTransactionRecord too, with its
                        // own status as both ~cstatus~ and ~tstatus~, so its changed remaining is
                        // logged and applied to the balance.
                        fse.setValue("trigger_leave_transaction_record_uuid", fse.getString("uuid"));
                        fse.setValue("~cstatus~", fse.getObject("approval_status"));
                        fse.setValue("~tstatus~", fse.getObject("approval_status"));
                        fse.setValue("~tcode~", transactionType.getString("leave_transaction_type_code"));
                        fse.setValue("triggerLogId", recordLog.getString("uuid"));

                        modifyTransactionRecord(fse);

                        // Both counters carry sum forward, and the loop stops as soon as
                        // totalMinutes is no longer positive.
                        totalMinutes = sum;
                        totalRemainAmount = sum;
                    }
                }
            }

        } else {
            // D-type codes and CANCEL

            // get providers
            FieldSetEntity params = new FieldSetEntity();
            // params carries only the lookup keys getProviders reads; the table name set on it is
            // not used by that method.
            params.setTableName("a");
            params.setValue("leave_type_uuid", fse.getString("leave_type_uuid"));
            params.setValue("leave_transaction_type_uuid", fse.getString("leave_transaction_type_uuid"));
            params.setValue("leave_transaction_type_code", code);
            params.setValue("changed_leave_transaction_record_uuid", fse.getString("changed_leave_transaction_record_uuid"));
            params.setValue("staff_uuid", fse.getString("staff_uuid"));
            params.setValue("source_table_uuid", fse.getString("source_table_uuid"));
            params.setValue("source_record_uuid", fse.getString("source_record_uuid"));
            // getProviders throws instead of returning an empty result, so at least one provider
            // is present below.
            List<FieldSetEntity> providers = (List<FieldSetEntity>) getProviders(params);

            // change balance
            // check result
            long difference = fse.getLong("total_minutes");
            // difference holds the minutes still to be drawn as a negative number, e.g. total 480
            // gives -480; negateExact throws only for Long.MIN_VALUE.
            difference = Math.negateExact(difference);
            if (difference > 0) {
                ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
            }

            // correct balance
            Map<String, FieldSetEntity> providerMap = new HashMap<>();
            for (int i = 0; i < providers.size(); i++) {
                FieldSetEntity provider = providers.get(i);
                if (providerMap.containsKey(provider.getString("uuid"))) {
                    // repeated providers into one record

                    // move triggerTransactionRecord & ess_lv_leave_transaction_record_log to old provider
                    FieldSetEntity triggerTransactionRecord = (FieldSetEntity) provider.getValue("triggerTransactionRecord");
                    JSONArray logs = (JSONArray) provider.getValue("ess_lv_leave_transaction_record_log");
                    provider = providerMap.get(provider.getString("uuid"));

                    provider.setValue("triggerTransactionRecord", triggerTransactionRecord);
                    provider.setValue("ess_lv_leave_transaction_record_log", logs);
                } else {
                    providerMap.put(provider.getString("uuid"), provider);

                    // On first sight each provider receives the trigger keys; a provider in status
                    // "1" gets ~cstatus~ from the new record's ~tstatus~, or 2 when that key is
                    // absent, while other providers keep their own status.
                    provider.setValue("trigger_leave_transaction_record_uuid", fse.getString("uuid"));
                    // if "1" change to "2"
                    if ("1".equals(provider.getValue("approval_status")))
                        provider.setValue("~cstatus~", CheckUtil.isEmpty(fse.getInteger("~tstatus~")) ? 2 : fse.getInteger("~tstatus~"));
                    else provider.setValue("~cstatus~", provider.getValue("approval_status"));
                    provider.setValue("~tstatus~", fse.getInteger("approval_status"));
                    provider.setValue("~tcode~", transactionType.getString("leave_transaction_type_code"));
                    provider.setValue("triggerLogId", recordLog.getString("uuid"));
                }

                // For CANCEL the last entry of the provider's log list is the merged log built by
                // getReferenceRecords, whose before and after values show what the cancelled
                // record did to this provider.
                if ("CANCEL".equals(code)) {
                    JSONArray logs = (JSONArray) provider.getValue("ess_lv_leave_transaction_record_log");
                    FieldSetEntity log = (FieldSetEntity) logs.get(logs.size() - 1);
                    FieldSetEntity triggerTransactionRecord = (FieldSetEntity) provider.getObject("triggerTransactionRecord");

                    // Cancel status "1" against a trigger record in status "5" reverses the
                    // remaining change through pending, e.g. log remaining 480 to 240 gives
                    // difference 240 and pending 300 becomes 60.
                    if (fse.getString("approval_status").equals("1") && triggerTransactionRecord.getString("approval_status").equals("5")) {
                        // get before_remaining_minutes
                        difference = (log.getInteger("before_remaining_minutes") - log.getInteger("after_remaining_minutes"));
                        provider.setValue("pending_minutes", provider.getLong("pending_minutes") - difference);

                    } else if (fse.getString("approval_status").equals("6") && (triggerTransactionRecord.getString("approval_status").equals("1") || triggerTransactionRecord.getBoolean("permit"))) {
                        // get before_pending_minutes
                        difference = (log.getInteger("before_pending_minutes") - log.getInteger("after_pending_minutes"));
                        provider.setValue("pending_minutes", provider.getLong("pending_minutes") + difference);
                        // A trigger record still in status "1" is marked permit 1 and status 5
                        // with a direct DAO update, which writes no log entry and no balance
                        // change for that record.
                        if (triggerTransactionRecord.getString("approval_status").equals("1")) {
                            triggerTransactionRecord.setValue("permit", 1);
                            triggerTransactionRecord.setValue("approval_status", 5);
                            baseDao.update(triggerTransactionRecord);
                        }

                    } else ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
                    modifyTransactionRecord(provider);
                } else {
                    // remainingMinusPending is the provider's free amount; a provider is used only
                    // when it has free minutes or is the last one, so the last provider always
                    // absorbs what is still owed.
                    long remainingMinusPending = provider.getLong("remaining_minutes") - provider.getLong("pending_minutes");
                    if (remainingMinusPending > 0 || i + 1 >= providers.size()) {
                        difference += remainingMinusPending;

                        // Worked case for status "1" needing 480: provider A with remaining 600
                        // and pending 400 is free 200, difference becomes -280 and A's pending is
                        // set to 600; provider B with remaining 500 and pending 0 is free 500,
                        // difference becomes 220 and B's pending is set to 280, and the loop
                        // stops.
                        if (fse.getString("approval_status").equals("1")) {
                            if (difference >= 0) {
                                provider.setValue("pending_minutes", provider.getLong("remaining_minutes") - difference);
                                modifyTransactionRecord(provider);
                                break;
                            } else {
                                if (i + 1 < providers.size()) {
                                    provider.setValue("pending_minutes", provider.getLong("remaining_minutes"));
                                } else {
                                    // On the last provider a negative difference pushes pending
                                    // above remaining by the minutes still owed, e.g. remaining
                                    // 100 and difference -50 give pending 150.
                                    provider.setValue("pending_minutes", provider.getLong("remaining_minutes") - difference);
                                }
                                modifyTransactionRecord(provider);
                            }

                        } else if (fse.getString("approval_status").equals("6")) {
                            if (difference >= 0) {
                                provider.setValue("remaining_minutes", provider.getLong("pending_minutes") + difference);
                                modifyTransactionRecord(provider);
                                break;
                            } else {
                                if (i + 1 < providers.size()) {
                                    provider.setValue("remaining_minutes", provider.getLong("pending_minutes"));
                                } else {
                                    // On the last provider a negative difference leaves remaining
                                    // below pending by the minutes still owed.
                                    provider.setValue("remaining_minutes", provider.getLong("pending_minutes") + difference);
                                }
                                modifyTransactionRecord(provider);
                            }
                        } else
                            ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
                    }
                }
            }
        }

        // The returned entity is the inserted record, including any remaining_minutes changed by
        // the A-type transfer loop.
        return fse;
    }


    /**
     * @param obj {fse(ess_lv_leave_transaction_record)}
     * @return
     * @throws BaseException
     */
    @Override
    public Object modifyTransactionRecord(Object obj) throws BaseException {
        // The input entity is updated in place and written as a record row, whatever table it was
        // loaded from.
        FieldSetEntity fse = (FieldSetEntity) obj;

        fse.setTableName("ess_lv_leave_transaction_record");

        // setCommonLog
        String triggerTransactionRecordId = fse.getString("trigger_leave_transaction_record_uuid");
        if (StringUtils.isEmpty(triggerTransactionRecordId)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        Integer cstatus = fse.getInteger("~cstatus~");
        if (cstatus == null) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        Integer tstatus = fse.getInteger("~tstatus~");
        if (tstatus == null) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        String tcode = fse.getString("~tcode~");
        if (CheckUtil.isEmpty(tcode)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        fse.getBoolean("isSubDataAffected");
        // triggerLogId may be empty; createRecordLog then uses the new log's own uuid as its
        // trigger log.
        String triggerLogId = fse.getString("triggerLogId");


        // check whether {leave_transaction_type_uuid} exists
        FieldSetEntity transactionType = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type", "uuid = ? AND leave_type_uuid = ?", new Object[]{
                fse.getString("leave_transaction_type_uuid"),
                fse.getString("leave_type_uuid")
        }, false);
        if (CheckUtil.isEmpty(transactionType)) {
            ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_TYPE_NOT_FOUND);
        }

        // ---------- code

        String ccode = transactionType.getString("leave_transaction_type_code");
        // Codes outside the constructor's map are refused, the same whitelist addTransactionRecord
        // uses.
        if (!codeAndCalMethodMap.containsKey(ccode)) {
            ExceptionUtil
                    .throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        // When both the record and its trigger are in status 1, pending is reset: to total for
        // A-type codes (e.g. 480 gives 480) and to 0 for all others.
        if (cstatus.intValue() == 1 && tstatus.intValue() == 1) {
            if (isAType(ccode)) {
                fse.setValue("pending_minutes", fse.getString("total_minutes"));
            } else fse.setValue("pending_minutes", 0);
        }
        // The stored status always becomes ~cstatus~, so callers choose the record's new status
        // through that key.
        fse.setValue("approval_status", cstatus);

        ValueUtil.getNowTimeStamp();

        // The timestamp is shared by the audit fields and the log entry written below.
        String now = ValueUtil
                .getSystemUTCDateTime();
        PaddingUtil
                .setAddOrUpdateMessage(
                        now,
                        fse);

        // Logging and the cascade only run when the update reports success; otherwise the entity
        // is returned without a log entry or balance change.
        boolean flag = baseDao.update(fse);

        if (flag) {
            // Statuses 1, 2 and 4 select every log this record triggered on other records; the
            // other statuses fall back to the logs tied to this record's latest log entry.
            if (cstatus.intValue() == 1 || cstatus.intValue() == 2
                    || cstatus.intValue() == 4) {
                fse.setValue("isAll", 1);
            }
            // Reference records are read before the new log is written, so the latest-log subquery
            // in getReferenceRecordsByTransactionRecord still points at the previous entry;
            // swapping these steps would change which records cascade.
            JSONArray referenceRecords = (JSONArray) getReferenceRecords(fse);

            // The record is reloaded to log the stored values, so the transient keys are copied
            // back onto the fresh entity for the log and balance steps.
            fse = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_record",
                    "uuid = ?", new String[]{fse.getString("uuid")}, false);

            fse.setValue("trigger_leave_transaction_record_uuid", triggerTransactionRecordId);
            fse.setValue("leave_transaction_type_code", ccode);
            fse.setValue("~cstatus~", cstatus);
            fse.setValue("~tstatus~", tstatus);
            fse.setValue("~ccode~", ccode);
            fse.setValue("triggerLogId", triggerLogId);

            // Writes the change log (before values taken from the record's previous log) and
            // adjusts the balance through correctBalance.
            FieldSetEntity newRecordLog = createRecordLog(fse, now, false, tstatus, triggerLogId, tcode);
            if (CheckUtil.isEmpty(referenceRecords)) {
                return fse;
            }

            // The cascade runs only for statuses 2 through 6; status 1 and any other value stop
            // here.
            if (!(cstatus.intValue() == 1) && (cstatus.intValue() == 2 || cstatus.intValue() == 3 || cstatus.intValue() == 4
                    || cstatus.intValue() == 5 || cstatus.intValue() == 6)) {

                for (int i = 0; i < referenceRecords.size(); i++) {
                    FieldSetEntity referenceRecord = (FieldSetEntity) referenceRecords.get(i);

                    // The merged last log gives the first entry's before_pending and the latest
                    // entry's after_pending, so difference is the total pending change this record
                    // made, e.g. 0 to 480 gives -480.
                    JSONArray logs = (JSONArray) referenceRecord.getValue("ess_lv_leave_transaction_record_log");
                    FieldSetEntity log = (FieldSetEntity) logs.get(logs.size() - 1);

                    FieldSetEntity leaveTransactionType = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type", "uuid = ?", new Object[]{
                            referenceRecord.getString("leave_transaction_type_uuid"),
                    }, false);
                    if (CheckUtil.isEmpty(leaveTransactionType)) {
                        ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_TYPE_NOT_FOUND);
                    }
                    Integer referenceRecordStatus = referenceRecord.getInteger("approval_status");
                    int difference = (log.getInteger("before_pending_minutes") - log.getInteger("after_pending_minutes"));

                    // Status 5 applies difference to both pending and remaining, e.g. difference
                    // -480 on pending 480 and remaining 600 gives 0 and 120; records still in
                    // status 1 are skipped.
                    if (cstatus.intValue() == 5) {
                        if (referenceRecordStatus.intValue() == 1) continue;

                        referenceRecord.setValue("pending_minutes", referenceRecord.getInteger("pending_minutes")
                                + difference);

                        referenceRecord.setValue("remaining_minutes", referenceRecord.getInteger("remaining_minutes")
                                + difference);
                        referenceRecord.setValue("~cstatus~", referenceRecordStatus);
                    } else if (cstatus.intValue() == 2 || cstatus.intValue() == 4) {
                        if (referenceRecordStatus.intValue() == 1) continue;

                        referenceRecord.setValue("pending_minutes", referenceRecord.getInteger("pending_minutes")
                                + difference);
                        referenceRecord.setValue("~cstatus~", referenceRecordStatus);
                    } else if (cstatus.intValue() == 3) {
                        referenceRecord.setValue("remaining_minutes", referenceRecord.getInteger("remaining_minutes")
                                + difference);
                        referenceRecord.setValue("~cstatus~", referenceRecordStatus);
                    } else if (cstatus.intValue() == 6) {
                        continue;
                    }

                    // set trigger info for the reference record
                    referenceRecord.setValue("trigger_leave_transaction_record_uuid", fse.getString("uuid"));
                    referenceRecord.setValue("leave_transaction_type_code", leaveTransactionType.getString("leave_transaction_type_code"));

                    referenceRecord.setValue("~tstatus~", cstatus);
                    referenceRecord.setValue("~tcode~", tcode);
                    referenceRecord.setValue("triggerLogId", newRecordLog.getString("uuid"));

                    // Recursion: each reference record runs its own update, log, balance step and
                    // cascade.
                    modifyTransactionRecord(referenceRecord);
                }
            }

        }
        // Returns the reloaded record after a successful update, or the input entity when the
        // update failed.
        return fse;
    }

    /**
     * @param obj { leave_transaction_type_code  status  triggerStatus   before_remaining_minutes  after_remaining_minutes  before_pending_minutes  after_pending_minutes }
     * @return
     * @throws BaseException
     */
    @Override
    public Object correctBalance(Object obj) throws BaseException {
        // The input is the log entity built by createRecordLog, carrying status, triggerStatus,
        // triggerTransactionTypeCode and isNewRecord next to the before/after minutes.
        FieldSetEntity fse = (FieldSetEntity) obj;

        Integer status = fse.getInteger("status");
        Integer triggerStatus = fse.getInteger("triggerStatus");
        String code = fse.getString("leave_transaction_type_code");
        String triggerTransactionTypeCode = fse.getString("triggerTransactionTypeCode");
        // isNewRecord is unboxed in the A-type tests below, so it must be present whenever the
        // code is A-type.
        Boolean isNewRecord = (Boolean) fse.getObject("isNewRecord");

        // The code must be present and mapped in codeAndCalMethodMap, otherwise no balance change
        // is applied.
        if (StringUtils.isEmpty(code)) {
            ExceptionUtil
                    .throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        if (StringUtils.isEmpty(codeAndCalMethodMap.get(code))) {
            ExceptionUtil
                    .throwBaseException(CommonCode.COMMON_DATA_ERROR);
        }

        // calculate difference
        Double pendingMinutes = null;
        Double remainingMinutes = null;
        // A new A-type record with status 1 moves only pending, by its after_pending (e.g. -480
        // from addTransactionRecord); with trigger status 6 both pending and balance move by the
        // after values; any other combination throws.
        if (isAType(code) && isNewRecord) {
            if (status.intValue() == 1) {
                pendingMinutes = fse.getDouble("after_pending_minutes");
                remainingMinutes = 0D;
            } else if (triggerStatus.intValue() == 6) {
                pendingMinutes = fse.getDouble("after_pending_minutes");
                remainingMinutes = fse.getDouble("after_remaining_minutes");
            } else
                ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
        } else if (isAType(code) && status.intValue() == 5) {
            pendingMinutes = -fse.getDouble("before_pending_minutes");
            remainingMinutes = pendingMinutes;
        } else if (isAType(code) && (status.intValue() == 2 || status.intValue() == 4)) {
            pendingMinutes = -fse.getDouble("after_pending_minutes");
            remainingMinutes = 0D;
        } else {
            pendingMinutes = fse.getDouble("after_pending_minutes") - fse.getDouble("before_pending_minutes");
            remainingMinutes = fse.getDouble("after_remaining_minutes") - fse.getDouble("before_remaining_minutes");
        }

        // get leave-balance
        FieldSetEntity balance = baseDao.getFieldSetEntityByFilter("ess_lv_leave_balance",
                "staff_uuid = ? AND leave_type_uuid = ? AND org_level_uuid = ?", new Object[]{
                        fse.getString("staff_uuid"),
                        fse.getString("leave_type_uuid"),
                        fse.getString("org_level_uuid")
                }, false);

        // update balance
        balance.setValue("leave_pending", balance.getDouble("leave_pending") + pendingMinutes);
        // Both totals are moved by the deltas computed above; a missing balance row or missing
        // column makes these reads fail.
        balance.setValue("leave_balance", balance.getDouble("leave_balance") + remainingMinutes);

        // The future balance is left alone whenever either status is 5; otherwise trigger status
        // 3, a non-cancel trigger in status 6, or a new A-type record add the balance delta (a new
        // A-type status 1/1 record subtracts the pending delta instead), and all remaining cases
        // subtract the pending delta.
        if (status.intValue() != 5 && triggerStatus.intValue() != 5) {
            if (triggerStatus.intValue() == 3
                    || (triggerStatus.intValue() == 6 && !"CANCEL".equals(triggerTransactionTypeCode))
                    || (isAType(code) && isNewRecord)) {
                if (isAType(code) && isNewRecord && status.intValue() == 1 && triggerStatus.intValue() == 1) {
                    balance.setValue("leave_future_balance", balance.getDouble("leave_future_balance") - pendingMinutes);
                } else {
                    balance.setValue("leave_future_balance", balance.getDouble("leave_future_balance") + remainingMinutes);
                }
            } else {
                balance.setValue("leave_future_balance", balance.getDouble("leave_future_balance") - pendingMinutes);
            }
        }

        // update
        baseDao.update(balance);
        // Returns the updated balance entity to createRecordLog, which does not use it.
        return balance;
    }


    /**
     * @param obj        {staff_uuid, leave_type_uuid, leave_transaction_type_uuid, leave_transaction_type_code
     *                   , additionalParams(fse): changed_leave_transaction_record_uuid , source_table_uuid &&
     *                   source_record_uuid}
     * @return
     * @throws BaseException
     */
    @Override
    public Object getProviders(Object obj) throws BaseException {
        // The input carries the lookup keys; the staff is resolved here rather than trusted from
        // the input.
        FieldSetEntity fse = (FieldSetEntity) obj;

        // check parameters
        if (StringUtils.isEmpty(fse.getString("leave_transaction_type_uuid"))
                || StringUtils.isEmpty(fse.getString("leave_transaction_type_code"))) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }

        String code = fse.getString("leave_transaction_type_code");

        // get staff info
        List<FieldSetEntity> result = null;
        FieldSetEntity staff = null;
        // Without staff_uuid the current user's staff is used; otherwise the staff row whose
        // user_id equals staff_uuid; no staff stops the lookup.
        if (StringUtils.isEmpty(fse.getString("staff_uuid"))) {
            SystemUser user = SpringMVCContextHolder.getCurrentUser();
            staff = user.getCurrentStaff();
        } else {
            staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{fse.getString("staff_uuid")}, false);
        }

        if (CheckUtil.isEmpty(staff))
            ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_STAFF_FOUND);

        // The shared timestamp bounds the effective/expiry window used by the TAKEN queries.
        String now = ValueUtil.getSystemUTCDateTime();
        StringBuffer sb = new StringBuffer();
        // TAKEN takes every effective, unexpired, unlocked A-type non-CANCEL record in status 5 or
        // 6 that still has free minutes (remaining above pending), latest expiry first.
        if ("TAKEN".equals(code)) {
            sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
            sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
            sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
            sb.append("tr.updated_utc_datetime, ");
            sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
            sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
            sb.append("tt.updated_utc_datetime ");
            sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
            sb.append("WHERE tr.staff_uuid = ? AND tr.leave_type_uuid = ? AND tr.leave_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? AND (tr.effective_utc_datetime <= ? OR tr.effective_utc_datetime IS NULL) AND (tr.expired_utc_datetime > ? OR tr.expired_utc_datetime IS NULL) ");
            sb.append("AND tt.calculation_method = 'A' AND tt.leave_transaction_type_code <> 'CANCEL' AND tr.remaining_minutes > tr.pending_minutes AND tr.is_locked = '0' AND (tr.approval_status = 5 OR tr.approval_status = 6) ");
            sb.append("ORDER BY tr.expired_utc_datetime DESC "); // desc

            DataTableEntity transactionRecordDt = baseDao.listTable(sb.toString(), new Object[]{
                    staff.getString("user_id")
                    , fse.getString("leave_type_uuid")
                    , staff.getString("org_level_uuid")
                    , now
                    , now
            });

            // When no record has free minutes, a union of records already short (remaining below
            // pending, no date window) and records exactly used up (remaining equal to pending,
            // within the window) is searched instead.
            if (CheckUtil.isEmpty(transactionRecordDt)) {
                // no record has enough balance
                sb.setLength(0);
                sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
                sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
                sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
                sb.append("tr.updated_utc_datetime, ");
                sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
                sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
                sb.append("tt.updated_utc_datetime ");
                sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
                sb.append("WHERE tr.staff_uuid = ? AND tr.leave_type_uuid = ? AND tr.leave_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? ");
                sb.append("AND tt.calculation_method = 'A' AND tt.leave_transaction_type_code <> 'CANCEL' AND tr.remaining_minutes < pending_minutes AND is_locked = '0' ");
                sb.append("UNION ");
                sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
                sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
                sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
                sb.append("tr.updated_utc_datetime, ");
                sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
                sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
                sb.append("tt.updated_utc_datetime ");
                sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
                sb.append("WHERE tr.staff_uuid = ? AND tr.leave_type_uuid = ? AND tr.leave_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? AND (tr.effective_utc_datetime <= ? OR tr.effective_utc_datetime IS NULL) AND (tr.expired_utc_datetime > ? OR tr.expired_utc_datetime IS NULL) ");
                sb.append("AND tt.calculation_method = 'A' AND tt.leave_transaction_type_code <> 'CANCEL' AND tr.remaining_minutes = pending_minutes AND is_locked = '0' ");
                sb.append("ORDER BY expired_utc_datetime DESC ");

                // The eight values fill the placeholders in order: staff, leave type and org level
                // for the first query, then those three plus now twice for the second.
                transactionRecordDt = baseDao.listTable(sb.toString(), new Object[]{
                        staff.getString("user_id")
                        , fse.getString("leave_type_uuid")
                        , staff.getString("org_level_uuid")
                        , staff.getString("user_id")
                        , fse.getString("leave_type_uuid")
                        , staff.getString("org_level_uuid")
                        , now
                        , now
                });

                // Only the first row of the fallback is kept; as the sole provider it is also the
                // last one, so addTransactionRecord charges the whole amount to it.
                if (!CheckUtil.isEmpty(transactionRecordDt)) {
                    result = new ArrayList<>();
                    result.add(transactionRecordDt.getFieldSetEntity(0));
                }
            } else {
                List<FieldSetEntity> data = transactionRecordDt.getData();
                result = (List<FieldSetEntity>) data;
            }
        } else if ("CANCEL".equals(code)) {
            if (CheckUtil.isEmpty(fse.getString("source_table_uuid"))) {
                fse.setValue("source_table_uuid", "ess_lv_leave_application_record");
            }


            sb.setLength(0);
            sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
            sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, ");
            sb.append("tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, ");
            sb.append("tr.updated_by, tr.updated_utc_datetime, ");
            sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
            sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
            sb.append("tt.updated_utc_datetime ");
            sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
            if (fse.getString("source_table_uuid").equals("ess_lv_leave_application_record")) {
                sb.append("WHERE tr.source_record_uuid = ? AND tr.source_table_uuid = ? AND tt.uuid = tr.leave_transaction_type_uuid AND tt.leave_transaction_type_code in ");
                sb.append(SQLUtil.getValueForIn("TAKEN",
                        "ENTITLEMENT"));
                sb.append(" ");
            } else {
                sb.append("WHERE tr.source_record_uuid = ? AND tr.source_table_uuid = ? AND tt.uuid = tr.leave_transaction_type_uuid");
            }

            DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[]{
                    fse.getString("source_record_uuid")
                    , fse.getString("source_table_uuid")

            });
            // No record for the source stops the cancel before any change.
            if (CheckUtil.isEmpty(transactionRecords)) {
                ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_RECORD_NOT_FOUND);
            }
            result = new ArrayList<>();
            // ENTITLEMENT records look up the logs tied to their own latest log (isSelf); other
            // records look up every log they triggered on other records (isAll).
            for (FieldSetEntity transactionRecord : transactionRecords.getData()) {
                JSONArray referenceRecords = null;
                // get referenceRecords
                if ("ENTITLEMENT".equals(transactionRecord.getString("leave_transaction_type_code"))) {
                    // self-remove
                    transactionRecord.setValue("isSelf", 1);
                } else transactionRecord.setValue("isAll", 1);
                referenceRecords = (JSONArray) getReferenceRecords(transactionRecord);

                // A source record whose records touched nothing makes the cancel fail here.
                if (CheckUtil.isEmpty(referenceRecords)) {
                    ExceptionUtil.throwBaseException(LeaveCode.LEAVE_TRANSACTION_RECORD_NOT_FOUND);
                }

                // Each reference record is tagged with the record that touched it, which the
                // cancel branch of addTransactionRecord reads; the same record can be added more
                // than once.
                for (FieldSetEntity referenceRecord : referenceRecords.toArray(new FieldSetEntity[0])) {
                    // give trigger-transaction-record
                    referenceRecord.setValue("triggerTransactionRecord", transactionRecord);

                    result.add(referenceRecord);
                }
            }
        } else if ("FORFEIT".equals(code)) {
            // direct get one exists transaction-record
            FieldSetEntity transactionRecord = null;

            sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
            sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
            sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
            sb.append("tr.updated_utc_datetime, ");
            sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
            sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
            sb.append("tt.updated_utc_datetime ");
            sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
            sb.append("WHERE tr.uuid = ? AND tr.staff_uuid = ? AND tr.leave_transaction_type_uuid = tt.uuid ");
            sb.append("ORDER BY tr.expired_utc_datetime DESC "); // desc

            DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[]{
                    fse.getString("changed_leave_transaction_record_uuid")
                    , staff.getString("user_id")

            });

            transactionRecord = CheckUtil.isEmpty(transactionRecords) ? null : transactionRecords.getFieldSetEntity(0);
            result = new ArrayList<>();
            if (!CheckUtil.isEmpty(transactionRecord)) {
                result.add(transactionRecord);
            }
        } else if ("BROUGHT_FORWARD".equals(code)) {
            // direct get one exists transaction-record
            FieldSetEntity transactionRecord = null;

            sb.append("SELECT tr.leave_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.leave_type_uuid, tr.leave_transaction_type_uuid, tr.start_utc_datetime, tr.start_time_time_zone, tr.end_utc_datetime, ");
            sb.append("tr.end_time_time_zone, tr.leave_period, tr.number_of_day, tr.number_of_minutes, tr.total_minutes, tr.remaining_minutes, tr.pending_minutes, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, ");
            sb.append("tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, tr.standard_working_hour, tr.org_level_uuid, tr.remarks, tr.created_by, tr.created_utc_datetime, tr.updated_by, ");
            sb.append("tr.updated_utc_datetime, ");
            sb.append("tt.leave_transaction_type_id, tt.uuid, tt.leave_transaction_type_name, tt.leave_transaction_type_code, tt.leave_transaction_type_description, tt.approval_flow_template_uuid, tt.leave_transaction_type_property_group_uuid, ");
            sb.append("tt.leave_type_uuid, tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default, tt.apply_instruction_text, tt.org_level_uuid, tt.remarks, tt.created_by, tt.created_utc_datetime, tt.updated_by, ");
            sb.append("tt.updated_utc_datetime ");
            sb.append("FROM ess_lv_leave_transaction_record AS tr, ess_lv_leave_transaction_type AS tt ");
            sb.append("WHERE tr.uuid = ? AND tr.staff_uuid = ? AND tr.leave_transaction_type_uuid = tt.uuid ");
            sb.append("ORDER BY tr.expired_utc_datetime DESC "); // desc

            DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[]{
                    fse.getString("changed_leave_transaction_record_uuid")
                    , staff.getString("user_id")

            });

            transactionRecord = CheckUtil.isEmpty(transactionRecords) ? null : transactionRecords.getFieldSetEntity(0);
            result = new ArrayList<>();
            if (!CheckUtil.isEmpty(transactionRecord)) {
                result.add(transactionRecord);
            }
        } else {
            // All other codes, including the A-type ones, have no provider lookup and are refused.
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
        }

        // An empty result is reported as an unknown failure for CANCEL and as insufficient balance
        // for every other code, so callers never receive an empty list.
        if (CheckUtil.isEmpty(result)) {
            if ("CANCEL".equals(code)) {
                ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
            } else
                ExceptionUtil.throwBaseException(LeaveCode.LEAVE_BALANCE_NOT_ENOUGH);
        }

        return result;
    }


    /**
     * @param obj {
     *            if isApplication == 1 { uuid (isAll = 1 , isDirect = 1) }
     *            else { uuid, isAll = 1 || isSelf = 1 }
     *            }
     * @return
     */
    @Override
    public Object getReferenceRecords(Object obj) throws BaseException {
        // The input's flags are passed through unchanged to whichever lookup is chosen.
        FieldSetEntity fse = (FieldSetEntity) obj;


        Object result = null;
        // isApplication "1" treats uuid as an application record uuid; otherwise uuid is a
        // transaction record uuid.
        if ("1".equals(fse.getString("isApplication"))) {
            result = getReferenceRecordsByApplication(obj);
        } else {
            result = getReferenceRecordsByTransactionRecord(obj);
        }

        return result;
    }

    /**
     * Builds, inserts and applies one log entry for a record: after values always come from the
     * record, before values either from the record itself (new record) or from its previous log.
     */
    private FieldSetEntity createRecordLog(FieldSetEntity record, String now, boolean isNewRecord
            , int triggerStatus, String triggerLogId, String triggerTransactionTypeCode) throws BaseException {
        FieldSetEntity recordLog = new FieldSetEntity();
        recordLog.setTableName("ess_lv_leave_transaction_record_log");

        // The log's own uuid doubles as its trigger log when none is given, so the first log of a
        // chain points to itself.
        String uuid = UUID.randomUUID().toString();
        if (StringUtils.isEmpty(triggerLogId)) {
            triggerLogId = uuid;
        }
        recordLog.setValue("uuid", uuid);
        recordLog.setValue("staff_uuid", record.getString("staff_uuid"));
        recordLog.setValue("after_total_minutes", record.getString("total_minutes"));
        recordLog.setValue("after_remaining_minutes", record.getString("remaining_minutes"));
        recordLog.setValue("after_pending_minutes", record.getString("pending_minutes"));
        recordLog.setValue("after_status_uuid", record.getString("approval_status"));
        recordLog.setValue("after_is_locked", record.getString("is_locked"));
        recordLog.setValue("after_effective_utc_datetime", record.getString("effective_utc_datetime"));
        recordLog.setValue("after_effective_time_zone", record.getString("effective_time_zone"));
        recordLog.setValue("after_expired_utc_datetime", record.getString("expired_utc_datetime"));
        recordLog.setValue("after_expired_time_zone", record.getString("expired_time_zone"));
        recordLog.setValue("leave_type_uuid", record.getString("leave_type_uuid"));
        recordLog.setValue("leave_transaction_type_uuid", record.getString("leave_transaction_type_uuid"));
        recordLog.setValue("changed_leave_transaction_record_uuid", record.getString("uuid"));
        recordLog.setValue("trigger_leave_transaction_record_log_uuid", triggerLogId);
        recordLog.setValue("~action~", "add");

        // A new record's before values equal its after values and it is its own trigger record;
        // correctBalance then uses the new-record cases rather than the deltas.
        if (isNewRecord) {
            recordLog.setValue("before_total_minutes", record.getString("total_minutes"));
            recordLog.setValue("before_remaining_minutes", record.getString("remaining_minutes"));
            recordLog.setValue("before_pending_minutes", record.getString("pending_minutes"));
            recordLog.setValue("before_status_uuid", record.getString("approval_status"));
            recordLog.setValue("before_is_locked", record.getString("is_locked"));
            recordLog.setValue("before_effective_utc_datetime", record.getString("effective_utc_datetime"));
            recordLog.setValue("before_effective_time_zone", record.getString("effective_time_zone"));
            recordLog.setValue("before_expired_utc_datetime", record.getString("expired_utc_datetime"));
            recordLog.setValue("before_expired_time_zone", record.getString("expired_time_zone"));

            recordLog.setValue("trigger_leave_transaction_record_uuid", record.getString("uuid"));
        } else {
            // get pre-recordLog
            FieldSetEntity previousRecordLog = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_record_log",
                    "changed_leave_transaction_record_uuid = ? ORDER BY leave_transaction_record_log_id DESC", new Object[]{
                            record.getString("uuid")
                    }, false);

            recordLog.setValue("before_total_minutes", previousRecordLog.getString("after_total_minutes"));
            recordLog.setValue("before_remaining_minutes", previousRecordLog.getString("after_remaining_minutes"));
            recordLog.setValue("before_pending_minutes", previousRecordLog.getString("after_pending_minutes"));
            recordLog.setValue("before_status_uuid", previousRecordLog.getString("after_status_uuid"));
            recordLog.setValue("before_is_locked", previousRecordLog.getString("after_is_locked"));
            recordLog.setValue("before_effective_utc_datetime", previousRecordLog.getString("after_effective_utc_datetime"));
            recordLog.setValue("before_effective_time_zone", previousRecordLog.getString("after_effective_time_zone"));
            recordLog.setValue("before_expired_utc_datetime", previousRecordLog.getString("after_expired_utc_datetime"));
            recordLog.setValue("before_expired_time_zone", previousRecordLog.getString("after_expired_time_zone"));

            recordLog.setValue("trigger_leave_transaction_record_uuid", record.getString("trigger_leave_transaction_record_uuid"));
        }
        PaddingUtil.setAddOrUpdateMessage(now, recordLog);

        // The log row is inserted before the extra keys below are set, so those keys reach
        // correctBalance without being part of the inserted row.
        baseDao.add(recordLog);

        // correct balance

        recordLog.setValue("uuid", uuid);
        recordLog.setValue("status", record.getString("approval_status"));
        recordLog.setValue("triggerStatus", triggerStatus);
        recordLog.setValue("triggerTransactionTypeCode", triggerTransactionTypeCode);
        recordLog.setValue("isNewRecord", isNewRecord);

        recordLog.setValue("leave_type_uuid", recordLog.getString("leave_type_uuid"));
        recordLog.setValue("leave_transaction_type_uuid", record.getString("leave_transaction_type_uuid"));
        recordLog.setValue("leave_transaction_type_code", record.getString("leave_transaction_type_code"));
        // Every log write moves the balance exactly once, so any record change that bypasses this
        // method also bypasses the balance.
        correctBalance(recordLog);

        return recordLog;
    }

    /**
     * 计算方式为 A 且不是 CANCEL
     *
     * @param code
     * @return
     */
    private boolean isAType(String code) {
        // With the constructor's map this is true for ENTITLEMENT, EARNED and CARRY_FORWARD and
        // false for TAKEN, FORFEIT, BROUGHT_FORWARD, CANCEL and any code not in the map.
        boolean result = "A".equals(codeAndCalMethodMap.get(code))
                && !"CANCEL".equals(code);
        return result;
    }

    /**
     * @param obj {uuid (isAll = 1 , isDirect = 1)}
     * @return
     */
    private Object getReferenceRecordsByApplication(Object obj) {
        // Finds the transaction records created from the application uuid, oldest first; none
        // returns null.
        FieldSetEntity fse = (FieldSetEntity) obj;
        Object result = null;
        StringBuffer sb = new StringBuffer();

        // get transaction-records by application
        DataTableEntity dt = baseDao.listTable("ess_lv_leave_transaction_record", "source_record_uuid = ? AND source_table_uuid = 'ess_lv_leave_application_record' ORDER BY leave_transaction_record_id ASC", new Object[]{
                fse.getString("uuid")
        });

        if (CheckUtil.isEmpty(dt)) {
            return result;
        }

        // With isDirect "1" the application's own records are returned, each carrying one merged
        // log built from the logs it triggered on other records.
        if ("1".equals(fse.getString("isDirect"))) {
            result = dt;

            for (FieldSetEntity transactionRecord : dt.getData()) {
                sb.setLength(0);
                DataTableEntity logs = null;

                String supplementSql = null;
                Object[] params = null;
                // isAll takes every such log; otherwise the logs are limited to those whose
                // trigger log is the record's latest log, which needs the third parameter.
                if ("1".equals(fse.getString("isAll"))) {
                    supplementSql = "";
                    params = new Object[]{
                            transactionRecord.getString("uuid")
                            , transactionRecord.getString("uuid")
                    };
                } else {
                    supplementSql = "AND l.trigger_leave_transaction_record_log_uuid = (SELECT uuid FROM ess_lv_leave_transaction_record_log WHERE changed_leave_transaction_record_uuid = ? ORDER BY leave_transaction_record_log_id DESC LIMIT 1) ";
                    params = new Object[]{
                            transactionRecord.getString("uuid")
                            , transactionRecord.getString("uuid")
                            , transactionRecord.getString("uuid")
                    };
                }

                sb.append("SELECT l.leave_transaction_record_log_id, l.uuid, l.staff_uuid, l.before_total_minutes, l.after_total_minutes, l.before_remaining_minutes, l.after_remaining_minutes, l.before_pending_minutes, l.after_pending_minutes, ");
                sb.append("l.before_status_uuid, l.after_status_uuid, l.before_is_locked, l.after_is_locked, l.before_effective_utc_datetime, l.after_effective_utc_datetime, l.before_effective_time_zone, l.after_effective_time_zone, ");
                sb.append("l.before_expired_utc_datetime, l.after_expired_utc_datetime, l.before_expired_time_zone, l.after_expired_time_zone, l.leave_type_uuid, l.leave_transaction_type_uuid, l.changed_leave_transaction_record_uuid, ");
                sb.append("l.trigger_leave_transaction_record_uuid, l.trigger_leave_transaction_record_log_uuid, l.org_level_uuid, l.remarks, l.created_by, l.created_utc_datetime, l.updated_by, l.updated_utc_datetime ");
                sb.append("FROM ess_lv_leave_transaction_record_log AS l ");
                sb.append("WHERE l.trigger_leave_transaction_record_uuid = ? AND l.changed_leave_transaction_record_uuid <> ? ");
                sb.append(supplementSql);
                sb.append("ORDER BY leave_transaction_record_log_id ASC ");
                logs = baseDao.listTable(sb.toString(), params);

                // A record whose logs are empty keeps no log list and is still part of the
                // returned table.
                if (CheckUtil.isEmpty(logs)) {
                    continue;
                }

                // The merged log keeps the latest entry's after values and the first entry's
                // before values, e.g. entries pending 0 to 200 and 200 to 480 give before 0 and
                // after 480.
                FieldSetEntity newLog = logs.getFieldSetEntity(logs.getData().size() - 1);
                FieldSetEntity firstLog = logs.getFieldSetEntity(0);
                newLog.setValue("before_pending_minutes", firstLog.getString("before_pending_minutes"));
                newLog.setValue("before_remaining_minutes", firstLog.getString("before_remaining_minutes"));

                JSONArray newLogs = new JSONArray();
                newLogs.add(newLog);
                transactionRecord.setValue("ess_lv_leave_transaction_record_log", newLogs);
            }
        } else {
            // Otherwise each application record is handled as a transaction record, with the
            // input's flags copied onto it by ValueUtil.copyParams, and all their reference
            // records are gathered into one array.
            JSONArray array = new JSONArray();
            for (FieldSetEntity directTransactionRecord : dt.getData()) {
                fse.setValue("uuid", directTransactionRecord.getString("uuid"));
                ValueUtil.copyParams(fse, directTransactionRecord);
                JSONArray referenceRecords = (JSONArray) getReferenceRecordsByTransactionRecord(directTransactionRecord);
                if (!CheckUtil.isEmpty(referenceRecords)) {
                    array.addAll(referenceRecords);
                }
            }

            // An empty gathered array returns null rather than an empty array.
            if (!CheckUtil.isEmpty(array)) {
                result = array;
            }
        }

        return result;
    }

    /**
     * @param obj { uuid(*) && isAll  && isSelf }
     * @return JSONArray JSONArray<FieldSetEntity>
     * ONE<
     * ...., (transaction-record)
     * ess_lv_leave_transaction_record_log : JSONArray<FieldSetEntity> ONE<
     * ...., (leaveTransactionRecord-log)
     * >
     * >
     */
    private Object getReferenceRecordsByTransactionRecord(Object obj) {
        // Returns the records changed by logs that the given record triggered, each with a single
        // merged log; the uuid is required in every mode.
        FieldSetEntity fse = (FieldSetEntity) obj;


        String supplementSql = null;
        Object[] params = null;
        // isAll: logs on other records; isSelf: logs tied to the record's latest log, possibly
        // including the record's own; neither: both conditions together.
        if ("1".equals(fse.getString("isAll"))) {
            supplementSql = "AND l.changed_leave_transaction_record_uuid <> ? ";
            params = new Object[]{
                    fse.getString("uuid")
                    , fse.getString("uuid")
            };
        } else if ("1".equals(fse.getString("isSelf"))) {
            supplementSql = "AND l.trigger_leave_transaction_record_log_uuid = (SELECT uuid FROM ess_lv_leave_transaction_record_log WHERE changed_leave_transaction_record_uuid = ? ORDER BY leave_transaction_record_log_id DESC LIMIT 1) ";
            params = new Object[]{
                    fse.getString("uuid")
                    , fse.getString("uuid")
            };
        } else {
            supplementSql = "AND l.changed_leave_transaction_record_uuid <> ? AND l.trigger_leave_transaction_record_log_uuid = (SELECT uuid FROM ess_lv_leave_transaction_record_log WHERE changed_leave_transaction_record_uuid = ? ORDER BY leave_transaction_record_log_id DESC LIMIT 1) ";
            params = new Object[]{
                    fse.getString("uuid")
                    , fse.getString("uuid")
                    , fse.getString("uuid")
            };
        }

        StringBuffer sb = new StringBuffer();


        sb.append("SELECT l.leave_transaction_record_log_id, l.uuid, l.staff_uuid, l.before_total_minutes, l.after_total_minutes, l.before_remaining_minutes, l.after_remaining_minutes, l.before_pending_minutes, l.after_pending_minutes, ");
        sb.append("l.before_status_uuid, l.after_status_uuid, l.before_is_locked, l.after_is_locked, l.before_effective_utc_datetime, l.after_effective_utc_datetime, l.before_effective_time_zone, l.after_effective_time_zone, ");
        sb.append("l.before_expired_utc_datetime, l.after_expired_utc_datetime, l.before_expired_time_zone, l.after_expired_time_zone, l.leave_type_uuid, l.leave_transaction_type_uuid, l.changed_leave_transaction_record_uuid, ");
        sb.append("l.trigger_leave_transaction_record_uuid, l.trigger_leave_transaction_record_log_uuid, l.org_level_uuid, l.remarks, l.created_by, l.created_utc_datetime, l.updated_by, l.updated_utc_datetime ");
        sb.append("FROM ess_lv_leave_transaction_record_log AS l ");
        sb.append("WHERE l.trigger_leave_transaction_record_uuid = ? ");
        sb.append(supplementSql);
        sb.append("ORDER BY leave_transaction_record_log_id ASC ");


        DataTableEntity logs = null;
        JSONArray result = null;

        logs = baseDao.listTable(sb.toString(), params);

        // No matching logs returns null, which callers test with CheckUtil.isEmpty.
        if (CheckUtil.isEmpty(logs)) {
            return result;
        }

        result = new JSONArray();

        // group logs by changed_leave_transaction_record_uuid
        Map<String, JSONArray> logsByRecord = new HashMap<>();
        for (FieldSetEntity log : logs.getData()) {
            String uuid = log.getString("changed_leave_transaction_record_uuid");
            JSONArray recordLogs = null;
            if ((recordLogs = logsByRecord.get(uuid)) == null) {
                recordLogs = new JSONArray();
                logsByRecord.put(uuid, recordLogs);
            }
            recordLogs.add(log);
        }

        for (Map.Entry<String, JSONArray> entry : logsByRecord.entrySet()) {
            String uuid = entry.getKey();
            // Each changed record is reloaded from the table so the caller adjusts current values,
            // not the values at log time.
            FieldSetEntity transactionRecord = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_record",
                    "uuid = ?", new Object[]{
                            uuid
                    }, false);

            JSONArray values = entry.getValue();
            JSONArray newLogs = new JSONArray();
            // Same merge as for applications: the latest log's after values with the first log's
            // before_pending and before_remaining, so one log describes the full change.
            FieldSetEntity newLog = (FieldSetEntity) values.get(values.size() - 1);
            FieldSetEntity firstLog = (FieldSetEntity) values.get(0);
            newLog.setValue("before_pending_minutes", firstLog.getString("before_pending_minutes"));
            newLog.setValue("before_remaining_minutes", firstLog.getString("before_remaining_minutes"));
            newLogs.add(newLog);

            transactionRecord.setValue("ess_lv_leave_transaction_record_log", newLogs);

            result.add(transactionRecord);
        }

        // Each array element is a record entity holding its merged log under
        // ess_lv_leave_transaction_record_log, which callers read with logs.get(logs.size() - 1).
        return result;
    }


}
