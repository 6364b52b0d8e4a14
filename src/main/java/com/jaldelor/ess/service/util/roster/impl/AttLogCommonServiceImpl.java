/*
 * Records audit history for three kinds of attendance records: attendance master rows, attendance
 * detail rows and roster rows. Each public add method takes an entity that carries a uuid and
 * reads the row currently stored under that uuid from the matching source table. It then passes
 * the stored row and the incoming entity to a private builder, which copies each tracked field
 * twice into a new log entity, once under a before_ key from the stored row and once under an
 * after_ key from the incoming one. The three builders share no state; each one finishes by
 * calling PaddingUtil.setAddOrUpdateMessage. The public method inserts the result through baseDao
 * and returns the string that add gives back, so each call writes one log row.
 */
package com.jaldelor.ess.service.util.roster.impl;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.ess.service.util.roster.AttLogCommonService;
import com.jaldelor.ess.service.util.util.PaddingUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service bean. The only state it holds is the injected DAO, so one instance can
 * serve concurrent callers, provided the DAO can.
 */
@Service
public class AttLogCommonServiceImpl extends AbstractBaseService implements AttLogCommonService {

	/**
	 * The one DAO used here, both to read the stored source row and to insert the log row.
	 */
	@Autowired
	private BaseDao baseDao;

	/**
	 * Logs a change to an attendance master row. The stored row in ess_att_attendance_master is
	 * looked up by newMaster's uuid, and its values become the before columns. newMaster supplies
	 * the after columns. The returned string is whatever baseDao.add returns for the inserted log
	 * entity.
	 */
	@Override
	@Transactional
	public String addMasterLog(FieldSetEntity newMaster) throws BaseException {
		// The before values come from whatever is stored under this uuid at the moment of this
		// read. Call this method before the change to the master row is persisted, or the before
		// and after columns will hold the same values. newMaster must carry a uuid, because it is
		// the only lookup key.
		FieldSetEntity oldMaster = baseDao.getFieldSetEntity(
				"ess_att_attendance_master", newMaster.getString("uuid"), false);
		// getMasterLog reads from oldMaster directly, so the lookup above has to have produced an
		// entity for this uuid.
		FieldSetEntity masterLog = this.getMasterLog(oldMaster, newMaster);
		// Inserts the log row. Nothing here compares old and new values first, so a call where
		// nothing changed still writes a full log row.
		String addUuid = baseDao.add(masterLog);
		return addUuid;
	}
	
	/**
	 * Logs a change to an attendance detail row, following the same read, build and insert
	 * sequence as addMasterLog. It uses the detail source table and getDetailLog.
	 */
	@Override
	@Transactional
	public String addDetailLog(FieldSetEntity newDetail) throws BaseException {
		// The same ordering rule as in addMasterLog applies: read the stored detail row before the
		// change to it is saved. Otherwise the before_ columns record the new state.
		FieldSetEntity oldDetail = baseDao.getFieldSetEntity("ess_att_attendance_detail",
				newDetail.getString("uuid"), false);
		// The builder reads values from oldDetail directly, so a detail row must exist under
		// newDetail's uuid.
		FieldSetEntity detailLog = this.getDetailLog(oldDetail, newDetail);
		String addUuid = baseDao.add(detailLog);
		return addUuid;
	}

	/**
	 * Logs a change to a roster row. The stored ess_att_roster row becomes the before image and
	 * newRoster the after image. The method returns the string baseDao.add gives for the inserted
	 * ess_att_roster_log entity.
	 */
	@Override
	@Transactional
	public String addRosterLog(FieldSetEntity newRoster) throws BaseException {
		// This must run before the new roster values are written back, for the same reason as in
		// addMasterLog. Reading after the save would copy the new values into both sides of the
		// log.
		FieldSetEntity oldRoster = baseDao.getFieldSetEntity("ess_att_roster",
				newRoster.getString("uuid"), false);
		// getRosterLog reads oldRoster without checking it, so the roster row has to be found.
		FieldSetEntity rosterLog = this.getRosterLog(oldRoster, newRoster);
		String addUuid = baseDao.add(rosterLog);
		return addUuid;
	}

