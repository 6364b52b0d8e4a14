/*
 * Keeps claim transaction records, their append-only logs and the per-staff claim balance in step.
 * addTransactionRecord inserts a record and then either lets an adding (A) record refill older A
 * records whose pending amount exceeds their remaining amount, or makes a reducing record draw on
 * provider records found by getProviders. Changes to existing records go through
 * modifyTransactionRecord, apart from one direct update in the cancel path; it updates the row,
 * logs the change through createRecordLog and recurses into the records that this record's logs
 * point to. Each log write calls correctBalance to fold the amount changes into the balance row.
 * Context moves between these calls in extra entity keys such as ~cstatus~, ~tstatus~, ~tcode~ and
 * triggerLogId.
 */
package com.jaldelor.ess.service.util.service.claim;

import com.alibaba.fastjson.JSONArray;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.base.org.admin.service.SerialNumberService;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.claim.idel.IClaimTransactionTypeAndRecordService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.SQLUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose only state is the injected DAOs and the static code map on the interface.
 * Per-call context therefore travels inside the FieldSetEntity arguments, and callers must set
 * those keys before calling modifyTransactionRecord.
 */
@Service
public class ClaimTransactionTypeAndRecordService implements IClaimTransactionTypeAndRecordService {

	/**
	 * Used for every read and write of the type, record, log, staff and balance tables.
	 */
	@Autowired
	public BaseDao baseDao;

	/**
	 * Only used to draw the swift_number of each new record.
	 */
	@Autowired
	SerialNumberService serialNumberService;

	// 构造函数
	public ClaimTransactionTypeAndRecordService() {
		// A:增加 D:减少
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("ENTITLEMENT", "A");
		// The map is declared on the interface, so this instance fills a table shared by all
		// users, and isAType, correctBalance and the code checks depend on it. Any code missing
		// here is rejected by addTransactionRecord and modifyTransactionRecord.
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("EARNED", "A");
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("TAKEN", "D");
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("FORFEIT", "D");
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("BROUGHT_FORWARD", "D");
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("CARRY_FORWARD", "A");
		// CANCEL maps to "A", but isAType excludes it, so a CANCEL record takes the reducing
		// branch of addTransactionRecord and correctBalance's generic delta branch.
		IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.put("CANCEL", "A");
	}

	/**
	 * Returns the type row for a claim type and transaction type code, or whatever the DAO gives
	 * when nothing matches. The argument must be a FieldSetEntity.
	 */
	@Override
	public Object getTransactionType(Object obj) throws BaseException {
		FieldSetEntity fse =  (FieldSetEntity) obj;
		FieldSetEntity result = null;
	
		// The ascending id order puts the earliest defined type first when the same code exists
		// more than once for a claim type.
		result = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "claim_type_uuid = ? AND claim_transaction_type_code = ? ORDER BY claim_transaction_type_id ASC",
				new Object[] { fse.getString("claim_type_uuid"), fse.getString("claim_transaction_type_code") }, false);

		return result;
	}

	@Override
	public Object getTransactionRecordList(Object obj) throws BaseException {
		return null;
	}

	@Override
	public Object getTransactionRecordDetails(Object obj) throws BaseException {
		return null;
	}

	/**
	 * Inserts one transaction record and applies its effect: it validates against the type row,
	 * fills defaults, stores the row, logs it (which also updates the balance), then distributes
	 * the amount. For A types it refills older A records; for every other code it takes from
	 * providers. Returns the same entity, now pointing at the record table and carrying the stored
	 * uuid.
	 */
	@Override
	public Object addTransactionRecord(Object obj) throws BaseException {
		// 1.param check & change
		FieldSetEntity fse = (FieldSetEntity) obj;
		// A single UTC timestamp serves the default period, the default effective time, the lock
		// check and every log written in this call.
		String now = ValueUtil.getSystemUTCDateTime();
		ZonedDateTime date = ValueUtil.getZonedDateTime(now);

		// The type is resolved by uuid, not by code, so the caller must send
		// claim_transaction_type_uuid.
		FieldSetEntity transactionType = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "uuid = ?",
				new Object[] { fse.getString("claim_transaction_type_uuid") }, false);
		if (CheckUtil.isEmpty(transactionType)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_NOT_FOUND);
		}
		// A caller-supplied claim_type_uuid must agree with the type's own; when it is empty it is
		// filled from the type, so later queries always have it.
		if (!CheckUtil.isEmpty(fse.getString("claim_type_uuid"))) {
			if (!transactionType.getString("claim_type_uuid").equals(fse.getString("claim_type_uuid"))) {
				ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_ERROR);
			}
		} else {
			fse.setValue("claim_type_uuid", transactionType.getString("claim_type_uuid"));
		}

		String code = transactionType.getString("claim_transaction_type_code");
		fse.setValue("claim_transaction_type_code", code);
		// A zero total passes this check, while a negative or missing total is rejected. The later
		// negate check relies on this.
		if (CheckUtil.isEmpty(fse.getString("total_amount")) || fse.getDouble("total_amount") < 0) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TOTAL_AMOUNT_ERROR);
		}

		// 处理A类 有已用金额 审批状态只能是申请中或已通过（没有审批状态时由下面的参数检查报错）
		if (isAType(code) && !StringUtils.isEmpty(fse.getString("approval_status"))) {
			// A types derive their amounts here. Remaining starts at the total. Under status 1 the
			// pending amount is the negated total (100 gives pending -100); under status 6 it is
			// 0. For reducing codes the caller must send pending_amount and remaining_amount,
			// because both are parsed as BigDecimal further down.
			fse.setValue("remaining_amount", fse.getValue("total_amount"));
			if (fse.getString("approval_status").equals("1")) {
				fse.setValue("pending_amount", -fse.getDouble("total_amount"));
			} else if (fse.getString("approval_status").equals("6")) {
				fse.setValue("pending_amount", 0);
			} else {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
			}
		}

		// This check runs after the A block. An unknown code makes isAType false, so that block is
		// skipped and the error here is the one raised.
		if (!IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.containsKey(code)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_CODE_NOT_FOUND);
		}
		// An empty approval_status skipped the A block above and is reported here as a missing
		// parameter.
		if (StringUtils.isEmpty(fse.getString("approval_status"))) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		// The incoming entity is reused as the row to insert, so every key the caller put on it
		// travels to baseDao.add.
		fse.setTableName("ess_clm_claim_transaction_record");
		fse.setValue("uuid", UUID.randomUUID().toString());
		fse.setValue("~action~", "add");

		// Without a period, the current UTC month is used in yyyyMM form, for example 202401 for a
		// January timestamp.
		String period = fse.getString("claim_period");
		if (StringUtils.isEmpty(period)) {
			period = date.format(DateTimeFormatter.ofPattern("yyyyMM"));
		}

		// 创建swift number
		String serialNumber = this.serialNumberService.createSerialNumber("claim_transaction_record_swift_number");
		// The swift number is drawn after all validation, so a rejected request does not consume a
		// serial number.
		fse.setValue("swift_number", serialNumber);

		fse.setValue("claim_period", period);
		// A missing effective time means effective now, with time zone 0.
		if (StringUtils.isEmpty(fse.getString("effective_utc_datetime"))) {
			fse.setValue("effective_utc_datetime", now);
			fse.setValue("effective_time_zone", 0);
		}
		// A missing expiry is stored as null, with time zone 0, so getProviders treats the record
		// as never expiring.
		if (StringUtils.isEmpty(fse.getString("expired_utc_datetime"))) {
			fse.setValue("expired_utc_datetime", null);
			fse.setValue("expired_time_zone", 0);
		}

		// The record is locked only when its expiry is already in the past at insert time. Locked
		// records are excluded by the A refill query and by the TAKEN provider queries.
		if (CheckUtil.isEmpty(fse.getString("expired_utc_datetime"))) {
			fse.setValue("is_locked", 0);
		} else if (ValueUtil.getZonedDateTime(fse.getString("expired_utc_datetime")).isBefore(ValueUtil.getZonedDateTime(now))) {
			fse.setValue("is_locked", 1);
		} else {
			fse.setValue("is_locked", 0);
		}

		// Uses the same now as the rest of the call, so the record's own timestamp and its log
		// timestamp match.
		PaddingUtil.setAddOrUpdateMessage(now, fse);

		// All three amounts are rounded to 4 decimals half up, for example 12.34565 becomes
		// 12.3457. pending_amount and remaining_amount must be non-null by now.
		fse.setValue("total_amount", new BigDecimal(fse.getString("total_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));
		fse.setValue("pending_amount", new BigDecimal(fse.getString("pending_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));
		fse.setValue("remaining_amount", new BigDecimal(fse.getString("remaining_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));

		String uuid = baseDao.add(fse);
		// The stored uuid is written back because the log created next, and every
		// trigger_claim_transaction_record_uuid set below, refer to it. Creating that log also
		// runs correctBalance, so the balance moves before any older record is changed.
		fse.setValue("uuid", uuid);

		// 生成日志
		FieldSetEntity recordLog = createRecordLog(fse, now, true, fse.getInteger("approval_status"), null, transactionType.getString("claim_transaction_type_code"));

		// 3 check balance
		if (isAType(code)) {
			// 4.分配
			StringBuffer sb = new StringBuffer();
			// Finds this staff member's unlocked records of the same transaction type whose
			// remaining amount is below their pending amount. These are the shortfalls a new A
			// record can refill, taken latest expiry first.
			sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
			sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
			sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
			sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
			sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
			sb.append("WHERE tr.staff_uuid = ? AND tr.claim_type_uuid = ? AND tr.claim_transaction_type_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid AND tr.remaining_amount < pending_amount AND tr.is_locked = '0' ");
			sb.append("ORDER BY tr.expired_utc_datetime DESC ");
			DataTableEntity transactionRecords = baseDao.listTable(sb.toString(),
					new Object[] { fse.getString("staff_uuid"), fse.getString("claim_type_uuid"), fse.getString("claim_transaction_type_uuid") });

			// Runs only for A types. totalRemainAmount is the part of the new record not yet
			// handed out, and the loop stops once it reaches zero or below.
			if (!CheckUtil.isEmpty(transactionRecords)) {
				BigDecimal totalRemainAmount = new BigDecimal(fse.getString("remaining_amount"));
				for (int i = 0; i < transactionRecords.getData().size(); i++) {
					if (totalRemainAmount.doubleValue() <= 0) {
						break;
					}
					FieldSetEntity oldRecord = transactionRecords.getFieldSetEntity(i);
					// These keys are what modifyTransactionRecord requires. The older record keeps
					// its own status as ~cstatus~, and the new record's status becomes ~tstatus~.
					oldRecord.setValue("trigger_claim_transaction_record_uuid", fse.getString("uuid"));
					oldRecord.setValue("~cstatus~", oldRecord.getObject("approval_status"));
					oldRecord.setValue("~tstatus~", fse.getObject("approval_status"));
					oldRecord.setValue("~tcode~", transactionType.getString("claim_transaction_type_code"));
					oldRecord.setValue("triggerLogId", recordLog.getString("uuid"));

					// sum is what is left of the new amount after covering this record's gap. With
					// remaining 20, pending 50 and 100 still unassigned, sum = 20 - 50 + 100 = 70.
					BigDecimal sum = new BigDecimal(oldRecord.getString("remaining_amount")).subtract(new BigDecimal(oldRecord.getString("pending_amount"))).add(totalRemainAmount);
					// Under status 1 nothing is written, and totalRemainAmount is not reduced, so
					// every older record is visited but only tagged in memory.
					if (fse.getString("approval_status").equals("1")) {
						continue;
					} else if (fse.getString("approval_status").equals("6")) {
						// If sum is negative the gap cannot be covered in full. For example,
						// remaining 0, pending 90 and 70 available give sum -20, so the old
						// remaining becomes 90 - 20 = 70 and the new record keeps 0. Otherwise the
						// old remaining is raised to its pending amount and the new record keeps
						// sum.
						if (sum.doubleValue() < 0d) {
							oldRecord.setValue("remaining_amount", new BigDecimal(oldRecord.getString("pending_amount")).add(sum));
							fse.setValue("remaining_amount", 0);
						} else {
							oldRecord.setValue("remaining_amount", oldRecord.getDouble("pending_amount"));
							fse.setValue("remaining_amount", sum.setScale(4, BigDecimal.ROUND_HALF_UP));
						}
						// Each refill is persisted and logged separately, so the balance is
						// corrected once per older record.
						modifyTransactionRecord(oldRecord);
					} else {
						ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
					}

					// The new record is saved again after each older record so its reduced
					// remaining amount is logged too. It is its own trigger, with ~cstatus~ and
					// ~tstatus~ both equal to its status.
					fse.setValue("trigger_claim_transaction_record_uuid", fse.getString("uuid"));
					fse.setValue("~cstatus~", fse.getObject("approval_status"));
					fse.setValue("~tstatus~", fse.getObject("approval_status"));
					fse.setValue("~tcode~", transactionType.getString("claim_transaction_type_code"));
					fse.setValue("triggerLogId", recordLog.getString("uuid"));
					modifyTransactionRecord(fse);

					// A negative sum ends the loop at the next check.
					totalRemainAmount = sum;
				}
			}
		} else {
			// D:减少
			// 消耗类型 查找A类型最新记录
			FieldSetEntity params = new FieldSetEntity();
			// getProviders reads only these keys, plus any that are absent and treated as empty,
			// such as staff_uuid, which falls back to the current user.
			params.setTableName("a");
			params.setValue("claim_type_uuid", fse.getString("claim_type_uuid"));
			params.setValue("claim_transaction_type_uuid", fse.getString("claim_transaction_type_uuid"));
			params.setValue("claim_transaction_type_code", code);
			params.setValue("staff_uuid", fse.getString("staff_uuid"));
			params.setValue("source_table_uuid", fse.getString("source_table_uuid"));
			params.setValue("source_record_uuid", fse.getString("source_record_uuid"));
			params.setValue("changed_claim_transaction_record_uuid", fse.getString("changed_claim_transaction_record_uuid"));

			// Always a non-empty list: getProviders raises an error instead of returning an empty
			// result. Each CANCEL entry carries triggerTransactionRecord and a one-element log
			// array.
			List<FieldSetEntity> providers = (List<FieldSetEntity>) getProviders(params);

			// difference starts as the negated total and is the amount still to be taken. It is
			// raised by each provider's free amount until it is zero or above.
			BigDecimal difference = new BigDecimal(fse.getString("total_amount")).negate(); // -totalAmount
			if (difference.doubleValue() > 0d) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
			}

			// Keyed by record uuid so a record reached through several CANCEL triggers gets its
			// trigger tags and status once. Later copies only swap in their own trigger record and
			// log onto the first instance.
			Map<String, FieldSetEntity> providerMap = new HashMap<>();

			for (int i = 0; i < providers.size(); i++) {
				FieldSetEntity provider = providers.get(i);
				// A duplicate replaces provider with the stored instance, so the CANCEL handling
				// below works on that one object, using the duplicate's trigger record and log.
				if (providerMap.containsKey(provider.getString("uuid"))) {
					// 处理添加记录的数据
					FieldSetEntity triggerTransactionRecord = (FieldSetEntity) provider.getValue("triggerTransactionRecord");
					JSONArray logs = (JSONArray) provider.getValue("ess_clm_claim_transaction_record_log");

					provider = providerMap.get(provider.getString("uuid"));

					provider.setValue("triggerTransactionRecord", triggerTransactionRecord);
					provider.setValue("ess_clm_claim_transaction_record_log", logs);

				} else {
					// 结束已存在数据 后续执行添加数据
					providerMap.put(provider.getString("uuid"), provider);
					// The first sight of a provider tags it with the keys modifyTransactionRecord
					// needs, and points triggerLogId at the new record's log.
					provider.setValue("trigger_claim_transaction_record_uuid", fse.getString("uuid"));

					// A provider whose approval_status equals the string "1" takes the new
					// record's ~tstatus~, or 2 when that key is absent. Any other provider keeps
					// its own status, so its approval_status is unchanged by the update.
					if ("1".equals(provider.getValue("approval_status"))) {
						provider.setValue("~cstatus~", CheckUtil.isEmpty(fse.getInteger("~tstatus~")) ? 2 : fse.getInteger("~tstatus~"));
					} else {
						provider.setValue("~cstatus~", provider.getValue("approval_status"));
					}

					// ~tstatus~ carries the new record's approval status into
					// modifyTransactionRecord and on into the log's triggerStatus.
					provider.setValue("~tstatus~", fse.getInteger("approval_status"));
					provider.setValue("~tcode~", transactionType.getString("claim_transaction_type_code"));
					provider.setValue("triggerLogId", recordLog.getString("uuid"));
				}

				// CANCEL reverses what the cancelled record's log chain did to each provider and
				// then moves to the next provider. It never reaches the take-from-providers
				// arithmetic below.
				if ("CANCEL".equals(code)) {
					JSONArray logs = (JSONArray) provider.getValue("ess_clm_claim_transaction_record_log");
					// The single log attached by the reference lookup spans the whole chain: its
					// before values come from the first log and its after values from the last.
					FieldSetEntity log = (FieldSetEntity) logs.get(logs.size() - 1);
					FieldSetEntity triggerTransactionRecord = (FieldSetEntity) provider.getObject("triggerTransactionRecord");

					// 作废数据逻辑处理
					if (fse.getString("approval_status").equals("1") && triggerTransactionRecord.getString("approval_status").equals("5")) {
						// 作废数据流程
						difference = new BigDecimal(log.getString("before_remaining_amount")).subtract(new BigDecimal(log.getString("after_remaining_amount")));
						// This reverses a confirmed take. If the log shows remaining going from 80
						// to 50, difference is 30 and the provider's pending amount drops by 30.
						provider.setValue("pending_amount", new BigDecimal(provider.getString("pending_amount")).subtract(difference));
					} else if (fse.getString("approval_status").equals("6") && (triggerTransactionRecord.getString("approval_status").equals("1") || triggerTransactionRecord.getBoolean("permit"))) {
						// This reverses a reservation. If the log shows pending going from 10 to
						// 40, difference is -30, and adding it brings pending back down by 30.
						difference = new BigDecimal(log.getString("before_pending_amount")).subtract(new BigDecimal(log.getString("after_pending_amount")));
						provider.setValue("pending_amount", new BigDecimal(provider.getString("pending_amount")).add(difference));

						// 非作废操作 变更记录为已通过
						if (triggerTransactionRecord.getString("approval_status").equals("1")) {
							// A trigger record still in status 1 is moved to status 5 and marked
							// permit directly through the DAO, so this change writes no log and
							// makes no balance correction.
							triggerTransactionRecord.setValue("permit", 1);
							triggerTransactionRecord.setValue("approval_status", 5);
							baseDao.update(triggerTransactionRecord);
						}
					} else {
						ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
					}
					// Runs once per list entry, so a provider listed under several trigger records
					// is updated and logged once for each.
					modifyTransactionRecord(provider);
					continue;
				}

				// remaining - pending 数据
				// 如果未占用记录 继续判断下一条 如果已经是最后记录则继续
				BigDecimal remainingMinusPending = new BigDecimal(provider.getString("remaining_amount")).subtract(new BigDecimal(provider.getString("pending_amount")));
				// Providers with nothing free are skipped, except the last one, which must absorb
				// whatever is still owed.
				if (remainingMinusPending.doubleValue() <= 0 && i + 1 < providers.size()) {
					continue;
				}

				// Adds this provider's free amount to the running deficit. For example, a total of
				// 30 against remaining 20 and pending 5 gives 15 + (-30) = -15, which is still
				// short.
				difference = remainingMinusPending.add(difference);

				// Status 1 only reserves, by raising pending_amount. Continuing the example, the
				// first provider's pending becomes 20. A next provider with remaining 50 and
				// pending 0 gives difference 35, so its pending becomes 15 and the method returns
				// after reserving 30 in total.
				if (fse.getString("approval_status").equals("1")) {
					if (difference.doubleValue() < 0d) {
						// 没有待定部分直接从剩余部分扣除
						if (i + 1 < providers.size()) {
							// 如果不是最后条数据 则待定全部消耗完
							provider.setValue("pending_amount", provider.getString("remaining_amount"));
						} else {
							// 最后一条 则需要去掉负数然后继续更新；
							provider.setValue("pending_amount", new BigDecimal(provider.getString("remaining_amount")).subtract(difference));
						}
						// On the last provider, pending becomes remaining minus the negative
						// difference. With remaining 10 and 20 still owed, pending is 30, above
						// remaining.
						modifyTransactionRecord(provider);
					} else {
						// 只消耗待定额 已满足
						provider.setValue("pending_amount", new BigDecimal(provider.getString("remaining_amount")).subtract(difference));
						modifyTransactionRecord(provider);
						// The request is fully covered, so later providers are left untouched.
						return fse;
					}
				} else if (fse.getString("approval_status").equals("6")) {
					// Status 6 takes the amount for good by lowering remaining_amount towards
					// pending_amount. With remaining 40, pending 10 and a total of 30, difference
					// is 0 and remaining becomes 10.
					if (difference.doubleValue() < 0d) {
						// 没有待定部分直接从剩余部分扣除
						if (i + 1 < providers.size()) {
							// 如果不是最后条数据 则待定全部消耗完
							provider.setValue("remaining_amount", provider.getString("pending_amount"));
						} else {
							// 最后一条 则需要去掉负数然后继续更新；
							provider.setValue("remaining_amount", new BigDecimal(provider.getString("pending_amount")).add(difference));
						}
						modifyTransactionRecord(provider);
					} else {
						// 只消耗待定额 已满足
						provider.setValue("remaining_amount", new BigDecimal(provider.getString("pending_amount")).add(difference));
						modifyTransactionRecord(provider);
						// The amount is taken in full, so the method stops at this provider.
						return fse;
					}
				} else {
					ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
				}

			}

		}
		// Reached after the A refill, after CANCEL, or when the last provider was still short.
		return fse;
	}
	
	/**
	 * Saves a changed transaction record, logs the change and passes the effect to the records
	 * this record's logs point to, recursing through them. Requires
	 * trigger_claim_transaction_record_uuid, ~cstatus~ (the status to store), ~tstatus~ (the
	 * triggering status) and ~tcode~. Returns a freshly reloaded copy of the row carrying those
	 * keys again.
	 */
	@Override
	public Object modifyTransactionRecord(Object obj) throws BaseException {
		FieldSetEntity fse = (FieldSetEntity) obj;

		// The table is forced because provider and reference entities come from join queries or
		// other lookups.
		fse.setTableName("ess_clm_claim_transaction_record");
		// A missing key raises COMMON_DATA_MISSING before anything is written.
		String triggerTransactionRecordId = fse.getString("trigger_claim_transaction_record_uuid");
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
		
		// An empty triggerLogId makes createRecordLog use the new log's own uuid as the chain
		// root.
		String triggerLogId = fse.getString("triggerLogId");
		
		// The type must belong to the record's claim type, so claim_type_uuid must be present on
		// the entity.
		FieldSetEntity transactionType = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "uuid = ? AND claim_type_uuid = ?",
				new Object[] { fse.getString("claim_transaction_type_uuid"), fse.getString("claim_type_uuid") }, false);
		if (CheckUtil.isEmpty(transactionType)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_NOT_FOUND);
		}

		String ccode = transactionType.getString("claim_transaction_type_code");
		if (!IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.containsKey(ccode)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
		}

		// 状态变更待定为总额(A[增加]) 或者0(D[减少])
		if (cstatus == 1 && tstatus == 1) {
			// When both statuses are 1, any pending value the caller computed is replaced: A types
			// reserve their full total, and all other codes reserve nothing.
			if (isAType(ccode)) {
				fse.setValue("pending_amount", fse.getString("total_amount"));
			} else {
				fse.setValue("pending_amount", 0);
			}
		}

		// ~cstatus~ always becomes the stored approval_status.
		fse.setValue("approval_status", cstatus);
		String now = ValueUtil.getSystemUTCDateTime();
		PaddingUtil.setAddOrUpdateMessage(now, fse);

		// Amounts are rounded to 4 decimals half up and must all be present, or the BigDecimal
		// constructor fails.
		fse.setValue("total_amount", new BigDecimal(fse.getString("total_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));
		fse.setValue("pending_amount", new BigDecimal(fse.getString("pending_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));
		fse.setValue("remaining_amount", new BigDecimal(fse.getString("remaining_amount")).setScale(4, BigDecimal.ROUND_HALF_UP));

		// Logging, balance correction and propagation only happen when the update reports success;
		// otherwise the unchanged input entity is returned.
		boolean flag = baseDao.update(fse);
		if (flag) {
			// 修改现有的数据后 需给其关联的原始数据 进行数据的变更（sub事务）
			if (cstatus == 1 || cstatus == 2 || cstatus == 4) {
				// For these statuses the reference lookup is widened to every log triggered by
				// this record, instead of only the current chain.
				fse.setValue("isAll", 1);
			}

			// The lookup runs on the pre-reload entity, so flags such as isAll and isApplication
			// that it carries decide the query.
			JSONArray referenceRecords = (JSONArray) getReferenceRecords(fse);

			// Reloads the stored row so the log records database values. The reload drops every
			// extra key, which is why they are set again below.
			fse = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_record", "uuid = ?", new String[] { fse.getString("uuid") }, false);

			fse.setValue("trigger_claim_transaction_record_uuid", triggerTransactionRecordId);
			fse.setValue("claim_transaction_type_code", ccode);

			fse.setValue("~cstatus~", cstatus);
			fse.setValue("~tstatus~", tstatus);
			fse.setValue("~ccode~", ccode);
			fse.setValue("triggerLogId", triggerLogId);

			// 生成记录 并返回
			FieldSetEntity newRecordLog = createRecordLog(fse, now, false, tstatus, triggerLogId, tcode);
			// The log and its balance correction are always written. Without references the method
			// ends here.
			if (CheckUtil.isEmpty(referenceRecords)) {
				return fse;
			}

			// Status 1 does not propagate. Statuses 2 to 6 each handle references as shown below.
			if (cstatus != 1 && (cstatus == 2 || cstatus == 3 || cstatus == 4 || cstatus == 5 || cstatus == 6)) {
				for (int i = 0; i < referenceRecords.size(); i++) {
					FieldSetEntity referenceRecord = (FieldSetEntity) referenceRecords.get(i);

					JSONArray logs = (JSONArray) referenceRecord.getValue("ess_clm_claim_transaction_record_log");
					// Holds one merged log whose before and after values span all logs of that
					// reference in this chain.
					FieldSetEntity log = (FieldSetEntity) logs.get(logs.size() - 1);
					FieldSetEntity claimTransactionType = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "uuid = ?",
							new Object[] { referenceRecord.getString("claim_transaction_type_uuid") }, false);
					if (CheckUtil.isEmpty(claimTransactionType)) {
						ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_NOT_FOUND);
					}

					Integer referenceRecordStatus = referenceRecord.getInteger("approval_status");
					// The net pending change the chain caused on the reference. For a reservation
					// from 5 to 25, difference is -20.
					BigDecimal difference = new BigDecimal(log.getString("before_pending_amount")).subtract(new BigDecimal(log.getString("after_pending_amount")));

					// 关联记录也需要取消
					if (cstatus == 5) {
						// Status 5 undoes both pending and remaining on references not in status
						// 1. With difference -20, both amounts drop by 20.
						if (referenceRecordStatus == 1) {
							continue;
						} else {
							referenceRecord.setValue("pending_amount", new BigDecimal(referenceRecord.getString("pending_amount")).add(difference).setScale(4, BigDecimal.ROUND_HALF_UP));
							referenceRecord.setValue("remaining_amount", new BigDecimal(referenceRecord.getString("remaining_amount")).add(difference).setScale(4, BigDecimal.ROUND_HALF_UP));
							referenceRecord.setValue("~cstatus~", referenceRecordStatus);
						}
					} else if (cstatus == 2 || cstatus == 4) {
						// Statuses 2 and 4 give back only the reserved part, on references not in
						// status 1.
						if (referenceRecordStatus == 1) {
							continue;
						} else {
							referenceRecord.setValue("pending_amount", new BigDecimal(referenceRecord.getString("pending_amount")).add(difference).setScale(4, BigDecimal.ROUND_HALF_UP));
							referenceRecord.setValue("~cstatus~", referenceRecordStatus);
						}
					} else if (cstatus == 3) {
						// Status 3 adjusts remaining regardless of the reference's own status.
						referenceRecord.setValue("remaining_amount", new BigDecimal(referenceRecord.getString("remaining_amount"))
								.add(difference).setScale(4, BigDecimal.ROUND_HALF_UP));
						referenceRecord.setValue("~cstatus~", referenceRecordStatus);
					} else if (cstatus == 6) {
						// Status 6 leaves references untouched.
						continue;
					}
					// The reference keeps its own status and is triggered by this record under the
					// new log, and tcode carries the original trigger code down the chain.
					referenceRecord.setValue("trigger_claim_transaction_record_uuid", fse.getString("uuid"));
					referenceRecord.setValue("claim_transaction_type_code", claimTransactionType.getString("claim_transaction_type_code"));
					referenceRecord.setValue("~tstatus~", cstatus);
					referenceRecord.setValue("~tcode~", tcode);
					referenceRecord.setValue("triggerLogId", newRecordLog.getString("uuid"));

					// Recursion ends at records whose reference lookup finds nothing.
					modifyTransactionRecord(referenceRecord);
				}
			}
		}

		return fse;
	}

	/**
	 * Turns one log entry into changes on the staff member's balance row: claim_pending,
	 * claim_balance and, depending on the statuses, claim_future_balance. It expects the extra
	 * keys set by createRecordLog and returns the updated balance entity.
	 */
	@Override
	public Object correctBalance(Object obj) throws BaseException {
		FieldSetEntity fse = (FieldSetEntity) obj;

		Integer status = fse.getInteger("status");
		Integer triggerStatus = fse.getInteger("triggerStatus");
		String code = fse.getString("claim_transaction_type_code");
		String triggerTransactionTypeCode = fse.getString("triggerTransactionTypeCode");
		// isNewRecord is unboxed in the tests below, so it must be present. createRecordLog always
		// sets it.
		Boolean isNewRecord = (Boolean) fse.getObject("isNewRecord");

		if (StringUtils.isEmpty(code)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
		}
		
		// The code must be one of the mapped codes; an unmapped code yields null here.
		if (StringUtils.isEmpty(codeAndCalMethodMap.get(code))) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
		}

		BigDecimal pendingAmount = null;
		BigDecimal remainingAmount = null;

		// A new A record under status 1 moves pending by its after_pending, which is the negated
		// total, for example -100, and leaves claim_balance alone. Under trigger status 6 it adds
		// after_pending (0) and after_remaining (the total).
		if (isAType(code) && isNewRecord) {
			if (status == 1) {
				pendingAmount = new BigDecimal(fse.getString("after_pending_amount"));
				remainingAmount = new BigDecimal("0");
			} else if (triggerStatus == 6) {
				pendingAmount = new BigDecimal(fse.getString("after_pending_amount"));
				remainingAmount = new BigDecimal(fse.getString("after_remaining_amount"));
			} else {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
			}
		} else if (isAType(code) && status == 5) {
			// Status 5 on an A record removes its pending amount from both pending and balance.
			pendingAmount = new BigDecimal(fse.getString("after_pending_amount")).negate();
			remainingAmount = pendingAmount;
		} else if (isAType(code) && (status == 2 || status == 4)) {
			// Statuses 2 and 4 on an A record remove only the pending amount.
			pendingAmount = new BigDecimal(fse.getString("after_pending_amount")).negate();
			remainingAmount = new BigDecimal(0);
		} else {
			// Every other case applies the plain after-minus-before deltas. For a log with pending
			// going from 5 to 20, pendingAmount is 15 and remainingAmount is 0.
			pendingAmount = new BigDecimal(fse.getString("after_pending_amount")).subtract(new BigDecimal(fse.getString("before_pending_amount")));
			remainingAmount = new BigDecimal(fse.getString("after_remaining_amount")).subtract(new BigDecimal(fse.getString("before_remaining_amount")));
		}

		// The balance row is keyed by staff, claim type and org level, and must exist.
		FieldSetEntity balance = baseDao.getFieldSetEntityByFilter("ess_clm_claim_balance", "staff_uuid = ? AND claim_type_uuid = ? AND org_level_uuid = ?",
				new Object[] { fse.getString("staff_uuid"), fse.getString("claim_type_uuid"), fse.getString("org_level_uuid") }, false);

		// Both totals are rounded to 4 decimals half up after adding the deltas.
		balance.setValue("claim_pending", new BigDecimal(balance.getString("claim_pending")).add(pendingAmount).setScale(4, BigDecimal.ROUND_HALF_UP));
		balance.setValue("claim_balance", new BigDecimal(balance.getString("claim_balance")).add(remainingAmount).setScale(4, BigDecimal.ROUND_HALF_UP));

		// 取消流程 取消申请失败对future不做修改
		if (status != 5 && triggerStatus != 5) {
			// The future balance is left alone when either status is 5. It is lowered by the
			// pending delta unless the trigger status is 3, the trigger status is 6 for a code
			// other than CANCEL, or the record is a new A record. With pending up 15 under trigger
			// status 1, the future balance drops by 15.
			if (triggerStatus != 3 && !(triggerStatus == 6 && !"CANCEL".equals(triggerTransactionTypeCode))
					&& !(isAType(code) && isNewRecord)) {
				balance.setValue("claim_future_balance", new BigDecimal(balance.getDouble("claim_future_balance")).subtract(pendingAmount).setScale(4, BigDecimal.ROUND_HALF_UP));
			} else if (isAType(code) && isNewRecord && status ==1 && triggerStatus == 1) {
				// A new A record created under status 1: the pending delta of -100 raises the
				// future balance by 100.
				balance.setValue("claim_future_balance", new BigDecimal(balance.getString("claim_future_balance")).add(pendingAmount.negate()).setScale(4, BigDecimal.ROUND_HALF_UP));
			} else {
				// Every remaining case adds the remaining delta, for example a new A record under
				// status 6 with a total of 100 adds 100.
				balance.setValue("claim_future_balance", new BigDecimal(balance.getString("claim_future_balance")).add(remainingAmount).setScale(4, BigDecimal.ROUND_HALF_UP));
			}
		}
		
		// Written on every call, even when all deltas are zero.
		baseDao.update(balance);

		return balance;
	}

	/**
	 * Picks the records a reducing transaction draws from or reverses, based on the code: TAKEN,
	 * CANCEL, FORFEIT or BROUGHT_FORWARD. Any other code is rejected. It never returns an empty
	 * list; an empty result raises an error instead.
	 */
	@Override
	public Object getProviders(Object obj) throws BaseException {
		FieldSetEntity fse = (FieldSetEntity) obj;

		// Both the type uuid and the code are required, even though only the code chooses the
		// branch.
		if (StringUtils.isEmpty(fse.getString("claim_transaction_type_uuid")) || StringUtils.isEmpty(fse.getString("claim_transaction_type_code"))) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
		}
		String code = fse.getString("claim_transaction_type_code");
		List<FieldSetEntity> result = null;

		FieldSetEntity staff = null;
		// Without staff_uuid the current logged-in user's staff is used.
		if (StringUtils.isEmpty(fse.getString("staff_uuid"))) {
			SystemUser user = SpringMVCContextHolder.getCurrentUser();
			staff = user.getCurrentStaff();
		} else {
			// staff_uuid is matched against user_id, and user_id is what the queries below compare
			// with tr.staff_uuid.
			staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[] { fse.getString("staff_uuid") }, false);
		}
		if (CheckUtil.isEmpty(staff)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_STAFF_FOUND);
		}

		String now = ValueUtil.getSystemUTCDateTime();

		StringBuffer sb = new StringBuffer();
		if ("TAKEN".equals(code)) {
			// First choice for TAKEN: usable A records (not CANCEL) in status 5 or 6, unlocked,
			// within their effective window at now, with remaining above pending. They are ordered
			// by latest expiry, the order addTransactionRecord consumes them in.
			sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
			sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
			sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
			sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
			sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
			sb.append("WHERE tr.staff_uuid = ? AND tr.claim_type_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? AND (tr.effective_utc_datetime <= ? OR tr.effective_utc_datetime IS NULL) AND (tr.expired_utc_datetime > ? OR tr.expired_utc_datetime IS NULL) AND tt.calculation_method = 'A' AND tt.claim_transaction_type_code <> 'CANCEL' AND tr.remaining_amount > tr.pending_amount AND tr.is_locked = '0' AND (tr.approval_status = 5 OR tr.approval_status = 6) ");
			sb.append("ORDER BY tr.expired_utc_datetime DESC ");
			
			DataTableEntity transactionRecordDt = baseDao.listTable(sb.toString(),
					new Object[] { staff.getString("user_id"), fse.getString("claim_type_uuid"), staff.getString("org_level_uuid"), now, now });

			// When nothing has free amount, the fallback takes one record, either one already
			// over-reserved (remaining below pending, with no date filter) or a fully reserved one
			// within its window. The last provider then absorbs the whole shortfall.
			if (CheckUtil.isEmpty(transactionRecordDt)) {
				sb.setLength(0);
				sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
				sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
				sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
				sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
				sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
				sb.append("WHERE tr.staff_uuid = ? AND tr.claim_type_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? AND tt.calculation_method = 'A' AND tt.claim_transaction_type_code <> 'CANCEL' AND tr.remaining_amount < pending_amount AND is_locked = '0' ");
				sb.append("UNION ");
				sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
				sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
				sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
				sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
				sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
				sb.append("WHERE tr.staff_uuid = ? AND tr.claim_type_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid AND tr.org_level_uuid = ? AND (tr.effective_utc_datetime <= ? OR tr.effective_utc_datetime IS NULL) AND (tr.expired_utc_datetime > ? OR tr.expired_utc_datetime IS NULL) AND tt.calculation_method = 'A' AND tt.claim_transaction_type_code <> 'CANCEL' AND tr.remaining_amount = pending_amount AND is_locked = '0' ");
				sb.append("ORDER BY expired_utc_datetime DESC ");
				// Parameters follow the two halves of the UNION: staff, claim type and org level
				// for the first, then the same three plus now twice for the second.
				transactionRecordDt = baseDao.listTable(sb.toString(), new Object[] { staff.getString("user_id"), fse.getString("claim_type_uuid"),
						staff.getString("org_level_uuid"), staff.getString("user_id"), fse.getString("claim_type_uuid"), staff.getString("org_level_uuid"), now, now });
				if (!CheckUtil.isEmpty(transactionRecordDt)) {
					result = new ArrayList<>();
					// Only the first row is used, so the whole request lands on a single record.
					result.add(transactionRecordDt.getFieldSetEntity(0));
				}
			} else {
				result = transactionRecordDt.getData();
			}
		} else if ("CANCEL".equals(code)) {
			// Without a source table, the claim form table is assumed.
			if (CheckUtil.isEmpty(fse.getString("source_table_uuid"))) {
				fse.setValue("source_table_uuid", "ess_clm_claim_form_records");
			}

			sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
			sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
			sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
			sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
			sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");

			// For claim forms only TAKEN and ENTITLEMENT records of the form are cancelled; other
			// sources match any type.
			if (fse.getString("source_table_uuid").equals("ess_clm_claim_form_records")) {
				sb.append("WHERE tr.source_record_uuid = ? AND tr.source_table_uuid = ? AND tt.uuid = tr.claim_transaction_type_uuid AND tt.claim_transaction_type_code in " + SQLUtil.getValueForIn("TAKEN", "ENTITLEMENT") + " ");
			} else {
				sb.append("WHERE tr.source_record_uuid = ? AND tr.source_table_uuid = ? AND tt.uuid = tr.claim_transaction_type_uuid");
			}

			DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[] { fse.getString("source_record_uuid"), fse.getString("source_table_uuid") });

			// A CANCEL with no matching transaction record fails here.
			if (CheckUtil.isEmpty(transactionRecords)) {
				ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_RECORD_NOT_FOUND);
			}

			result = new ArrayList<>();

			// 查询provider 会涉及的数据范围
			for (FieldSetEntity transactionRecord : transactionRecords.getData()) {
				JSONArray referenceRecords = null;
				// ENTITLEMENT records look only at their current chain of logs, and all others at
				// every record they ever triggered. Either way, each must have at least one
				// reference.
				if ("ENTITLEMENT".equals(transactionRecord.getString("claim_transaction_type_code"))) {
					transactionRecord.setValue("isSelf", 1);
				} else {// 退回查询所有关联数据 而不是当前事务关联数据
					transactionRecord.setValue("isAll", 1);
				}
				referenceRecords = (JSONArray) getReferenceRecords(transactionRecord);

				if (CheckUtil.isEmpty(referenceRecords)) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_RECORD_NOT_FOUND);
				}

				for (FieldSetEntity referenceRecord : referenceRecords.toArray(new FieldSetEntity[] {})) {
					// The reference keeps a pointer to the record being cancelled.
					// addTransactionRecord checks its status and may promote it.
					referenceRecord.setValue("triggerTransactionRecord", transactionRecord);
					result.add(referenceRecord);
				}

			}
		} else if ("FORFEIT".equals(code)) {
			// FORFEIT works on exactly the record named by changed_claim_transaction_record_uuid
			// for this staff member, giving a list of zero or one.
			FieldSetEntity transactionRecord = null;
			// 结转过期 应该只有一个
			sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
			sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
			sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
			sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
			sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
			sb.append("WHERE tr.uuid = ? AND tr.staff_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid ");
			sb.append("ORDER BY tr.expired_utc_datetime DESC ");
			DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[] { fse.getString("changed_claim_transaction_record_uuid"), staff.getString("user_id") });

			transactionRecord = CheckUtil.isEmpty(transactionRecords) ? null : transactionRecords.getFieldSetEntity(0);

			result = new ArrayList<>();
			if (!CheckUtil.isEmpty(transactionRecord)) {
				result.add(transactionRecord);
			}
		} else if ("BROUGHT_FORWARD".equals(code)) {
			// Same lookup as FORFEIT.
			FieldSetEntity transactionRecord = null;
			// 结转过期 应该只有一个
			sb.append("SELECT tr.claim_transaction_record_id, tr.uuid, tr.swift_number, tr.staff_uuid, tr.claim_type_uuid, tr.claim_transaction_type_uuid, tr.claim_period, tr.currency_uuid, tr.total_amount, tr.remaining_amount, ");
			sb.append("tr.pending_amount, tr.approval_status, tr.is_locked, tr.effective_utc_datetime, tr.effective_time_zone, tr.expired_utc_datetime, tr.expired_time_zone, tr.source_table_uuid, tr.source_record_uuid, ");
			sb.append("tt.claim_transaction_type_id, tt.uuid, tt.claim_transaction_type_name, tt.claim_transaction_type_code, tt.claim_transaction_type_description, tt.claim_transaction_type_property_group_uuid, tt.claim_type_uuid, ");
			sb.append("tt.calculation_logic, tt.calculation_method, tt.sequence, tt.is_default ");
			sb.append("FROM ess_clm_claim_transaction_record AS tr, ess_clm_claim_transaction_type AS tt ");
			sb.append("WHERE tr.uuid = ? AND tr.staff_uuid = ? AND tr.claim_transaction_type_uuid = tt.uuid ");
			sb.append("ORDER BY tr.expired_utc_datetime DESC ");
			DataTableEntity transactionRecords = baseDao.listTable(sb.toString(), new Object[] { fse.getString("changed_claim_transaction_record_uuid"), staff.getString("user_id") });

			transactionRecord = CheckUtil.isEmpty(transactionRecords) ? null : transactionRecords.getFieldSetEntity(0);

			result = new ArrayList<>();
			if (!CheckUtil.isEmpty(transactionRecord)) {
				result.add(transactionRecord);
			}
		} else {
			// Codes without a provider rule, including the A codes, are rejected.
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
		}

		// An empty result is reported as a generic failure for CANCEL and as insufficient balance
		// for every other code.
		if (CheckUtil.isEmpty(result)) {
			if ("CANCEL".equals(code)) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
			} else {
				ExceptionUtil.throwBaseException(ClaimCode.CLAIM_BALANCE_NOT_ENOUGH);
			}
		}
		return result;
	}

	/**
	 * getReferenceRecords【获取关联数据】
	 */
	@Override
	public Object getReferenceRecords(Object obj) throws BaseException {
		/** 
		* 1.如果是来源于单据的查询 则isApplication传入是1 
		* 1.1	isDirect和isAll同时为1 以当前查询的交易记录为准
		* 1.2	isDirect和isAll同时为null 以关联字段交易记录为准
		* 1.3	isDirect为1 以当前查询的交易记录为准
		* 1.4	isAll为1 以关联字段交易记录为准
		*/
		FieldSetEntity fse =  (FieldSetEntity) obj;
		Object result = null;
		// Any value other than the string "1", including an absent one, takes the
		// transaction-record lookup. Both paths return null when nothing is found. The isDirect
		// application path returns the DataTableEntity of direct records; the other paths return a
		// JSONArray.
		if ("1".equals(fse.getString("isApplication"))) {
			result = getReferenceRecordsByApplication(obj);
		} else {
			result = getReferenceRecordsByTransactionRecord(obj);
		}
		return result;
	}

	/**
	* createRecordLog【创建分录信息】
	* createRecordLog.
	* @param  record
	* @param  now
	* @param  isNewRecord
	* @param  triggerStatus
	* @param  triggerLogId
	* @param  triggerTransactionTypeCode
	* @return FieldSetEntity
	* @exception BaseException
	*/
	private FieldSetEntity createRecordLog(FieldSetEntity record, String now, boolean isNewRecord, int triggerStatus, String triggerLogId, String triggerTransactionTypeCode) throws BaseException {
		// Appends one log row for a record and then applies it to the balance through
		// correctBalance, so every log write changes the balance. Returns the log with extra keys,
		// and callers use its uuid as triggerLogId.
		FieldSetEntity recordLog = new FieldSetEntity();
		recordLog.setTableName("ess_clm_claim_transaction_record_log");

		String uuid = UUID.randomUUID().toString();

		// The first log of a chain points at itself, and later logs in that chain carry this root
		// uuid.
		if (StringUtils.isEmpty(triggerLogId)) {
			triggerLogId = uuid;
		}
		recordLog.setValue("uuid", uuid);

		recordLog.setValue("staff_uuid", record.getString("staff_uuid"));
		recordLog.setValue("after_claim_period", record.getString("claim_period"));
		recordLog.setValue("after_currency_uuid", record.getString("currency_uuid"));
		recordLog.setValue("after_total_amount", record.getString("total_amount"));
		// Missing remaining or pending amounts are logged as "0" rather than null.
		recordLog.setValue("after_remaining_amount", Optional.ofNullable(record.getString("remaining_amount")).orElse("0"));
		recordLog.setValue("after_pending_amount", Optional.ofNullable(record.getString("pending_amount")).orElse("0"));
		recordLog.setValue("after_approval_status", record.getString("approval_status"));
		recordLog.setValue("after_is_locked", record.getString("is_locked"));
		recordLog.setValue("after_effective_utc_datetime", record.getString("effective_utc_datetime"));
		recordLog.setValue("after_effective_time_zone", record.getString("effective_time_zone"));
		recordLog.setValue("after_expired_utc_datetime", record.getString("expired_utc_datetime"));
		recordLog.setValue("after_expired_time_zone", record.getString("expired_time_zone"));
		recordLog.setValue("after_source_table_uuid", record.getString("source_table_uuid"));

		recordLog.setValue("claim_type_uuid", record.getString("claim_type_uuid"));
		recordLog.setValue("claim_transaction_type_uuid", record.getString("claim_transaction_type_uuid"));
		recordLog.setValue("changed_claim_transaction_record_uuid", record.getString("uuid"));
		recordLog.setValue("trigger_claim_transaction_record_log_uuid", triggerLogId);

		recordLog.setValue("~action~", "add"); // 修改log流水 只增加不修改

		if (isNewRecord) {
			// 新分录记录
			recordLog.setValue("before_claim_period", record.getString("claim_period"));
			recordLog.setValue("before_currency_uuid", record.getString("currency_uuid"));
			recordLog.setValue("before_total_amount", record.getString("total_amount"));
			recordLog.setValue("before_remaining_amount", Optional.ofNullable(record.getString("remaining_amount")).orElse("0"));
			recordLog.setValue("before_pending_amount", Optional.ofNullable(record.getString("pending_amount")).orElse("0"));
			recordLog.setValue("before_approval_status", record.getString("approval_status"));
			recordLog.setValue("before_is_locked", record.getString("is_locked"));
			recordLog.setValue("before_effective_utc_datetime", record.getString("effective_utc_datetime"));
			recordLog.setValue("before_effective_time_zone", record.getString("effective_time_zone"));
			recordLog.setValue("before_expired_utc_datetime", record.getString("expired_utc_datetime"));
			recordLog.setValue("before_expired_time_zone", record.getString("expired_time_zone"));
			recordLog.setValue("before_source_table_uuid", record.getString("source_table_uuid"));

			recordLog.setValue("trigger_claim_transaction_record_uuid", record.getString("uuid"));
		} else {
			// 变更之前分录记录
			FieldSetEntity previousRecordLog = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_record_log", "changed_claim_transaction_record_uuid = ? ORDER BY claim_transaction_record_log_id DESC",
					new Object[] { record.getString("uuid") }, false);
			// The previous state comes from this record's latest log by id, so every record
			// changed here must already have one. addTransactionRecord writes the first one at
			// insert.
			recordLog.setValue("before_claim_period", previousRecordLog.getString("after_claim_period"));
			recordLog.setValue("before_currency_uuid", previousRecordLog.getString("after_currency_uuid"));
			recordLog.setValue("before_total_amount", previousRecordLog.getString("after_total_amount"));
			recordLog.setValue("before_remaining_amount", previousRecordLog.getString("after_remaining_amount"));
			recordLog.setValue("before_pending_amount", previousRecordLog.getString("after_pending_amount"));
			recordLog.setValue("before_approval_status", previousRecordLog.getString("after_approval_status"));
			recordLog.setValue("before_is_locked", previousRecordLog.getString("after_is_locked"));
			recordLog.setValue("before_effective_utc_datetime", previousRecordLog.getString("after_effective_utc_datetime"));
			recordLog.setValue("before_effective_time_zone", previousRecordLog.getString("after_effective_time_zone"));
			recordLog.setValue("before_expired_utc_datetime", previousRecordLog.getString("after_expired_utc_datetime"));
			recordLog.setValue("before_expired_time_zone", previousRecordLog.getString("after_expired_time_zone"));
			recordLog.setValue("before_source_table_uuid", previousRecordLog.getString("after_source_table_uuid"));

			recordLog.setValue("trigger_claim_transaction_record_uuid", record.getString("trigger_claim_transaction_record_uuid"));
		}

		PaddingUtil.setAddOrUpdateMessage(now, recordLog);
		// The row is inserted before the extra keys below are added, so those keys are not stored
		// in the log table.
		baseDao.add(recordLog);

		// 额外信息
		recordLog.setValue("uuid", uuid);
		// These transient keys are exactly what correctBalance reads: status, triggerStatus,
		// triggerTransactionTypeCode, isNewRecord and the type code.
		recordLog.setValue("status", record.getString("approval_status"));
		recordLog.setValue("triggerStatus", triggerStatus);
		recordLog.setValue("triggerTransactionTypeCode", triggerTransactionTypeCode);
		recordLog.setValue("isNewRecord", isNewRecord);
		recordLog.setValue("claim_type_uuid", recordLog.getString("claim_type_uuid"));
		recordLog.setValue("claim_transaction_type_uuid", record.getString("claim_transaction_type_uuid"));
		recordLog.setValue("claim_transaction_type_code", record.getString("claim_transaction_type_code"));

		// The balance is changed after the log insert, within the same call.
		correctBalance(recordLog);

		return recordLog;
	}

	/**
	 * True only for ENTITLEMENT, EARNED and CARRY_FORWARD. CANCEL is mapped to "A" but excluded,
	 * and unknown codes are false.
	 */
	private boolean isAType(String code) {
		boolean result = "A".equals(IClaimTransactionTypeAndRecordService.codeAndCalMethodMap.get(code)) && !"CANCEL".equals(code);
		return result;
	}

	/**
	 * getReferenceRecordsByApplication【根据申请单据获取关联记录】
	 * getReferenceRecordsByApplication.
	 * @param  obj
	 * @return Object
	 */
	private Object getReferenceRecordsByApplication(Object obj) {

		// fse is a claim form. Its uuid is matched against source_record_uuid of the transaction
		// records it produced.
		FieldSetEntity fse =  (FieldSetEntity) obj;
		Object result = null;
		
		StringBuffer sb = new StringBuffer();


		// Direct records come in creation order. None found gives a null result.
		DataTableEntity dt = baseDao.listTable("ess_clm_claim_transaction_record", "source_record_uuid = ? AND source_table_uuid = 'ess_clm_claim_form_records' ORDER BY claim_transaction_record_id ASC", new Object[] { fse.getString("uuid") });
		if (CheckUtil.isEmpty(dt)) {
			return result;
		}
		// With isDirect, the direct records themselves are returned, each carrying one merged log
		// of the changes it triggered on other records. Records whose lookup finds no logs get no
		// log key.
		if ("1".equals(fse.getString("isDirect"))) {
			result = dt;
			for (FieldSetEntity transactionRecord : dt.getData()) {
				sb.setLength(0);

				DataTableEntity logs = null;
				String supplementSql = null;
				Object[] params = null;

				// With isAll, every log triggered by the record is used. Otherwise only logs whose
				// trigger log is the record's latest log are used.
				if ("1".equals(fse.getString("isAll"))) {
					// 根据交易记录 获取 所有相关交易记录
					supplementSql = "";
					params = new Object[] { transactionRecord.getString("uuid"), transactionRecord.getString("uuid") };
				} else {
					supplementSql = "AND l.trigger_claim_transaction_record_log_uuid = (SELECT uuid FROM ess_clm_claim_transaction_record_log WHERE changed_claim_transaction_record_uuid = ? ORDER BY claim_transaction_record_log_id DESC LIMIT 1) ";
					params = new Object[] { transactionRecord.getString("uuid"), transactionRecord.getString("uuid"), transactionRecord.getString("uuid") };
				}

				sb.append("SELECT l.claim_transaction_record_log_id, l.uuid, l.staff_uuid, l.before_claim_period, l.after_claim_period, l.before_currency_uuid, l.after_currency_uuid, l.before_total_amount, l.after_total_amount, ");
				sb.append("l.before_remaining_amount, l.after_remaining_amount, l.before_pending_amount, l.after_pending_amount, l.before_approval_status, l.after_approval_status, l.before_is_locked, l.after_is_locked, ");
				sb.append("l.before_effective_utc_datetime, l.after_effective_utc_datetime, l.before_effective_time_zone, l.after_effective_time_zone, l.before_expired_utc_datetime, l.after_expired_utc_datetime, l.before_expired_time_zone, ");
				sb.append("l.after_expired_time_zone, l.before_source_table_uuid, l.after_source_table_uuid, l.before_source_record_uuid, l.after_source_record_uuid, l.changed_claim_transaction_record_uuid, l.trigger_claim_transaction_record_uuid, ");
				sb.append("l.trigger_claim_transaction_record_log_uuid ");
				sb.append("FROM ess_clm_claim_transaction_record_log AS l ");

				// Logs the record wrote about itself are excluded, leaving only its effect on
				// other records.
				sb.append("WHERE l.trigger_claim_transaction_record_uuid = ? AND l.changed_claim_transaction_record_uuid <> ? ");
				sb.append(supplementSql);
				sb.append("ORDER BY l.claim_transaction_record_log_id ASC ");

				logs = baseDao.listTable(sb.toString(), params);

				if (CheckUtil.isEmpty(logs)) {
					continue;
				}

				// The merged log keeps the last log's after values and the first log's before
				// amounts. For pending going 0→10 and then 10→25, it shows 0→25.
				FieldSetEntity newLog = logs.getFieldSetEntity(logs.getData().size() - 1);
				FieldSetEntity firstLog = logs.getFieldSetEntity(0);

				newLog.setValue("before_pending_amount", firstLog.getString("before_pending_amount"));
				newLog.setValue("before_remaining_amount", firstLog.getString("before_remaining_amount"));

				JSONArray newLogs = new JSONArray();
				newLogs.add(newLog);

				transactionRecord.setValue("ess_clm_claim_transaction_record_log", newLogs);
			}
		} else {

			JSONArray array = new JSONArray();

			for (FieldSetEntity directTransactionRecord : dt.getData()) {
				// This overwrites the caller's form uuid with each direct record's uuid in turn,
				// so afterwards the argument holds the last direct record's uuid.
				fse.setValue("uuid", directTransactionRecord.getString("uuid"));
				ValueUtil.copyParams(fse, directTransactionRecord);
				// References of all direct records are concatenated, and a record reached from two
				// direct records appears twice.
				JSONArray referenceRecords = (JSONArray) getReferenceRecordsByTransactionRecord(directTransactionRecord);

				if (CheckUtil.isEmpty(referenceRecords)) {
					continue;
				}

				array.addAll(referenceRecords);
			}

			// An empty combined array is returned as null.
			if (!CheckUtil.isEmpty(array)) {
				result = array;
			}
		}

		return result;
	}

	/**
	 * getReferenceRecordsByTransactionRecord【根据交易记录获取关联记录】
	 * getReferenceRecordsByTransactionRecord.
	 * @param  obj
	 * @return Object
	 */
	private Object getReferenceRecordsByTransactionRecord(Object obj) {
		
		// Collects the records whose logs were triggered by the given record, each with one merged
		// log. Returns null when no log matches.
		FieldSetEntity fse =  (FieldSetEntity) obj;
		JSONArray result = null;
		
		DataTableEntity logs = null;
		StringBuffer sb = new StringBuffer();
		String supplementSql = null;
		Object[] params = null;
		// isAll takes every log triggered by the record, except the record's own logs.
		if ("1".equals(fse.getString("isAll"))) {
			// 根据交易记录 获取 所有相关交易记录流水 操作于作废流程
			supplementSql = " AND l.changed_claim_transaction_record_uuid <> ?";
			params = new Object[] { fse.getString("uuid"), fse.getString("uuid") };
		} else if ("1".equals(fse.getString("isSelf"))) {
			// 获取 交易记录当前流程的流水记录
			supplementSql = "AND l.trigger_claim_transaction_record_log_uuid = (SELECT uuid FROM ess_clm_claim_transaction_record_log WHERE changed_claim_transaction_record_uuid = ? ORDER BY claim_transaction_record_log_id DESC LIMIT 1) ";
			// isSelf keeps only logs whose trigger log is the record's latest log, and the
			// record's own logs are not excluded.
			params = new Object[] { fse.getString("uuid"), fse.getString("uuid") };
		} else {
			// 根据交易记录 获取 除了自己所有相关交易记录流水
			supplementSql = "AND l.changed_claim_transaction_record_uuid <> ? AND l.trigger_claim_transaction_record_log_uuid = (SELECT uuid FROM ess_clm_claim_transaction_record_log WHERE changed_claim_transaction_record_uuid = ? ORDER BY claim_transaction_record_log_id DESC LIMIT 1) ";
			// By default both limits apply: other records only, and only the latest chain.
			params = new Object[] { fse.getString("uuid"), fse.getString("uuid"), fse.getString("uuid") };
		}

		sb.append("SELECT l.claim_transaction_record_log_id, l.uuid, l.staff_uuid, l.before_claim_period, l.after_claim_period, l.before_currency_uuid, l.after_currency_uuid, l.before_total_amount, l.after_total_amount, ");
		sb.append("l.before_remaining_amount, l.after_remaining_amount, l.before_pending_amount, l.after_pending_amount, l.before_approval_status, l.after_approval_status, l.before_is_locked, l.after_is_locked, ");
		sb.append("l.before_effective_utc_datetime, l.after_effective_utc_datetime, l.before_effective_time_zone, l.after_effective_time_zone, l.before_expired_utc_datetime, l.after_expired_utc_datetime, l.before_expired_time_zone, ");
		sb.append("l.after_expired_time_zone, l.before_source_table_uuid, l.after_source_table_uuid, l.before_source_record_uuid, l.after_source_record_uuid, l.changed_claim_transaction_record_uuid, l.trigger_claim_transaction_record_uuid, ");
		sb.append("l.trigger_claim_transaction_record_log_uuid ");
		sb.append("FROM ess_clm_claim_transaction_record_log AS l ");
		// The first parameter is always the record's uuid, as the trigger record.
		sb.append("WHERE l.trigger_claim_transaction_record_uuid = ? ");
		sb.append(supplementSql);
		sb.append("ORDER BY l.claim_transaction_record_log_id ASC ");
		logs = baseDao.listTable(sb.toString(), params);

		if (CheckUtil.isEmpty(logs)) {
			return result;
		}

		result = new JSONArray();
		// Logs are grouped per changed record, keeping their ascending id order within each group.
		Map<String, JSONArray> logsByRecord = new HashMap<>();

		for (FieldSetEntity log : logs.getData()) {
			String uuid = log.getString("changed_claim_transaction_record_uuid");
			JSONArray recordLogs = null;

			if ((recordLogs = logsByRecord.get(uuid)) == null) {
				recordLogs = new JSONArray();
				logsByRecord.put(uuid, recordLogs);
			}
			recordLogs.add(log);
		}

		// HashMap iteration order decides the order of the result, not log order.
		for (Map.Entry<String, JSONArray> entry : logsByRecord.entrySet()) {
			String uuid = entry.getKey();
			// Each referenced record is reloaded, so the result reflects current stored amounts.
			FieldSetEntity transactionRecord = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_record", "uuid = ?", new Object[] { uuid }, false);

			JSONArray values = entry.getValue();
			JSONArray newLogs = new JSONArray();

			// Callers read before minus after from this single log. For remaining going 80→60 and
			// then 60→50, the merged log shows 80→50, a difference of 30.
			FieldSetEntity newLog = (FieldSetEntity) values.get(values.size() - 1);
			FieldSetEntity firstLog = (FieldSetEntity) values.get(0);

			newLog.setValue("before_pending_amount", firstLog.getString("before_pending_amount"));
			newLog.setValue("before_remaining_amount", firstLog.getString("before_remaining_amount"));

			newLogs.add(newLog);

			// Stored as a one-element array, which callers read with logs.get(logs.size() - 1).
			transactionRecord.setValue("ess_clm_claim_transaction_record_log", newLogs);

			result.add(transactionRecord);
		}

		return result;
	}
	
}