	/**
	 * Builds an ess_att_attendance_master_log entity. For each tracked column it copies the stored
	 * value into a before_ key and the incoming value into an after_ key. Every pair is written
	 * whether or not it changed. For example, if actual_late_minutes goes from 10 to 0, the row
	 * gets before_actual_late_minutes 10 and after_actual_late_minutes 0, while an unchanged shift
	 * uuid appears with the same value on both sides. After values are taken from newMaster as
	 * they are, with no fallback to the stored row. A field newMaster does not carry is therefore
	 * logged as whatever getValue returns for it, not as the stored value.
	 */
	private FieldSetEntity getMasterLog(FieldSetEntity oldMaster, FieldSetEntity newMaster) throws BaseException {
		FieldSetEntity masterLog = new FieldSetEntity();
		// Setting the table name is what sends this entity to the log table rather than the master
		// table when baseDao.add inserts it.
		masterLog.setTableName("ess_att_attendance_master_log");
		// Schedule, official and punch fields are each recorded with separate utc time and time
		// zone pairs. Both members of a pair are copied, so the log keeps the zone that the UTC
		// value was captured with.
		masterLog.setValue("before_schedule_shift_uuid", oldMaster.getValue("schedule_shift_uuid"));
		masterLog.setValue("after_schedule_shift_uuid", newMaster.getValue("schedule_shift_uuid"));
		masterLog.setValue("before_schedule_start_utc_time", oldMaster.getValue("schedule_start_utc_time"));
		masterLog.setValue("after_schedule_start_utc_time", newMaster.getValue("schedule_start_utc_time"));
		masterLog.setValue("before_schedule_start_time_zone", oldMaster.getValue("schedule_start_time_zone"));
		masterLog.setValue("after_schedule_start_time_zone", newMaster.getValue("schedule_start_time_zone"));
		masterLog.setValue("before_schedule_end_utc_time", oldMaster.getValue("schedule_end_utc_time"));
		masterLog.setValue("after_schedule_end_utc_time", newMaster.getValue("schedule_end_utc_time"));
		masterLog.setValue("before_schedule_end_time_zone", oldMaster.getValue("schedule_end_time_zone"));
		masterLog.setValue("after_schedule_end_time_zone", newMaster.getValue("schedule_end_time_zone"));
		masterLog.setValue("before_official_shift_uuid", oldMaster.getValue("official_shift_uuid"));
		masterLog.setValue("after_official_shift_uuid", newMaster.getValue("official_shift_uuid"));
		// prefix_shift_abbr and suffix_shift_abbr are logged alongside the shift uuids, so changes
		// to the displayed abbreviation are recorded even when the uuid stays the same.
		masterLog.setValue("before_prefix_shift_abbr", oldMaster.getValue("prefix_shift_abbr"));
		masterLog.setValue("after_prefix_shift_abbr", newMaster.getValue("prefix_shift_abbr"));
		masterLog.setValue("before_suffix_shift_abbr", oldMaster.getValue("suffix_shift_abbr"));
		masterLog.setValue("after_suffix_shift_abbr", newMaster.getValue("suffix_shift_abbr"));
		masterLog.setValue("before_official_start_utc_time", oldMaster.getValue("official_start_utc_time"));
		masterLog.setValue("after_official_start_utc_time", newMaster.getValue("official_start_utc_time"));
		masterLog.setValue("before_official_start_time_zone", oldMaster.getValue("official_start_time_zone"));
		masterLog.setValue("after_official_start_time_zone", newMaster.getValue("official_start_time_zone"));
		masterLog.setValue("before_official_end_utc_time", oldMaster.getValue("official_end_utc_time"));
		masterLog.setValue("after_official_end_utc_time", newMaster.getValue("official_end_utc_time"));
		masterLog.setValue("before_official_end_time_zone", oldMaster.getValue("official_end_time_zone"));
		masterLog.setValue("after_official_end_time_zone", newMaster.getValue("official_end_time_zone"));
		// The reason uuid and the free-text reason are logged as separate pairs, so a reason typed
		// as text with no uuid still appears in the history.
		masterLog.setValue("before_shift_modification_reason_uuid", oldMaster.getValue("shift_modification_reason_uuid"));
		masterLog.setValue("after_shift_modification_reason_uuid", newMaster.getValue("shift_modification_reason_uuid"));
		masterLog.setValue("before_shift_modification_reason_text", oldMaster.getValue("shift_modification_reason_text"));
		masterLog.setValue("after_shift_modification_reason_text", newMaster.getValue("shift_modification_reason_text"));
		masterLog.setValue("before_status_uuid", oldMaster.getValue("status_uuid"));
		masterLog.setValue("after_status_uuid", newMaster.getValue("status_uuid"));
		masterLog.setValue("before_is_punch_in_required", oldMaster.getValue("is_punch_in_required"));
		masterLog.setValue("after_is_punch_in_required", newMaster.getValue("is_punch_in_required"));
		masterLog.setValue("before_is_punch_out_required", oldMaster.getValue("is_punch_out_required"));
		masterLog.setValue("after_is_punch_out_required", newMaster.getValue("is_punch_out_required"));
		masterLog.setValue("before_actual_punch_in_uuid", oldMaster.getValue("actual_punch_in_uuid"));
		masterLog.setValue("after_actual_punch_in_uuid", newMaster.getValue("actual_punch_in_uuid"));
		masterLog.setValue("before_actual_punch_out_uuid", oldMaster.getValue("actual_punch_out_uuid"));
		masterLog.setValue("after_actual_punch_out_uuid", newMaster.getValue("actual_punch_out_uuid"));
		masterLog.setValue("before_actual_punch_in_utc_datetime", oldMaster.getValue("actual_punch_in_utc_datetime"));
		masterLog.setValue("after_actual_punch_in_utc_datetime", newMaster.getValue("actual_punch_in_utc_datetime"));
		masterLog.setValue("before_actual_punch_in_time_zone", oldMaster.getValue("actual_punch_in_time_zone"));
		masterLog.setValue("after_actual_punch_in_time_zone", newMaster.getValue("actual_punch_in_time_zone"));
		masterLog.setValue("before_actual_punch_out_utc_datetime", oldMaster.getValue("actual_punch_out_utc_datetime"));
		masterLog.setValue("after_actual_punch_out_utc_datetime", newMaster.getValue("actual_punch_out_utc_datetime"));
		masterLog.setValue("before_actual_punch_out_time_zone", oldMaster.getValue("actual_punch_out_time_zone"));
		masterLog.setValue("after_actual_punch_out_time_zone", newMaster.getValue("actual_punch_out_time_zone"));
		masterLog.setValue("before_modified_flow_task_uuid", oldMaster.getValue("modified_flow_task_uuid"));
		masterLog.setValue("after_modified_flow_task_uuid", newMaster.getValue("modified_flow_task_uuid"));
		masterLog.setValue("before_modified_punch_in_utc_datetime", oldMaster.getValue("modified_punch_in_utc_datetime"));
		masterLog.setValue("after_modified_punch_in_utc_datetime", newMaster.getValue("modified_punch_in_utc_datetime"));
		masterLog.setValue("before_modified_punch_in_time_zone", oldMaster.getValue("modified_punch_in_time_zone"));
		masterLog.setValue("after_modified_punch_in_time_zone", newMaster.getValue("modified_punch_in_time_zone"));
		masterLog.setValue("before_modified_punch_out_utc_datetime", oldMaster.getValue("modified_punch_out_utc_datetime"));
		masterLog.setValue("after_modified_punch_out_utc_datetime", newMaster.getValue("modified_punch_out_utc_datetime"));
		masterLog.setValue("before_modified_punch_out_time_zone", oldMaster.getValue("modified_punch_out_time_zone"));
		masterLog.setValue("after_modified_punch_out_time_zone", newMaster.getValue("modified_punch_out_time_zone"));
		masterLog.setValue("before_official_punch_in_utc_datetime", oldMaster.getValue("official_punch_in_utc_datetime"));
		masterLog.setValue("after_official_punch_in_utc_datetime", newMaster.getValue("official_punch_in_utc_datetime"));
		masterLog.setValue("before_official_punch_in_time_zone", oldMaster.getValue("official_punch_in_time_zone"));
		masterLog.setValue("after_official_punch_in_time_zone", newMaster.getValue("official_punch_in_time_zone"));
		masterLog.setValue("before_official_punch_out_utc_datetime", oldMaster.getValue("official_punch_out_utc_datetime"));
		masterLog.setValue("after_official_punch_out_utc_datetime", newMaster.getValue("official_punch_out_utc_datetime"));
		masterLog.setValue("before_official_punch_out_time_zone", oldMaster.getValue("official_punch_out_time_zone"));
		masterLog.setValue("after_official_punch_out_time_zone", newMaster.getValue("official_punch_out_time_zone"));
		// The minute counters come in actual, modified and official variants for working, meal,
		// break, ot, late and early leave time. Each variant gets its own before/after pair, so
		// the log shows which layer changed.
		masterLog.setValue("before_schedule_working_minutes", oldMaster.getValue("schedule_working_minutes"));
		masterLog.setValue("after_schedule_working_minutes", newMaster.getValue("schedule_working_minutes"));
		masterLog.setValue("before_actual_working_minutes", oldMaster.getValue("actual_working_minutes"));
		masterLog.setValue("after_actual_working_minutes", newMaster.getValue("actual_working_minutes"));
		masterLog.setValue("before_modified_working_minutes", oldMaster.getValue("modified_working_minutes"));
		masterLog.setValue("after_modified_working_minutes", newMaster.getValue("modified_working_minutes"));
		masterLog.setValue("before_official_working_minutes", oldMaster.getValue("official_working_minutes"));
		masterLog.setValue("after_official_working_minutes", newMaster.getValue("official_working_minutes"));
		masterLog.setValue("before_actual_meal_minutes", oldMaster.getValue("actual_meal_minutes"));
		masterLog.setValue("after_actual_meal_minutes", newMaster.getValue("actual_meal_minutes"));
		// Both the log key and the source key here are spelled modified_meal_mintues. They must
		// stay in step with the column names of both tables for this value to be carried across.
		masterLog.setValue("before_modified_meal_mintues", oldMaster.getValue("modified_meal_mintues"));
		masterLog.setValue("after_modified_meal_mintues", newMaster.getValue("modified_meal_mintues"));
		masterLog.setValue("before_official_meal_minutes", oldMaster.getValue("official_meal_minutes"));
		masterLog.setValue("after_official_meal_minutes", newMaster.getValue("official_meal_minutes"));
		masterLog.setValue("before_actual_break_minutes", oldMaster.getValue("actual_break_minutes"));
		masterLog.setValue("after_actual_break_minutes", newMaster.getValue("actual_break_minutes"));
		masterLog.setValue("before_modified_break_minutes", oldMaster.getValue("modified_break_minutes"));
		masterLog.setValue("after_modified_break_minutes", newMaster.getValue("modified_break_minutes"));
		masterLog.setValue("before_official_break_minutes", oldMaster.getValue("official_break_minutes"));
		masterLog.setValue("after_official_break_minutes", newMaster.getValue("official_break_minutes"));
		masterLog.setValue("before_actual_ot_minutes", oldMaster.getValue("actual_ot_minutes"));
		masterLog.setValue("after_actual_ot_minutes", newMaster.getValue("actual_ot_minutes"));
		masterLog.setValue("before_modified_ot_minutes", oldMaster.getValue("modified_ot_minutes"));
		masterLog.setValue("after_modified_ot_minutes", newMaster.getValue("modified_ot_minutes"));
		masterLog.setValue("before_official_total_ot_minutes", oldMaster.getValue("official_total_ot_minutes"));
		masterLog.setValue("after_official_total_ot_minutes", newMaster.getValue("official_total_ot_minutes"));
		masterLog.setValue("before_actual_late_minutes", oldMaster.getValue("actual_late_minutes"));
		masterLog.setValue("after_actual_late_minutes", newMaster.getValue("actual_late_minutes"));
		masterLog.setValue("before_modified_late_minutes", oldMaster.getValue("modified_late_minutes"));
		masterLog.setValue("after_modified_late_minutes", newMaster.getValue("modified_late_minutes"));
		masterLog.setValue("before_official_total_late_minutes", oldMaster.getValue("official_total_late_minutes"));
		masterLog.setValue("after_official_total_late_minutes", newMaster.getValue("official_total_late_minutes"));
		masterLog.setValue("before_actual_early_leave_minutes", oldMaster.getValue("actual_early_leave_minutes"));
		masterLog.setValue("after_actual_early_leave_minutes", newMaster.getValue("actual_early_leave_minutes"));
		masterLog.setValue("before_modified_early_leave_minutes", oldMaster.getValue("modified_early_leave_minutes"));
		masterLog.setValue("after_modified_early_leave_minutes", newMaster.getValue("modified_early_leave_minutes"));
		// The log key and the source key differ here. before_total_early_leave_minutes and
		// after_total_early_leave_minutes are filled from official_total_early_leave_minutes.
		// Renaming either side means updating this mapping by hand.
		masterLog.setValue("before_total_early_leave_minutes", oldMaster.getValue("official_total_early_leave_minutes"));
		masterLog.setValue("after_total_early_leave_minutes", newMaster.getValue("official_total_early_leave_minutes"));
		// The is_ flags record the per-day classification: adhoc, late, early leave, ot, absense,
		// leave, holiday, missing punch, on duty, locking and punch-criteria match. The related
		// leave type and holiday uuids are logged next to their flags.
		masterLog.setValue("before_is_adhoc", oldMaster.getValue("is_adhoc"));
		masterLog.setValue("after_is_adhoc", newMaster.getValue("is_adhoc"));
		masterLog.setValue("before_is_late", oldMaster.getValue("is_late"));
		masterLog.setValue("after_is_late", newMaster.getValue("is_late"));
		masterLog.setValue("before_is_early_leave", oldMaster.getValue("is_early_leave"));
		masterLog.setValue("after_is_early_leave", newMaster.getValue("is_early_leave"));
		masterLog.setValue("before_is_ot", oldMaster.getValue("is_ot"));
		masterLog.setValue("after_is_ot", newMaster.getValue("is_ot"));
		masterLog.setValue("before_is_absense", oldMaster.getValue("is_absense"));
		masterLog.setValue("after_is_absense", newMaster.getValue("is_absense"));
		masterLog.setValue("before_is_on_leave", oldMaster.getValue("is_on_leave"));
		masterLog.setValue("after_is_on_leave", newMaster.getValue("is_on_leave"));
		masterLog.setValue("before_leave_type_uuid", oldMaster.getValue("leave_type_uuid"));
		masterLog.setValue("after_leave_type_uuid", newMaster.getValue("leave_type_uuid"));
		masterLog.setValue("before_is_holiday", oldMaster.getValue("is_holiday"));
		masterLog.setValue("after_is_holiday", newMaster.getValue("is_holiday"));
		masterLog.setValue("before_holiday_uuid", oldMaster.getValue("holiday_uuid"));
		masterLog.setValue("after_holiday_uuid", newMaster.getValue("holiday_uuid"));
		masterLog.setValue("before_is_missing_punch", oldMaster.getValue("is_missing_punch"));
		masterLog.setValue("after_is_missing_punch", newMaster.getValue("is_missing_punch"));
		masterLog.setValue("before_is_onduty", oldMaster.getValue("is_onduty"));
		masterLog.setValue("after_is_onduty", newMaster.getValue("is_onduty"));
		masterLog.setValue("before_is_pre_locked", oldMaster.getValue("is_pre_locked"));
		masterLog.setValue("after_is_pre_locked", newMaster.getValue("is_pre_locked"));
		masterLog.setValue("before_is_locked", oldMaster.getValue("is_locked"));
		masterLog.setValue("after_is_locked", newMaster.getValue("is_locked"));
		masterLog.setValue("before_is_punch_criteria_matched", oldMaster.getValue("is_punch_criteria_matched"));
		masterLog.setValue("after_is_punch_criteria_matched", newMaster.getValue("is_punch_criteria_matched"));
		masterLog.setValue("before_shift_property_group_uuid", oldMaster.getValue("shift_property_group_uuid"));
		masterLog.setValue("after_shift_property_group_uuid", newMaster.getValue("shift_property_group_uuid"));
		masterLog.setValue("before_application_uuid", oldMaster.getValue("application_uuid"));
		masterLog.setValue("after_application_uuid", newMaster.getValue("application_uuid"));
		masterLog.setValue("before_attendance_modification_reason_uuid", oldMaster.getValue("attendance_modification_reason_uuid"));
		masterLog.setValue("after_attendance_modification_reason_uuid", newMaster.getValue("attendance_modification_reason_uuid"));
		masterLog.setValue("before_attendance_modification_reason_text", oldMaster.getValue("attendance_modification_reason_text"));
		masterLog.setValue("after_attendance_modification_reason_text", newMaster.getValue("attendance_modification_reason_text"));
		masterLog.setValue("before_leave_type_remark_uuid", oldMaster.getValue("leave_type_remark_uuid"));
		masterLog.setValue("after_leave_type_remark_uuid", newMaster.getValue("leave_type_remark_uuid"));
		// These three keys are taken only from the new entity and have no before/after pair. The
		// link back to the source row is the same uuid that was used for the lookup, so the old
		// and new values match anyway.
		masterLog.setValue("attendance_master_uuid", newMaster.getValue("uuid"));
		masterLog.setValue("org_level_uuid", newMaster.getValue("org_level_uuid"));
		// The remarks on the new entity become the remarks of the log row. The stored row's
		// remarks are not logged.
		masterLog.setValue("remarks", newMaster.getValue("remarks"));
		// This runs last, on the fully populated log entity, so every log row from this builder
		// goes through it before baseDao.add inserts it.
		PaddingUtil.setAddOrUpdateMessage(masterLog);
		return masterLog;
	}

	/**
	 * Builds an ess_att_attendance_detail_log entity with the same before/after pattern as
	 * getMasterLog. It covers the fields a detail row carries: raw and scheduled times, event type
	 * and event, punches, minute counters and flags. It does not log the meal, break or
	 * per-variant late and early-leave fields that the master log includes.
	 */
	private FieldSetEntity getDetailLog(FieldSetEntity oldDetail, FieldSetEntity newDetail) throws BaseException {
		FieldSetEntity detailLog = new FieldSetEntity();
		detailLog.setTableName("ess_att_attendance_detail_log");
		// The raw start and end times are copied as four before_ values followed by four after_
		// values, unlike the alternating pairs used elsewhere. Each key is still set exactly once,
		// so the entity ends up with the same keys either way.
		detailLog.setValue("before_raw_start_utc_time", oldDetail.getValue("raw_start_utc_time"));
		detailLog.setValue("before_raw_start_time_zone", oldDetail.getValue("raw_start_time_zone"));
		detailLog.setValue("before_raw_end_utc_time", oldDetail.getValue("raw_end_utc_time"));
		detailLog.setValue("before_raw_end_time_zone", oldDetail.getValue("raw_end_time_zone"));
		detailLog.setValue("after_raw_start_utc_time", newDetail.getValue("raw_start_utc_time"));
		detailLog.setValue("after_raw_start_time_zone", newDetail.getValue("raw_start_time_zone"));
		detailLog.setValue("after_raw_end_utc_time", newDetail.getValue("raw_end_utc_time"));
		detailLog.setValue("after_raw_end_time_zone", newDetail.getValue("raw_end_time_zone"));
		// From here on the schedule and official shift fields use the same names as in the master
		// log, so a detail change and a master change can be read side by side.
		detailLog.setValue("before_schedule_shift_uuid", oldDetail.getValue("schedule_shift_uuid"));
		detailLog.setValue("after_schedule_shift_uuid", newDetail.getValue("schedule_shift_uuid"));
		detailLog.setValue("before_schedule_start_utc_time", oldDetail.getValue("schedule_start_utc_time"));
		detailLog.setValue("after_schedule_start_utc_time", newDetail.getValue("schedule_start_utc_time"));
		detailLog.setValue("before_schedule_start_time_zone", oldDetail.getValue("schedule_start_time_zone"));
		detailLog.setValue("after_schedule_start_time_zone", newDetail.getValue("schedule_start_time_zone"));
		detailLog.setValue("before_schedule_end_utc_time", oldDetail.getValue("schedule_end_utc_time"));
		detailLog.setValue("after_schedule_end_utc_time", newDetail.getValue("schedule_end_utc_time"));
		detailLog.setValue("before_schedule_end_time_zone", oldDetail.getValue("schedule_end_time_zone"));
		detailLog.setValue("after_schedule_end_time_zone", newDetail.getValue("schedule_end_time_zone"));
		detailLog.setValue("before_official_shift_uuid", oldDetail.getValue("official_shift_uuid"));
		detailLog.setValue("after_official_shift_uuid", newDetail.getValue("official_shift_uuid"));
		detailLog.setValue("before_official_start_utc_time", oldDetail.getValue("official_start_utc_time"));
		detailLog.setValue("after_official_start_utc_time", newDetail.getValue("official_start_utc_time"));
		detailLog.setValue("before_official_start_time_zone", oldDetail.getValue("official_start_time_zone"));
		detailLog.setValue("after_official_start_time_zone", newDetail.getValue("official_start_time_zone"));
		detailLog.setValue("before_official_end_utc_time", oldDetail.getValue("official_end_utc_time"));
		detailLog.setValue("after_official_end_utc_time", newDetail.getValue("official_end_utc_time"));
		detailLog.setValue("before_official_end_time_zone", oldDetail.getValue("official_end_time_zone"));
		detailLog.setValue("after_official_end_time_zone", newDetail.getValue("official_end_time_zone"));
		detailLog.setValue("before_total_minutes", oldDetail.getValue("total_minutes"));
		detailLog.setValue("after_total_minutes", newDetail.getValue("total_minutes"));
		detailLog.setValue("before_status_uuid", oldDetail.getValue("status_uuid"));
		detailLog.setValue("after_status_uuid", newDetail.getValue("status_uuid"));
		detailLog.setValue("before_event_type_uuid", oldDetail.getValue("event_type_uuid"));
		detailLog.setValue("after_event_type_uuid", newDetail.getValue("event_type_uuid"));
		detailLog.setValue("before_event_type_code", oldDetail.getValue("event_type_code"));
		detailLog.setValue("after_event_type_code", newDetail.getValue("event_type_code"));
		detailLog.setValue("before_event_uuid", oldDetail.getValue("event_uuid"));
		// The after key for event_uuid is spelled afte_event_uuid while its partner is
		// before_event_uuid. The key has to match the log table's column exactly as written here.
		detailLog.setValue("afte_event_uuid", newDetail.getValue("event_uuid"));
		detailLog.setValue("before_is_punch_in_required", oldDetail.getValue("is_punch_in_required"));
		detailLog.setValue("after_is_punch_in_required", newDetail.getValue("is_punch_in_required"));
		detailLog.setValue("before_is_punch_out_required", oldDetail.getValue("is_punch_out_required"));
		detailLog.setValue("after_is_punch_out_required", newDetail.getValue("is_punch_out_required"));
		detailLog.setValue("before_actual_punch_in_uuid", oldDetail.getValue("actual_punch_in_uuid"));
		detailLog.setValue("after_actual_punch_in_uuid", newDetail.getValue("actual_punch_in_uuid"));
		detailLog.setValue("before_actual_punch_out_uuid", oldDetail.getValue("actual_punch_out_uuid"));
		detailLog.setValue("after_actual_punch_out_uuid", newDetail.getValue("actual_punch_out_uuid"));
		detailLog.setValue("before_actual_punch_in_utc_datetime", oldDetail.getValue("actual_punch_in_utc_datetime"));
		detailLog.setValue("after_actual_punch_in_utc_datetime", newDetail.getValue("actual_punch_in_utc_datetime"));
		detailLog.setValue("before_actual_punch_in_time_zone", oldDetail.getValue("actual_punch_in_time_zone"));
		detailLog.setValue("after_actual_punch_in_time_zone", newDetail.getValue("actual_punch_in_time_zone"));
		detailLog.setValue("before_actual_punch_out_utc_datetime", oldDetail.getValue("actual_punch_out_utc_datetime"));
		detailLog.setValue("after_actual_punch_out_utc_datetime", newDetail.getValue("actual_punch_out_utc_datetime"));
		detailLog.setValue("before_actual_punch_out_time_zone", oldDetail.getValue("actual_punch_out_time_zone"));
		detailLog.setValue("after_actual_punch_out_time_zone", newDetail.getValue("actual_punch_out_time_zone"));
		detailLog.setValue("before_modified_flow_task_uuid", oldDetail.getValue("modified_flow_task_uuid"));
		detailLog.setValue("after_modified_flow_task_uuid", newDetail.getValue("modified_flow_task_uuid"));
		detailLog.setValue("before_modified_punch_in_utc_datetime", oldDetail.getValue("modified_punch_in_utc_datetime"));
		detailLog.setValue("after_modified_punch_in_utc_datetime", newDetail.getValue("modified_punch_in_utc_datetime"));
		detailLog.setValue("before_modified_punch_in_time_zone", oldDetail.getValue("modified_punch_in_time_zone"));
		detailLog.setValue("after_modified_punch_in_time_zone", newDetail.getValue("modified_punch_in_time_zone"));
		detailLog.setValue("before_modified_punch_out_utc_datetime", oldDetail.getValue("modified_punch_out_utc_datetime"));
		detailLog.setValue("after_modified_punch_out_utc_datetime", newDetail.getValue("modified_punch_out_utc_datetime"));
		detailLog.setValue("before_modified_punch_out_time_zone", oldDetail.getValue("modified_punch_out_time_zone"));
		detailLog.setValue("after_modified_punch_out_time_zone", newDetail.getValue("modified_punch_out_time_zone"));
		detailLog.setValue("before_official_punch_in_utc_datetime", oldDetail.getValue("official_punch_in_utc_datetime"));
		detailLog.setValue("after_official_punch_in_utc_datetime", newDetail.getValue("official_punch_in_utc_datetime"));
		detailLog.setValue("before_official_punch_in_time_zone", oldDetail.getValue("official_punch_in_time_zone"));
		detailLog.setValue("after_official_punch_in_time_zone", newDetail.getValue("official_punch_in_time_zone"));
		detailLog.setValue("before_official_punch_out_utc_datetime", oldDetail.getValue("official_punch_out_utc_datetime"));
		detailLog.setValue("after_official_punch_out_utc_datetime", newDetail.getValue("official_punch_out_utc_datetime"));
		detailLog.setValue("before_official_punch_out_time_zone", oldDetail.getValue("official_punch_out_time_zone"));
		detailLog.setValue("after_official_punch_out_time_zone", newDetail.getValue("official_punch_out_time_zone"));
		detailLog.setValue("before_schedule_working_minutes", oldDetail.getValue("schedule_working_minutes"));
		detailLog.setValue("after_schedule_working_minutes", newDetail.getValue("schedule_working_minutes"));
		detailLog.setValue("before_actual_working_minutes", oldDetail.getValue("actual_working_minutes"));
		detailLog.setValue("after_actual_working_minutes", newDetail.getValue("actual_working_minutes"));
		detailLog.setValue("before_official_working_minutes", oldDetail.getValue("official_working_minutes"));
		detailLog.setValue("after_official_working_minutes", newDetail.getValue("official_working_minutes"));
		// Overtime is split into ot_minutes_before and ot_minutes_after, meaning minutes before
		// and after the shift. The before_ and after_ prefixes add a second layer on top, so
		// before_ot_minutes_after is the stored row's ot_minutes_after value.
		detailLog.setValue("before_ot_minutes_before", oldDetail.getValue("ot_minutes_before"));
		detailLog.setValue("after_ot_minutes_before", newDetail.getValue("ot_minutes_before"));
		detailLog.setValue("before_ot_minutes_after", oldDetail.getValue("ot_minutes_after"));
		detailLog.setValue("after_ot_minutes_after", newDetail.getValue("ot_minutes_after"));
		detailLog.setValue("before_late_minutes", oldDetail.getValue("late_minutes"));
		detailLog.setValue("after_late_minutes", newDetail.getValue("late_minutes"));
		detailLog.setValue("before_early_leave_minutes", oldDetail.getValue("early_leave_minutes"));
		detailLog.setValue("after_early_leave_minutes", newDetail.getValue("early_leave_minutes"));
		detailLog.setValue("before_is_onduty", oldDetail.getValue("is_onduty"));
		detailLog.setValue("after_is_onduty", newDetail.getValue("is_onduty"));
		detailLog.setValue("before_is_pre_locked", oldDetail.getValue("is_pre_locked"));
		detailLog.setValue("after_is_pre_locked", newDetail.getValue("is_pre_locked"));
		detailLog.setValue("before_is_locked", oldDetail.getValue("is_locked"));
		detailLog.setValue("after_is_locked", newDetail.getValue("is_locked"));
		detailLog.setValue("before_is_adhoc", oldDetail.getValue("is_adhoc"));
		detailLog.setValue("after_is_adhoc", newDetail.getValue("is_adhoc"));
		// is_changed_by_leave and is_changed_by_ot are logged as their own pairs, so the history
		// shows when a leave or overtime process set those flags on the detail row.
		detailLog.setValue("before_is_changed_by_leave", oldDetail.getValue("is_changed_by_leave"));
		detailLog.setValue("after_is_changed_by_leave", newDetail.getValue("is_changed_by_leave"));
		detailLog.setValue("before_is_changed_by_ot", oldDetail.getValue("is_changed_by_ot"));
		detailLog.setValue("after_is_changed_by_ot", newDetail.getValue("is_changed_by_ot"));
		// Punch criteria matching is tracked separately for in and out here, where the master log
		// keeps a single is_punch_criteria_matched flag.
		detailLog.setValue("before_is_punch_criteria_in_matched", oldDetail.getValue("is_punch_criteria_in_matched"));
		detailLog.setValue("after_is_punch_criteria_in_matched", newDetail.getValue("is_punch_criteria_in_matched"));
		detailLog.setValue("before_is_punch_criteria_out_matched", oldDetail.getValue("is_punch_criteria_out_matched"));
		detailLog.setValue("after_is_punch_criteria_out_matched", newDetail.getValue("is_punch_criteria_out_matched"));
		detailLog.setValue("before_event_property_group_uuid", oldDetail.getValue("event_property_group_uuid"));
		detailLog.setValue("after_event_property_group_uuid", newDetail.getValue("event_property_group_uuid"));
		// Links the log row to its detail row through the new entity's uuid. This is the same
		// value addDetailLog used to look up oldDetail.
		detailLog.setValue("attendance_detail_uuid", newDetail.getValue("uuid"));
		detailLog.setValue("org_level_uuid", newDetail.getValue("org_level_uuid"));
		detailLog.setValue("remarks", newDetail.getValue("remarks"));
		// As in the master builder, this is applied only after every column is set and just before
		// the entity is returned for insertion.
		PaddingUtil.setAddOrUpdateMessage(detailLog);
		return detailLog;
	}

	/**
	 * Builds an ess_att_roster_log entity with before/after pairs for the roster's shift, date,
	 * sequence, status, publish and lock state, generation and publish task data, leave type
	 * remark and is_temp flag. The link, org level and remarks are taken from newRoster alone.
	 */
	private FieldSetEntity getRosterLog(FieldSetEntity oldRoster, FieldSetEntity newRoster) throws BaseException {
		FieldSetEntity rosterLog = new FieldSetEntity();
		rosterLog.setTableName("ess_att_roster_log");
		// Both the shift uuid and shift_official_abbr are logged, so the history shows the
		// abbreviation that was in effect on each side of the change.
		rosterLog.setValue("before_shift_uuid", oldRoster.getValue("shift_uuid"));
		rosterLog.setValue("after_shift_uuid", newRoster.getValue("shift_uuid"));
		rosterLog.setValue("before_shift_official_abbr", oldRoster.getValue("shift_official_abbr"));
		rosterLog.setValue("after_shift_official_abbr", newRoster.getValue("shift_official_abbr"));
		rosterLog.setValue("before_roster_utc_datetime", oldRoster.getValue("roster_utc_datetime"));
		rosterLog.setValue("after_roster_utc_datetime", newRoster.getValue("roster_utc_datetime"));
		rosterLog.setValue("before_roster_time_zone", oldRoster.getValue("roster_time_zone"));
		rosterLog.setValue("after_roster_time_zone", newRoster.getValue("roster_time_zone"));
		// sequence is logged as a pair, so a reorder of roster entries with no other change still
		// produces before and after values that differ.
		rosterLog.setValue("before_sequence", oldRoster.getValue("sequence"));
		rosterLog.setValue("after_sequence", newRoster.getValue("sequence"));
		// The log keys are spelled before_staus_uuid and after_staus_uuid but are filled from the
		// source column status_uuid. The spelling on each side has to match its own table.
		rosterLog.setValue("before_staus_uuid", oldRoster.getValue("status_uuid"));
		rosterLog.setValue("after_staus_uuid", newRoster.getValue("status_uuid"));
		rosterLog.setValue("before_is_published", oldRoster.getValue("is_published"));
		rosterLog.setValue("after_is_published", newRoster.getValue("is_published"));
		rosterLog.setValue("before_is_locked", oldRoster.getValue("is_locked"));
		rosterLog.setValue("after_is_locked", newRoster.getValue("is_locked"));
		rosterLog.setValue("before_generation_utc_datetime", oldRoster.getValue("generation_utc_datetime"));
		rosterLog.setValue("after_generation_utc_datetime", newRoster.getValue("generation_utc_datetime"));
		rosterLog.setValue("before_generation_time_zone", oldRoster.getValue("generation_time_zone"));
		rosterLog.setValue("after_generation_time_zone", newRoster.getValue("generation_time_zone"));
		// The generation and publish task ids are logged together with their utc datetime and time
		// zone pairs, so a regenerated or republished roster shows which task produced each state.
		rosterLog.setValue("before_generation_task_id", oldRoster.getValue("generation_task_id"));
		rosterLog.setValue("after_generation_task_id", newRoster.getValue("generation_task_id"));
		rosterLog.setValue("before_publish_utc_datetime", oldRoster.getValue("publish_utc_datetime"));
		rosterLog.setValue("after_publish_utc_datetime", newRoster.getValue("publish_utc_datetime"));
		rosterLog.setValue("before_publish_time_zone", oldRoster.getValue("publish_time_zone"));
		rosterLog.setValue("after_publish_time_zone", newRoster.getValue("publish_time_zone"));
		rosterLog.setValue("before_publish_task_id", oldRoster.getValue("publish_task_id"));
		rosterLog.setValue("after_publish_task_id", newRoster.getValue("publish_task_id"));
		rosterLog.setValue("before_locked_utc_datetime", oldRoster.getValue("locked_utc_datetime"));
		rosterLog.setValue("after_locked_utc_datetime", newRoster.getValue("locked_utc_datetime"));
		rosterLog.setValue("before_locked_time_zone", oldRoster.getValue("locked_time_zone"));
		rosterLog.setValue("after_locked_time_zone", newRoster.getValue("locked_time_zone"));
		// leave_type_remark_uuid and is_temp are the last tracked pairs. Any new roster column
		// that needs history must be added here as its own before and after lines, because nothing
		// copies fields generically.
		rosterLog.setValue("before_leave_type_remark_uuid", oldRoster.getValue("leave_type_remark_uuid"));
		rosterLog.setValue("after_leave_type_remark_uuid", newRoster.getValue("leave_type_remark_uuid"));
		rosterLog.setValue("before_is_temp", oldRoster.getValue("is_temp"));
		rosterLog.setValue("after_is_temp", newRoster.getValue("is_temp"));
		// roster_uuid comes from newRoster's uuid, which is also the key addRosterLog used to read
		// oldRoster, so the link matches the source row.
		rosterLog.setValue("roster_uuid", newRoster.getValue("uuid"));
		rosterLog.setValue("org_level_uuid", newRoster.getValue("org_level_uuid"));
		rosterLog.setValue("remarks", newRoster.getValue("remarks"));
		// The same final step as in the other two builders, applied to the finished roster log
		// entity before it is returned for insertion.
		PaddingUtil.setAddOrUpdateMessage(rosterLog);
		return rosterLog;
	}
}
