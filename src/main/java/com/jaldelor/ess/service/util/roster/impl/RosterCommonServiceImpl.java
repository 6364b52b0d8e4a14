/*
 * Builds and locks staff rosters and attendance records for an organisation. autoRoster walks each
 * staff member day by day from today. For each day it resolves the weekly template, the cycle
 * sequence, any holiday and the shift, then inserts one ess_att_roster row and one attendance
 * master with a detail per shift event. autoLock picks a lock rule from the staff member's
 * properties and marks unlocked rosters, masters and details up to a cut-off date as locked.
 * Masters with a pending application or a missing punch get a failure row instead. All date values
 * travel as DATE_FORMAT strings, and the only shared state is the injected DAO and helper
 * services.
 */
package com.jaldelor.ess.service.util.roster.impl;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.ess.service.util.roster.AttLogCommonService;
import com.jaldelor.ess.service.util.roster.HoliDayCommonService;
import com.jaldelor.ess.service.util.roster.RosterCommonService;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonCode;
import com.jaldelor.ess.service.util.roster.applcation.ApplicationCommonFactory;
import com.jaldelor.ess.service.util.roster.constant.EventTypeEnum;
import com.jaldelor.ess.service.util.roster.constant.RosterTaskCode;
import com.jaldelor.ess.service.util.roster.constant.RosterTypeEnum;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class RosterCommonServiceImpl extends AbstractBaseService implements
		RosterCommonService {
	/**
	 * Every date string built, parsed or passed to a query here uses this pattern; the String
	 * overload of doRoter parses its rosterDate argument with it, so callers must pass exactly
	 * this form.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DUTY = "duty";
	private static final String MEAL = "meal";
	private static final String BREAK = "break";
	@Autowired
	private BaseDao baseDao;

	@Autowired
	private HoliDayCommonService holiDayService;

	/**
	 * Supplies the leave, punch-invalid and attendance-modification services that isFlowing
	 * queries before a master may be locked.
	 */
	@Autowired
	private ApplicationCommonFactory applicationFactory;

	/**
	 * Receives a log entry for every roster, master and detail just before dolock saves it as
	 * locked.
	 */
	@Autowired
	private AttLogCommonService attLogService;

	/**
	 * For each staff member of the org, compares the count of roster rows dated today or later
	 * with the configured publish days. If the count is smaller, it rosters publishDays days
	 * starting at today's midnight. Example: publishDays 14 and 10 future rows means days today to
	 * today+13 are visited, and days that already have rows are skipped inside doRoter. A
	 * BaseException for one staff member is printed and the loop moves on to the next. An org with
	 * no staff returns an empty list.
	 */
	@Override
	@Transactional
	public Object autoRoster(String orgUuid) throws BaseException {
		List<FieldSetEntity> staffs = getStaff(orgUuid);
		if (!CollectionUtils.isEmpty(staffs)) {
			// The timing covers the whole staff loop and is logged in milliseconds.
			long start = System.currentTimeMillis();
			staffs.forEach((staff) -> {
				try {
					// Recomputed per staff member from the server's default-zone clock, so a run
					// crossing midnight can start later staff on the next day.
					LocalDateTime localDateTime = LocalDate.now()
							.atStartOfDay();
					String rosterDate = localDateTime.format(DateTimeFormatter
							.ofPattern(DATE_FORMAT));
					String staffId = staff.getString("user_id");
					// 0 when no roster_auto_publish_n_days_after property is effective; the size
					// check below is then never true and the staff member is not rostered.
					Integer publishDays = getPublishDays(staff, rosterDate);
					List<FieldSetEntity> futureRoster = getFutureRoster(
							staffId, rosterDate);
					// 如果排版天数> 已经预编排的天数 就进行研编排
					if (futureRoster.size() < publishDays) {
						// The count is only a trigger; the day loop re-checks each date with
						// isExistRoster and isExistAttMaster, so already rostered days are not
						// inserted twice.
						doRoter(staff, rosterDate, publishDays);
					}
				} catch (BaseException e) {
					e.printStackTrace();
				}
			});
			long end = System.currentTimeMillis();
			logger.info("排版执行时间：" + (end - start) + "ms");
		}
		return staffs;
	}

	/**
	 * Takes both bounds as epoch-millisecond strings, truncates each to midnight of its UTC date,
	 * and rosters every day in the inclusive range. Example: start "0" and end "172800000" give
	 * midnight of the epoch day and of two days later, so days = 2 + 1 = 3. If end falls before
	 * start, days is 0 or less and the day loop does not run. A non-numeric string makes
	 * Long.valueOf throw NumberFormatException.
	 */
	@Override
	@Transactional
	public FieldSetEntity doRoter(FieldSetEntity staff, String startTime,
			String endTime) throws BaseException {
		if (StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)) {
			ExceptionUtil.throwBaseException(RosterTaskCode.ROSTER_TASK_NOT_DATE);
		}
		// Dropping the time of day in UTC means an instant at 23:30 UTC still maps to that UTC
		// date, whatever the server's own zone is.
		LocalDateTime start = LocalDateTime
				.ofInstant(Instant.ofEpochMilli(Long.valueOf(startTime)),
						ZoneId.of("UTC")).toLocalDate().atStartOfDay();
		LocalDateTime end = LocalDateTime
				.ofInstant(Instant.ofEpochMilli(Long.valueOf(endTime)),
						ZoneId.of("UTC")).toLocalDate().atStartOfDay();
		Duration duration = Duration.between(start, end);
		// The +1 makes the end date inclusive; toDays alone would give the gap between the two
		// midnights.
		Long days = duration.toDays() + 1;
		String roster_date = start.format(DateTimeFormatter
				.ofPattern(DATE_FORMAT));
		// Long is converted to Integer through its string form, so a range longer than
		// Integer.MAX_VALUE days makes Integer.valueOf throw NumberFormatException.
		doRoter(staff, roster_date, Integer.valueOf(days.toString()));
		return staff;
	}

	/**
	 * Rosters one given date with a shift chosen by the caller, without consulting any template.
	 * The sequence is the weekday number (Monday 1 to Sunday 7), or the previous day's sequence
	 * plus 1 with no wrap-around. If the staff member's holiday group has a holiday that day, its
	 * uuid is written onto the caller's shift entity. The method then inserts the roster if
	 * missing, and inserts the master and details if missing. If masters already exist, it only
	 * backfills details for those that have none.
	 */
	@Override
	@Transactional
	public FieldSetEntity doRoter(FieldSetEntity staff,
			ZonedDateTime rosterDate, FieldSetEntity shift)
			throws BaseException {
		// Formats the ZonedDateTime's own local fields; the zone is not converted to UTC before
		// the string is used as the roster date.
		String rosterDateFormat = rosterDate.format(DateTimeFormatter
				.ofPattern(DATE_FORMAT));
		String staffId = staff.getString("user_id");
		// When the employment check fails, nothing is written for the date and the staff entity is
		// returned unchanged.
		boolean entryOrQuit = isEntryOrQuit(staff, rosterDateFormat);
		// 当前是否是入职，如果没有就跳过
		if (entryOrQuit) {
			FieldSetEntity lastRoster = getLastRoster(staff,
					rosterDate.toLocalDateTime());
			Integer sequence = rosterDate.getDayOfWeek().getValue();
			if (!CheckUtil.isEmpty(lastRoster)) {
				// Unlike the template path, there is no modulus here: a previous sequence of 7
				// gives 8.
				Integer lastSequence = lastRoster.getInteger("sequence") + 1;
				sequence = lastSequence;
			}
			FieldSetEntity holiday_group = getStaffProperty(staff,
					"holiday_group", rosterDateFormat);
			String holiDayUUid = "";
			// 判断是否有假期
			if (!CheckUtil.isEmpty(holiday_group)) {
				String groupId = holiday_group.getString("value");
				List<FieldSetEntity> holiDayByGroupAndDate = holiDayService
						.findHoliDayByGroupAndDate(groupId, rosterDateFormat);
				if (!CollectionUtils.isEmpty(holiDayByGroupAndDate)) {
					// Only the first holiday returned for the group and date is recorded.
					holiDayUUid = holiDayByGroupAndDate.get(0).getUUID();
				}
			}
			// Always set, even to the empty string; generateRoster and generateMaster check for a
			// blank value, so "" means "no holiday" and any holiday uuid left by an earlier call
			// is overwritten.
			shift.setValue("holiDayUUid", holiDayUUid);
			// roster 插入数据库
			if (!isExistRoster(staffId, rosterDateFormat)) {
				Map<String, Object> emap = new HashMap<>();
				emap.put("rosterDate", rosterDateFormat);
				emap.put("sequence", sequence);
				FieldSetEntity roster = generateRoster(staff, shift, emap);
				baseDao.add(roster);
			}

			// master 插入数据库
			if (!isExistAttMaster(staffId, rosterDateFormat)) {
				Map<String, Object> emap = new HashMap<>();
				emap.put("rosterDate", rosterDateFormat);
				emap.put("shift_uuid", shift.getString("uuid"));
				List<FieldSetEntity> events = getEventsByShift(shift
						.getString("uuid"));
				List<FieldSetEntity> details = new ArrayList<>();
				// A detail that fails to build is printed and dropped; the master is still created
				// from the remaining details.
				events.forEach(event -> {
					try {
						FieldSetEntity detail = generateDetail(staff, event,
								emap);
						details.add(detail);
					} catch (BaseException e) {
						e.printStackTrace();
					}
				});
				// generateMaster reads this list to take the punch-in flag from the earliest
				// detail and the punch-out flag from the latest one.
				emap.put("details", details);
				FieldSetEntity master = generateMaster(staff, shift, emap);
				// The master must be saved first because each detail needs the uuid that
				// baseDao.add returns.
				String masterUuid = baseDao.add(master);
				// Unlike build failures, a save failure is rethrown, which leaves the forEach and
				// stops the remaining details.
				details.forEach(detail -> {
					try {
						detail.setValue("master_uuid", masterUuid);
						baseDao.add(detail);
					} catch (BaseException e) {
						e.printStackTrace();
						// 明细保存失败时回滚整天
						throw e;
					}
				});
			} else {
				// master 已存在时，为没有明细的 master 补充生成明细
				DataTableEntity attMaster = getAttMaster(staffId, rosterDateFormat);
				for (FieldSetEntity item : attMaster.getData()) {
					// One detail query per existing master for this staff member and date.
					DataTableEntity detailList = baseDao.listTable("ess_att_attendance_detail", "master_uuid = ?", new String[]{item.getString("uuid")});
					if(CheckUtil.isEmpty(detailList)) {
						Map<String, Object> emap = new HashMap<>();
						emap.put("rosterDate", rosterDateFormat);
						emap.put("shift_uuid", shift.getString("uuid"));
						List<FieldSetEntity> events = getEventsByShift(shift
								.getString("uuid"));
						events.forEach(event -> {
							try {
								FieldSetEntity detail = generateDetail(staff,
										event, emap);
								detail.setValue("master_uuid", item.getString("uuid"));
								baseDao.add(detail);
							} catch (BaseException e) {
								e.printStackTrace();
							}
						});
					}
				}
			}

		}
		return staff;
	}

	/**
	 * Main rostering loop over publishDays consecutive days starting at rosterDate. For each day
	 * it checks employment, loads the effective weekly template and its shifts, and works out the
	 * cycle sequence. A holiday replaces the slot with key "0". It then writes the roster, master
	 * and details as in the ZonedDateTime overload. A null publishDays throws NullPointerException
	 * on unboxing, and 0 writes nothing.
	 */
	@Override
	@Transactional
	public FieldSetEntity doRoter(FieldSetEntity staff, String rosterDate,
			Integer publishDays) throws BaseException {
		// The string must match DATE_FORMAT exactly, or parse throws DateTimeParseException before
		// any day is processed.
		LocalDateTime localDateTime = LocalDateTime.parse(rosterDate,
				DateTimeFormatter.ofPattern(DATE_FORMAT));
		String staffId = staff.getString("user_id");
		for (int i = 0; i < publishDays; i++) {
			// Checked per day with that day's string, so a join or termination date inside the
			// window switches rostering on or off partway through.
			boolean entryOrQuit = isEntryOrQuit(staff, rosterDate);
			// 当前是否是入职，如果没有就跳过
			if (entryOrQuit) {
				// Looked up per day against effective_utc_datetime, so a template property that
				// takes effect mid-window applies from that day on.
				FieldSetEntity rosterTemplate = getRosterTemplate(staff,
						rosterDate);
				if (!CheckUtil.isEmpty(rosterTemplate)) {
					// The value is used below as the cycle length that wraps the sequence.
					Integer roster_type = RosterTypeEnum
							.getValue(rosterTemplate.getString("roster_type"));
					List<FieldSetEntity> templateShifts = getTemplateShifts(rosterTemplate);
					if (!CollectionUtils.isEmpty(templateShifts)) {
						// The template's shifts keyed by their sequence string; the entry keyed
						// "0" is the slot used on holidays.
						Map<String, FieldSetEntity> sequenceMap = coverTemplateMap(templateShifts);
						FieldSetEntity lastRoster = getLastRoster(staff,
								localDateTime);
						// Without a usable previous-day roster the cycle restarts at the weekday
						// number, Monday 1 to Sunday 7.
						Integer sequence = localDateTime.getDayOfWeek()
								.getValue();
						if (!CheckUtil.isEmpty(lastRoster)) {
							Integer lastSequence = lastRoster
									.getInteger("sequence") + 1;
							// Wraps the previous day's sequence + 1 into 1..roster_type. Example:
							// with roster_type 7, a previous sequence of 7 gives 8 > 7, so 8 % 7 =
							// 1. A previous sequence of 13 gives 14, and 14 % 7 = 0, so the result
							// is 7. Any value not above roster_type is kept as is.
							sequence = lastSequence > roster_type ? (lastSequence
									% roster_type == 0 ? roster_type
									: lastSequence % roster_type)
									: lastSequence;
						}
						// null when the template has no shift for this sequence.
						FieldSetEntity template = sequenceMap.get(sequence
								.toString());
						FieldSetEntity holiday_group = getStaffProperty(staff,
								"holiday_group", rosterDate);
						String holiDayUUid = "";
						// 判断是否有假期
						if (!CheckUtil.isEmpty(holiday_group)) {
							String groupId = holiday_group.getString("value");
							List<FieldSetEntity> holiDayByGroupAndDate = holiDayService
									.findHoliDayByGroupAndDate(groupId,
											rosterDate);
							if (!CollectionUtils.isEmpty(holiDayByGroupAndDate)) {
								// On a holiday the slot "0" replaces the sequence slot; if the
								// template has no "0" entry, template becomes null and the day
								// gets no roster. The computed sequence is still stored, so the
								// cycle keeps counting through holidays.
								template = sequenceMap.get("0");
								holiDayUUid = holiDayByGroupAndDate.get(0)
										.getUUID();
							}
						}

						// 模板没有当天的班次时，当天不排班
						if (!CheckUtil.isEmpty(template)) {
							FieldSetEntity shift = getShift(template
									.getString("shift_uuid"));
							// Written onto the shift just loaded for this day, so the holiday
							// marker does not carry over to other days.
							shift.setValue("holiDayUUid", holiDayUUid);
							// roster 插入数据库
							if (!isExistRoster(staffId, rosterDate)) {
								Map<String, Object> emap = new HashMap<>();
								emap.put("rosterDate", rosterDate);
								emap.put("sequence", sequence);
								FieldSetEntity roster = generateRoster(staff,
										shift, emap);
								baseDao.add(roster);
							}

							// master 插入数据库
							if (!isExistAttMaster(staffId, rosterDate)) {
								Map<String, Object> emap = new HashMap<>();
								emap.put("rosterDate", rosterDate);
								emap.put("shift_uuid", shift.getString("uuid"));
								List<FieldSetEntity> events = getEventsByShift(shift
										.getString("uuid"));
								List<FieldSetEntity> details = new ArrayList<>();
								events.forEach(event -> {
									try {
										FieldSetEntity detail = generateDetail(
												staff, event, emap);
										details.add(detail);
									} catch (BaseException e) {
										e.printStackTrace();
									}
								});
								emap.put("details", details);
								FieldSetEntity master = generateMaster(staff,
										shift, emap);
								// The details can only be saved after this, since each one needs
								// the master's uuid.
								String masterUuid = baseDao.add(master);
								details.forEach(detail -> {
									try {
										detail.setValue("master_uuid", masterUuid);
										baseDao.add(detail);
									} catch (BaseException e) {
										e.printStackTrace();
										// 明细保存失败时回滚整天
										throw e;
									}
								});
							}else {
								// master 已存在时，为没有明细的 master 补充生成明细
								DataTableEntity  attMaster = getAttMaster(staffId, rosterDate);
								for (FieldSetEntity item : attMaster.getData()) {
									DataTableEntity detailList = baseDao.listTable("ess_att_attendance_detail", "master_uuid = ?", new String[]{item.getString("uuid")});
									if(CheckUtil.isEmpty(detailList)) {
										Map<String, Object> emap = new HashMap<>();
										emap.put("rosterDate", rosterDate);
										emap.put("shift_uuid", shift.getString("uuid"));
										List<FieldSetEntity> events = getEventsByShift(shift
												.getString("uuid"));
										events.forEach(event -> {
											try {
												FieldSetEntity detail = generateDetail(staff,
														event, emap);
												detail.setValue("master_uuid", item.getString("uuid"));
												baseDao.add(detail);
											} catch (BaseException e) {
												e.printStackTrace();
											}
										});
									}
								}
							}
						}
					}

				}

			}
			// Advances on every iteration, including skipped days, so publishDays counts calendar
			// days rather than rostered days.
			localDateTime = localDateTime.plusDays(1);
			rosterDate = localDateTime.format(DateTimeFormatter
					.ofPattern(DATE_FORMAT));
		}

		return staff;
	}

	/**
	 * For each staff member of the org, picks the lock rule effective at today's midnight and
	 * applies it. A staff member with no lock property gets null from getStaffLockMethod, which
	 * lock ignores. A BaseException for one staff member is printed and the loop continues with
	 * the next.
	 */
	@Override
	@Transactional
	public void autoLock(String orgUuid) throws BaseException {
		// 获取员工
		List<FieldSetEntity> staffs = getStaff(orgUuid);
		// 当前时间
		String date = LocalDate.now().atStartOfDay()
				.format(DateTimeFormatter.ofPattern(DATE_FORMAT));
		if (!CollectionUtils.isEmpty(staffs)) {
			staffs.forEach(staff -> {
				try {
					FieldSetEntity staffLockMethod = getStaffLockMethod(staff,
							date);
					// 上锁
					lock(staff, staffLockMethod);
				} catch (BaseException e) {
					e.printStackTrace();
				}

			});
		}

	}

	/**
	 * Returns every row of mrbase_sys_staffs with the given org_level_uuid, or an empty list when
	 * the query finds none.
	 */
	@Override
	@Transactional
	public List<FieldSetEntity> getStaff(String orgUuid) throws BaseException {
		DataTableEntity dataTableEntity = baseDao.listTable(
				"mrbase_sys_staffs", "org_level_uuid=?",
				new String[] { orgUuid });
		List<FieldSetEntity> result = new ArrayList<>();
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
		}
		return result;
	}

	/**
	 * 获取员工时区
	 */
	@Override
	@Transactional
	public Integer getStaffTimeZone(FieldSetEntity staff, String dateTime)
			throws BaseException {
		// Returns utc_time_zone from the default time zone found for the staff member's user_id.
		// It returns 0 when user_id is blank or no default is found; dolock stores this value as
		// locked_time_zone.
		Integer timeZone = 0;
		if (StringUtils.isNotBlank(staff.getString("user_id"))) {
			FieldSetEntity default_time_zone = ValueUtil
					.getDefaultTimeZone(staff.getString("user_id"));
			if (!CheckUtil.isEmpty(default_time_zone)) {
				timeZone = default_time_zone.getInteger("utc_time_zone");
			}
		}
		return timeZone;
	}

	/**
	 * True only when the staff member's roster_mode property effective at dateTime has value "A".
	 * A BaseException is printed and yields false.
	 */
	@Override
	@Transactional
	public boolean isAuto(FieldSetEntity staff, String dateTime) {
		boolean flag = false;
		try {
			if (StringUtils.isNotBlank(staff.getString("user_id"))) {
				FieldSetEntity roster_mode = getStaffProperty(staff,
						"roster_mode", dateTime);
				if (!CheckUtil.isEmpty(roster_mode)) {
					String value = roster_mode.getString("value");
					flag = value.equals("A");
				}
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Resolves a staff property for the staff member's user_id as of dateTime through
	 * PropertyUtil; the holiday group and lock rules are all read through this.
	 */
	@Override
	public FieldSetEntity getStaffProperty(FieldSetEntity staff,
			String propertyCode, String dateTime) throws BaseException {
		FieldSetEntity property = PropertyUtil.getStaffProperty(propertyCode,
				staff.getString("user_id"), dateTime);
		return property;
	}

	/**
	 * Resolves a property from a shift property group as of dateTime; generateMaster reads
	 * is_onduty through it.
	 */
	@Override
	@Transactional
	public FieldSetEntity getShiftProperty(FieldSetEntity staff,
			String propertyCode, String propertyGroupCode, String dateTime)
			throws BaseException {
		FieldSetEntity property = PropertyUtil.getShiftProperty(staff,
				propertyCode, propertyGroupCode, dateTime);
		return property;
	}

	/**
	 * Resolves a property from an event property group as of dateTime; generateDetail reads
	 * is_onduty and the punch requirements through it.
	 */
	@Override
	@Transactional
	public FieldSetEntity getEventProperty(FieldSetEntity staff,
			String propertyCode, String propertyGroupCode, String dateTime)
			throws BaseException {
		FieldSetEntity property = PropertyUtil.getEventProperty(staff,
				propertyCode, propertyGroupCode, dateTime);
		return property;
	}

	/**
	 * 获取预发天数
	 */
	@Override
	@Transactional
	public Integer getPublishDays(FieldSetEntity staff, String dateTime)
			throws BaseException {
		// Takes the newest roster_auto_publish_n_days_after property with effective_utc_datetime
		// on or before dateTime, sorted descending so row 0 is current. Returns 0 when user_id is
		// blank or no property matches.
		Integer days = 0;
		if (StringUtils.isNotBlank(staff.getString("user_id"))) {
			DataTableEntity dataTableEntity = baseDao.listTable(
					"mrbase_sys_staff_property",
					"staff_uuid=? and staff_property_master_code=? and effective_utc_datetime <= ?",
					new String[] { staff.getString("user_id"),
							"roster_auto_publish_n_days_after", dateTime },
					"effective_utc_datetime desc");
			if (!CheckUtil.isEmpty(dataTableEntity)) {
				days = dataTableEntity.getFieldSetEntity(0).getInteger("value");
			}

		}
		return days;
	}

	/**
	 * 查询模板
	 */
	@Override
	@Transactional
	public FieldSetEntity getRosterTemplate(FieldSetEntity staff,
			String dateTime) throws BaseException {
		// Same effective-date lookup as getPublishDays, but the property value is a template uuid
		// that is then loaded from ess_att_roster_weekly_template. Returns null when user_id is
		// blank or no property matches.
		FieldSetEntity template = null;
		if (StringUtils.isNotBlank(staff.getString("user_id"))) {
			DataTableEntity dataTableEntity = baseDao.listTable(
					"mrbase_sys_staff_property",
					"staff_uuid=? and staff_property_master_code=? and effective_utc_datetime <= ?",
					new String[] { staff.getString("user_id"),
							"roster_weekly_template", dateTime },
					"effective_utc_datetime desc");
			if (!CheckUtil.isEmpty(dataTableEntity)) {
				FieldSetEntity fse = dataTableEntity.getFieldSetEntity(0);
				template = baseDao.getFieldSetEntity(
						"ess_att_roster_weekly_template",
						fse.getString("value"), false);
			}
		}
		return template;
	}

	/**
	 * 获取模板班次
	 */
	@Override
	@Transactional
	public List<FieldSetEntity> getTemplateShifts(FieldSetEntity template)
			throws BaseException {
		// Returns the template-to-shift mapping rows, each carrying the sequence and shift_uuid
		// read by doRoter. Returns an empty list for a null template or one with no rows.
		List<FieldSetEntity> shifts = new ArrayList<>();
		if (!CheckUtil.isEmpty(template)) {
			DataTableEntity dataTableEntity = baseDao.listTable(
					"ess_att_map_roster_template_shift",
					"roster_template_uuid = ?",
					new String[] { template.getUUID() });
			if (!CheckUtil.isEmpty(dataTableEntity)) {
				shifts = dataTableEntity.getData();
			}
		}
		return shifts;
	}

	@Override
	@Transactional
	public FieldSetEntity getLastRoster(FieldSetEntity staff,
			LocalDateTime localDateTime) throws BaseException {
		FieldSetEntity result = null;
		StringBuilder sql = new StringBuilder("select ");
		sql.append("roster_id,").append("uuid,")
				// UUID
				.append("staff_uuid,")
				// 员工编号
				.append("shift_uuid,")
				// 班次代码
				.append("shift_official_abbr,")
				// 班次简称
				.append("roster_utc_datetime,")
				// 排班日期（UTC时间）
				.append("roster_time_zone,")
				// 排班时区（UTC+8:00，8）
				.append("sequence,").append("status_uuid,")
				// 状态ID
				.append("is_published,")
				// 是否已发布（0：草稿【未发布】,1：正式【已发布】）
				.append("is_locked,")
				// 是否已上锁（0：未上锁，1：已上锁）
				.append("generation_utc_datetime,")
				// 生成日期（UTC时间）
				.append("generation_time_zone,")
				// 生成时区（UTC+8:00，8）
				.append("generation_task_id,")
				// 生成任务ID
				.append("publish_utc_datetime,")
				// 发布日期（UTC时间）
				.append("publish_time_zone,")
				// 发布时区（UTC+8:00，8）
				.append("publish_task_id,")
				// 发布任务ID
				.append("locked_utc_datetime,")
				// 排班上锁日期（UTC时间）
				.append("locked_time_zone,")
				// 排班上锁时区（UTC+8:00，8）
				.append("leave_type_remark_uuid,")
				// 假期/调休-调休与日期关系备注表格ID
				.append("is_temp,")
				// 是否临时排班：0：正常班次，1：临时班次
				.append("org_level_uuid,")
				// 组织机构ID
				.append("remarks,")
				// 备注
				.append("created_by,")
				// 建立人ID
				.append("created_utc_datetime,")
				// 建立日期（UTC时间）
				.append("updated_by,")
				// 最后更新人ID
				.append("updated_utc_datetime ");
		// 最后更新日期（UTC时间）
		sql.append(" from ").append("ess_att_roster")
				.append(" where staff_uuid=? "
						+ "and TO_DAYS(roster_utc_datetime) = TO_DAYS(?) and is_locked = 0 and is_temp = 0 ")
				.append(" order by roster_utc_datetime desc");
		// minusDays(1) selects the previous calendar day; the time part is irrelevant to the
		// TO_DAYS comparison.
		DataTableEntity rosterTable = baseDao.listTable(sql.toString(),
				new String[] {
						staff.getString("user_id"),
						localDateTime.minusDays(1).format(
								DateTimeFormatter.ofPattern(DATE_FORMAT)) });
		if (!CheckUtil.isEmpty(rosterTable)) {
			result = rosterTable.getFieldSetEntity(0);
		}
		return result;
	}

	@Override
	@Transactional
	public List<FieldSetEntity> getFutureRoster(String staffId, String startDate)
			throws BaseException {
		List<FieldSetEntity> result = new ArrayList<>();
		DataTableEntity dataTableEntity = baseDao.listTable("ess_att_roster",
				" staff_uuid = ? and roster_utc_datetime >= ?", new String[] {
						staffId, startDate });
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
		}

		return result;
	}

	@Override
	@Transactional
	public FieldSetEntity getShift(String shiftId) throws BaseException {
		FieldSetEntity shift = baseDao.getFieldSetEntity("ess_att_shift",
				shiftId, false);
		shift = baseDao.listInternationDataTable(shift, null);
		return shift;
	}

	@Override
	@Transactional
	public FieldSetEntity getEventType(String uuid) throws BaseException {
		FieldSetEntity fieldSetEntity = baseDao.getFieldSetEntity(
				"ess_att_event_type", uuid, false);
		fieldSetEntity = baseDao.listInternationDataTable(fieldSetEntity, null);
		return fieldSetEntity;
	}

	@Override
	@Transactional
	public List<FieldSetEntity> getEventsByShift(String shiftId)
			throws BaseException {
		List<FieldSetEntity> events = new ArrayList<>();
		DataTableEntity dataTableEntity = baseDao.listTable(
				"ess_att_map_shift_event", "shift_uuid=?",
				new String[] { shiftId });
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			dataTableEntity.getData().forEach(
					fse -> {
						try {
							String event_type_uuid = fse
									.getString("event_type_uuid");
							FieldSetEntity eventType = getEventType(event_type_uuid);
							String event_uuid = fse.getString("event_uuid");
							String table_name = eventType
									.getString("table_name");
							FieldSetEntity event = baseDao.getFieldSetEntity(
									table_name, event_uuid, false);
							event = baseDao.listInternationDataTable(event,
									null);
							if (!CheckUtil.isEmpty(event)) {
								events.add(event);
							}
						} catch (BaseException e) {
							e.printStackTrace();
						}
					});
		}
		return events;
	}

	@Override
	@Transactional
	public boolean isExistRoster(String staffId, String rosterDate)
			throws BaseException {
		DataTableEntity dataTableEntity = baseDao.listTable("ess_att_roster",
				" staff_uuid = ? and roster_utc_datetime = ?", new String[] {
						staffId, rosterDate });
		return !CheckUtil.isEmpty(dataTableEntity);
	}

	@Override
	@Transactional
	public boolean isExistAttMaster(String staffId, String rosterDate)
			throws BaseException {
		// Same exact-equality rule on utc_att_date as isExistRoster.
		DataTableEntity dataTableEntity = baseDao.listTable(
				"ess_att_attendance_master",
				"staff_uuid = ? and utc_att_date = ?", new String[] { staffId,
						rosterDate });
		return !CheckUtil.isEmpty(dataTableEntity);
	}

	/**
	 * Returns the raw result of the same query as isExistAttMaster; the backfill loops iterate its
	 * data directly.
	 */
	@Override
	public DataTableEntity getAttMaster(String staffId, String rosterDate)
			throws BaseException {
		DataTableEntity dataTableEntity = baseDao.listTable(
				"ess_att_attendance_master",
				"staff_uuid = ? and utc_att_date = ?", new String[] { staffId,
						rosterDate });
		return dataTableEntity;
	}

	@Override
	@Transactional
	public FieldSetEntity generateRoster(FieldSetEntity staff,
			FieldSetEntity shift, Map<String, Object> exParams)
			throws BaseException {
		exParams.get("rosterDate").toString();
		FieldSetEntity roster = new FieldSetEntity();
		roster.setTableName("ess_att_roster");
		roster.setValue("staff_uuid", staff.getValue("user_id"));
		roster.setValue("shift_uuid", shift.getValue("uuid"));
		roster.setValue("shift_official_abbr", shift.getValue("shift_abbr"));
		roster.setValue("roster_utc_datetime", exParams.get("rosterDate"));
		roster.setValue("roster_time_zone", shift.getValue("start_time_time_zone"));
		roster.setValue("sequence",  exParams.get("sequence"));
		roster.setValue("status_uuid", "1");
		roster.setValue("is_published", 1);
		roster.setValue("is_locked", 0);
		roster.setValue(
				"generation_utc_datetime",
				LocalDateTime.now().format(
						DateTimeFormatter.ofPattern(DATE_FORMAT)));
		roster.setValue("generation_time_zone", shift.getValue("start_time_time_zone"));
		roster.setValue(
				"publish_utc_datetime",
				LocalDateTime.now().format(
						DateTimeFormatter.ofPattern(DATE_FORMAT)));
		roster.setValue("publish_time_zone", shift.getValue("start_time_time_zone"));
		roster.setValue("org_level_uuid", staff.getValue("org_level_uuid"));
		roster.setValue("is_temp", 0);
		if(!StringUtils.isBlank(shift.getString("holiDayUUid"))){
			roster.setValue("holiday_uuid", shift.getString("holiDayUUid"));
			roster.setValue("is_holiday", 1);
			roster.setValue("is_onduty", 0);
		}
		setCreatedAndUpdateInfo(roster);
		return roster;
	}

	@Override
	@Transactional
	public FieldSetEntity generateMaster(FieldSetEntity staff,
			FieldSetEntity shift, Map<String, Object> exParams)
			throws BaseException {
		// 得到原始时间，并且转化本地时间
		Long start = shift.getLong("start_utc_time");
		Long startTimeZone = shift.getLong("start_time_time_zone");
		Long end = shift.getLong("end_utc_time");
		Long endTimeZone = shift.getLong("end_time_time_zone");
		String rosterDate = (String) exParams.get("rosterDate");
		LocalDateTime sdate = LocalDateTime
				.parse(rosterDate, DateTimeFormatter.ofPattern(DATE_FORMAT))
				.plusMinutes(start).minusMinutes(startTimeZone);
		LocalDateTime edate = LocalDateTime
				.parse(rosterDate, DateTimeFormatter.ofPattern(DATE_FORMAT))
				.plusMinutes(end).minusMinutes(endTimeZone);
		FieldSetEntity master = new FieldSetEntity();
		master.setTableName("ess_att_attendance_master");
		master.setValue("utc_att_date", exParams.get("rosterDate"));
		master.setValue("utc_att_time_zone", shift.getValue("start_time_time_zone"));
		master.setValue("staff_uuid", staff.getValue("user_id"));
		master.setValue("status_uuid", "1");
		master.setValue("raw_shift_uuid", shift.getUUID());
		master.setValue("raw_start_utc_time", sdate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("raw_start_time_zone", shift.getValue("start_time_time_zone"));
		master.setValue("raw_end_utc_time", edate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("raw_end_time_zone", shift.getValue("end_time_time_zone"));
		master.setValue("schedule_shift_uuid", shift.getUUID());
		master.setValue("schedule_start_utc_time", sdate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("schedule_start_time_zone", shift.getValue("start_time_time_zone"));
		master.setValue("schedule_end_utc_time", edate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("schedule_end_time_zone", shift.getValue("end_time_time_zone"));
		master.setValue("official_shift_uuid", shift.getUUID());
		master.setValue("official_start_utc_time", sdate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("official_start_time_zone", shift.getValue("start_time_time_zone"));
		master.setValue("official_end_utc_time", edate.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		master.setValue("official_end_time_zone", shift.getValue("end_time_time_zone"));
		// is_onduty becomes 1 only when the shift property value is exactly "1"; a missing
		// property gives 0.
		FieldSetEntity onDuty = getShiftProperty(staff, "is_onduty",
				shift.getString("shift_property_group_uuid"), rosterDate);
		Integer duty = 0;
		if (!CheckUtil.isEmpty(onDuty)) {
			duty = onDuty.getString("value").equals("1") ? 1 : 0;
		}
		master.setValue("is_onduty", duty);
		List<FieldSetEntity> details = (List<FieldSetEntity>) exParams
				.get("details");
		Integer inPunch = 0;
		Integer outPunch = 0;
		// Sorting by scheduled start means the punch-in requirement comes from the earliest event
		// and the punch-out requirement from the latest; with no details both stay 0.
		List<FieldSetEntity> sortedDetails = details.stream().sorted(Comparator.comparing(item->item.getDate("schedule_start_utc_time"))).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(sortedDetails)) {
			inPunch = "1".equals(sortedDetails.get(0).getString(
					"is_punch_in_required")) ? 1 : 0;
			outPunch = "1".equals(sortedDetails.get(sortedDetails.size() - 1)
					.getString("is_punch_out_required")) ? 1 : 0;
		}
		master.setValue("is_punch_in_required", inPunch);
		master.setValue("is_punch_out_required", outPunch);
		master.setValue("schedule_working_minutes",
				shift.getValue("total_working_minutes"));
		master.setValue("shift_property_group_uuid",
				shift.getValue("shift_property_group_uuid"));
		master.setValue("org_level_uuid", staff.getValue("org_level_uuid"));
		if(StringUtils.isNotBlank(shift.getString("holiDayUUid"))){
			master.setValue("holiday_uuid", shift.getString("holiDayUUid"));
			master.setValue("is_holiday", 1);
		}
		setCreatedAndUpdateInfo(master);
		return master;
	}
	private FieldSetEntity genHolidayRecord(FieldSetEntity master)throws BaseException{
		FieldSetEntity holidayRecord = new FieldSetEntity();
		holidayRecord.setTableName("ess_holi_staff_holiday_record");
		holidayRecord.setValue("staff_uuid", master.getString("staff_uuid"));
		holidayRecord.setValue("holiday_uuid", master.getString("holiday_uuid"));
		holidayRecord.setValue("actual_date", master.getString("utc_att_date"));
		holidayRecord.setValue("org_level_uuid", master.getString("org_level_uuid"));
		PaddingUtil.setAddOrUpdateMessage(holidayRecord);
		return  holidayRecord;
	}
	@Override
	@Transactional
	public FieldSetEntity generateDetail(FieldSetEntity staff,
			FieldSetEntity event, Map<String, Object> exParams)
			throws BaseException {
		//得到原始时间，并且转化本地时间
		Long start = event.getLong("start_utc_time");
		Long end = event.getLong("end_utc_time");
		Long startTimeZone = event.getLong("start_time_time_zone");
		Long endTimeZone = event.getLong("end_time_time_zone");
		String rosterDate = (String) exParams.get("rosterDate");
		String shift_uuid = (String) exParams.get("shift_uuid");
		LocalDateTime sdate = LocalDateTime
				.parse(rosterDate, DateTimeFormatter.ofPattern(DATE_FORMAT))
				.plusMinutes(start).minusMinutes(startTimeZone);
		LocalDateTime edate = LocalDateTime
                .parse(rosterDate, DateTimeFormatter.ofPattern(DATE_FORMAT))
                .plusMinutes(end).minusMinutes(endTimeZone);
		FieldSetEntity detail = new FieldSetEntity();
		detail.setTableName("ess_att_attendance_detail");
		detail.setValue("utc_att_date", exParams.get("rosterDate"));
		detail.setValue("utc_att_time_zone", event.getValue("start_time_time_zone"));
		detail.setValue("staff_uuid", staff.getValue("user_id"));
		// Details start with status "111" while masters and rosters start with "1".
		detail.setValue("status_uuid", "111");
		detail.setValue("raw_shift_uuid", shift_uuid);
		detail.setValue("raw_start_utc_time", sdate.format(DateTimeFormatter
				.ofPattern(DATE_FORMAT)));
		detail.setValue("raw_start_time_zone", event.getValue("start_time_time_zone"));
		detail.setValue("raw_end_utc_time", edate.format(DateTimeFormatter
                .ofPattern(DATE_FORMAT)));
		detail.setValue("raw_end_time_zone", event.getValue("end_time_time_zone"));
		detail.setValue("schedule_shift_uuid", shift_uuid);
		detail.setValue("schedule_start_utc_time", sdate
				.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		detail.setValue("schedule_start_time_zone", event
				.getValue("start_time_time_zone"));
		detail.setValue("schedule_end_utc_time", edate
                .format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		detail.setValue("schedule_end_time_zone", event
				.getValue("end_time_time_zone"));
		detail.setValue("official_shift_uuid", shift_uuid);
		detail.setValue("official_start_utc_time", sdate.format(DateTimeFormatter
				.ofPattern(DATE_FORMAT)));
		detail.setValue("official_start_time_zone", event.getValue("start_time_time_zone"));
		detail.setValue("official_end_utc_time", edate.format(DateTimeFormatter
                .ofPattern(DATE_FORMAT)));
		detail.setValue("official_end_time_zone", event
				.getValue("end_time_time_zone"));
		FieldSetEntity onDuty = getEventProperty(staff, "is_onduty",
				event.getString("event_property_group_uuid"), rosterDate);
		Integer duty = 0;
		if (!CheckUtil.isEmpty(onDuty)) {
			duty = onDuty.getString("value").equals("1") ? 1 : 0;
		}

		detail.setValue("is_onduty", duty);
		detail.setValue("total_minutes", event.getValue("total_minutes"));
		detail.setValue("schedule_working_minutes",
				duty.equals(1) ? event.getValue("total_minutes") : 0);
		detail.setValue("official_working_minutes", 0);
		detail.setValue("actual_working_minutes", 0);
		detail.setValue("event_type_uuid", event.getValue("event_type_uuid"));
		detail.setValue("event_uuid",event.getUUID());
		// Loaded straight from the table, so event_type_code and the classification below use the
		// raw row rather than the output of getEventType.
		FieldSetEntity eventType = baseDao.getFieldSetEntity("ess_att_event_type", event.getString("event_type_uuid"), false);
		detail.setValue("event_type_code",Objects.isNull(eventType.getValue("event_type_code"))?"":eventType.getValue("event_type_code"));
		if (!CheckUtil.isEmpty(eventType)) {
			String table_name = eventType.getString("table_name");
			// The event type's table name is matched against the DUTY, MEAL and BREAK tables of
			// EventTypeEnum; any other table is classified as DUTY.
			if (EventTypeEnum.DUTY.getTable().equals(table_name)) {
				detail.setValue("eventType", EventTypeEnum.DUTY.getCode());
			} else if (EventTypeEnum.MEAL.getTable().equals(table_name)) {
				detail.setValue("eventType", EventTypeEnum.MEAL.getCode());
			} else if (EventTypeEnum.BREAK.getTable().equals(table_name)) {
				detail.setValue("eventType", EventTypeEnum.BREAK.getCode());
			} else {
				detail.setValue("eventType", EventTypeEnum.DUTY.getCode());
			}
		}
		Integer inPunch = 0;
		Integer outPunch = 0;
		FieldSetEntity inPunchObj = getEventProperty(staff,
				"is_require_punch_in",
				event.getString("event_property_group_uuid"), rosterDate);
		FieldSetEntity outPunchObj = getEventProperty(staff,
				"is_require_punch_out",
				event.getString("event_property_group_uuid"), rosterDate);
		if (!CheckUtil.isEmpty(inPunchObj)) {
			inPunch = inPunchObj.getString("value").equals("1") ? 1 : 0;
		}
		if (!CheckUtil.isEmpty(outPunchObj)) {
			outPunch = outPunchObj.getString("value").equals("1") ? 1 : 0;
		}
		detail.setValue("is_punch_in_required", inPunch);
		detail.setValue("is_punch_out_required", outPunch);
		detail.setValue("event_property_group_uuid",
				event.getValue("event_property_group_uuid"));
		detail.setValue("org_level_uuid", staff.getValue("org_level_uuid"));
		setCreatedAndUpdateInfo(detail);

		return detail;
	}

	@Override
	@Transactional
	public FieldSetEntity getStaffLockMethod(FieldSetEntity staff,
			String dateTime) throws BaseException {
		FieldSetEntity lockMethod = null;
		FieldSetEntity temp = null;
		if (!CheckUtil.isEmpty((temp = this.getStaffProperty(staff,
				"roster_auto_lock_n_days_after", dateTime)))){
			lockMethod = temp;
			lockMethod.setValue("method", "roster_auto_lock_n_days_after");
		}
		else if (!CheckUtil.isEmpty((temp = this.getStaffProperty(staff,
				"roster_auto_lock_by_date", dateTime)))){
			lockMethod = temp;
			lockMethod.setValue("method", "roster_auto_lock_by_date");
		}
		else if (!CheckUtil
				.isEmpty((temp = this.getStaffProperty(staff,
						"roster_auto_lock_n_days_before_end_of_month",
						dateTime))) ){
			lockMethod = temp;
			lockMethod.setValue("method",
					"roster_auto_lock_n_days_before_end_of_month");
		}
		return lockMethod;
	}

	@Override
	@Transactional
	public List<FieldSetEntity> getRotersOfBeforeDate(FieldSetEntity staff,
			String dateTime) throws BaseException {
		DataTableEntity dataTableEntity = baseDao.listTable("ess_att_roster",
				"is_locked = 0 and staff_uuid = ? and  roster_utc_datetime <= ?",
				new String[] { staff.getString("user_id"), dateTime },
				"roster_utc_datetime asc");
		List<FieldSetEntity> result = new ArrayList<>();
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
		}
		return result;
	}
	
	@Override
	@Transactional
	public List<FieldSetEntity> getRosters(FieldSetEntity staff,
			String startTime, String endTime) throws BaseException {
		DataTableEntity dataTableEntity = baseDao.listTable("ess_att_roster",
				"is_locked = 0 and staff_uuid = ? and  roster_utc_datetime BETWEEN ? and ? ",
				new String[] { staff.getString("user_id"), startTime, endTime },
				"roster_utc_datetime asc");
		List<FieldSetEntity> result = new ArrayList<>();
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
		}
		return result;
	}

	@Override
	@Transactional
	public List<FieldSetEntity> getAttMasterOfBeforeDate(FieldSetEntity staff,
			String dateTime) throws BaseException {
		StringBuilder sb = new StringBuilder("is_locked = 0")
				.append(" and actual_punch_in_uuid is not null")
				.append(" and actual_punch_out_uuid is not null")
				.append(" and staff_uuid = ?")
				.append(" and  utc_att_date <= ? ");
		DataTableEntity dataTableEntity = baseDao.listTable(
				"ess_att_attendance_master", sb.toString(), new String[] {
						staff.getString("user_id"), dateTime },
				"utc_att_date asc");
		List<FieldSetEntity> result = new ArrayList<>();
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
			result.forEach((master) -> {
				try {
					List<FieldSetEntity> itemList = new ArrayList<>();
					DataTableEntity items = baseDao.listTable(
							"ess_att_attendance_detail", "master_uuid = ?",
							new String[] { master.getUUID() });
					if (!CheckUtil.isEmpty(items)) {
						HashMap<String, DataTableEntity> subData = new HashMap<>();
						subData.put("details", items);
						master.setSubData(subData);
						itemList = items.getData();
					}
					// Set even when the list is empty, so dolock always has a list to iterate.
					master.setValue("details", itemList);

				} catch (BaseException e) {
					e.printStackTrace();
				}
			});

		}
		return result;
	}
	
	@Override
	@Transactional
	public List<FieldSetEntity> getAttMasters(FieldSetEntity staff,
			String startTime, String endTime) throws BaseException {
		StringBuilder sb = new StringBuilder("is_locked = 0")
				.append(" and actual_punch_in_uuid is not null")
				.append(" and actual_punch_out_uuid is not null")
				.append(" and staff_uuid = ?")
				.append(" and  utc_att_date  BETWEEN ? and ?  ");
		DataTableEntity dataTableEntity = baseDao.listTable(
				"ess_att_attendance_master", sb.toString(), new String[] {
						staff.getString("user_id"), startTime, endTime },
				"utc_att_date asc");
		List<FieldSetEntity> result = new ArrayList<>();
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			result = dataTableEntity.getData();
			result.forEach((master) -> {
				try {
					List<FieldSetEntity> itemList = new ArrayList<>();
					DataTableEntity items = baseDao.listTable(
							"ess_att_attendance_detail", "master_uuid = ?",
							new String[] { master.getUUID() });
					if (!CheckUtil.isEmpty(items)) {
						HashMap<String, DataTableEntity> subData = new HashMap<>();
						subData.put("details", items);
						master.setSubData(subData);
						itemList = items.getData();
					}
					master.setValue("details", itemList);

				} catch (BaseException e) {
					e.printStackTrace();
				}
			});

		}
		return result;
	}

	// check in flow
	private boolean isFlowing(FieldSetEntity staff, FieldSetEntity master) {
		// True when any of the leave, punch-invalid or attendance-modification services returns
		// rows for this staff member and attendance date with the argument "1". A BaseException is
		// printed and counts as false, so the master can still be locked.
		boolean flag = false;
		try {
			String staff_uuid = staff.getString("user_id");
			String date = master.getDate("utc_att_date", DATE_FORMAT);
			DataTableEntity leave = applicationFactory.getService(
					ApplicationCommonCode.LEAVE).getList(staff_uuid, date, "1");
			DataTableEntity punch_invalid = applicationFactory.getService(
					ApplicationCommonCode.PUNCH_INVALID).getList(staff_uuid,
					date, "1");
			DataTableEntity attendance_modification = applicationFactory
					.getService(ApplicationCommonCode.ATTENDANCE_MODIFICATION)
					.getList(staff_uuid, date, "1");
			flag = !CheckUtil.isEmpty(leave)
					|| !CheckUtil.isEmpty(punch_invalid)
					|| !CheckUtil.isEmpty(attendance_modification);
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * True only when the master requires at least one punch, one of the actual punch uuids is
	 * blank, and the current UTC time is past the attendance date. Masters that require no punch
	 * are never flagged.
	 */
	private boolean isForgotPunch(FieldSetEntity master) {
		boolean flag = false;
		try {
			String is_punch_in_required = master
					.getString("is_punch_in_required");
			String is_punch_out_required = master
					.getString("is_punch_out_required");
			if ("1".equals(is_punch_in_required)
					|| "1".equals(is_punch_out_required)) {
				ZonedDateTime date = ValueUtil.getZonedDateTime(master.getDate(
						"utc_att_date", DATE_FORMAT));
				// The date conversion is done by ValueUtil, and the current time is taken in UTC
				// so both sides of isAfter are zoned.
				ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
				// 到了当天 但是没打卡
				flag = (StringUtils.isBlank(master
						.getString("actual_punch_in_uuid")) || StringUtils
						.isBlank(master.getString("actual_punch_out_uuid")))
						&& now.isAfter(date);
			}

		} catch (BaseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Dispatches on the "method" code that getStaffLockMethod stores; a null property does
	 * nothing, and an unrecognised code falls to the empty default.
	 */
	private void lock(FieldSetEntity staff, FieldSetEntity fse)
			throws BaseException {
		if (!CheckUtil.isEmpty(fse)) {
			String method = fse.getString("method");
			switch (method) {
			case "roster_auto_lock_n_days_after":
				lockByDayAfter(staff, fse);
				break;
			case "roster_auto_lock_by_date":
				lockByDate(staff, fse);
				break;
			case "roster_auto_lock_n_days_before_end_of_month":
				lockByDaysBeforEndOfMonth(staff, fse);
				break;
			default:
				break;

			}
		}
	}

	// 排版之后多少天
	@Override
	public void lockByDayAfter(FieldSetEntity staff, FieldSetEntity fse)
			throws BaseException {
		// The cut-off is today's midnight minus value days, and everything on or before it is
		// locked. Example: value 3 locks rows dated up to three days ago at 00:00:00. For any
		// value of 0 or more the check always passes; a negative value puts the cut-off in the
		// future, so nothing is locked.
		Long value = fse.getLong("value");
		LocalDateTime localDateTime = LocalDate.now().atStartOfDay();
		LocalDateTime lockTime = localDateTime.minusDays(value);
		String format = lockTime
				.format(DateTimeFormatter.ofPattern(DATE_FORMAT));
		// Inclusive comparison, so with value 0 the cut-off is today and today's midnight rows are
		// locked too.
		if (localDateTime.isAfter(lockTime) || localDateTime.isEqual(lockTime)) {
			doLockBeforDate(staff, format);
		}
	}

	// 排版月的第几天
	@Override
	public void lockByDate(FieldSetEntity staff, FieldSetEntity fse)
			throws BaseException {
		// Locks once today reaches the configured day of the month, and then locks rows dated up
		// to the day before it. Example: value 10 on the 15th gives lockTime on the 10th and locks
		// up to the 9th at 00:00:00; on the 8th nothing happens. A value of 31 in a 30-day month
		// is clamped to the 30th. A value below 1 makes withDayOfMonth throw DateTimeException.
		Integer value = fse.getInteger("value");
		LocalDateTime localDateTime = LocalDate.now().atStartOfDay();
		// 设置大于当月天数时，按当月最后一天
		LocalDateTime lockTime = localDateTime.withDayOfMonth(Math.min(value, localDateTime.toLocalDate().lengthOfMonth()));
		String format = lockTime.minusDays(1).format(
				DateTimeFormatter.ofPattern(DATE_FORMAT));
		if (localDateTime.isAfter(lockTime) || localDateTime.isEqual(lockTime)) {
			doLockBeforDate(staff, format);
		}

	}

	// 月末几天
	@Override
	public void lockByDaysBeforEndOfMonth(FieldSetEntity staff,
			FieldSetEntity fse) throws BaseException {
		// The cut-off is the last day of the current month minus value days. Locking starts once
		// today reaches it and covers rows up to and including the cut-off. Example: in a 30-day
		// month, value 5 gives the 25th, so from the 25th onward rows dated up to the 25th at
		// 00:00:00 are locked.
		Long value = fse.getLong("value");
		LocalDateTime localDateTime = LocalDate.now().atStartOfDay();
		LocalDateTime lockTime = localDateTime
				.with(TemporalAdjusters.lastDayOfMonth()).minusDays(value);
		String format = lockTime
				.format(DateTimeFormatter.ofPattern(DATE_FORMAT));
		if (localDateTime.isAfter(lockTime) || localDateTime.isEqual(lockTime)) {
			doLockBeforDate(staff, format);
		}
	}

	// 员工需要上锁提醒时，记录上锁成功通知
	@Override
	public void lockAlter(FieldSetEntity staff, FieldSetEntity fse)
			throws BaseException {
		// Reads roster_lock_is_require_alert as of now; when its value is "1" it only writes a log
		// line. The fse argument is not read.
		String date = LocalDateTime.now().format(
				DateTimeFormatter.ofPattern(DATE_FORMAT));
		FieldSetEntity staffProperty = getStaffProperty(staff,
				"roster_lock_is_require_alert", date);
		if (!CheckUtil.isEmpty(staffProperty)) {
			boolean isAlert = staffProperty.getString("value").equals("1");
			if (isAlert) {
				logger.info("***************************************上锁成功通知******************************************");
			}
		}
	}

	// 上锁失败,到对应的failed表中
	@Override
	public String lockException(FieldSetEntity staff, String dateTime)
			throws BaseException {

		// Records a lock failure with the default message and returns the new row's uuid.
		String lockId = lockException(staff, dateTime, "上锁失败");
		return lockId;
	}

	public String lockException(FieldSetEntity staff, FieldSetEntity origin,
			String dateTime, String msg) throws BaseException {
		// Same as the three-argument form; the custom message is what dolock uses to name the
		// master and the reason.
		String lockId = lockException(staff, dateTime, msg);
		return lockId;
	}

	public String lockException(FieldSetEntity staff, String dateTime,
			String msg) throws BaseException {
		// Each failure adds a new ess_att_attendance_lock_failed row, so a master blocked on every
		// run gets one row per run.
		FieldSetEntity fse = new FieldSetEntity();
		fse.setTableName("ess_att_attendance_lock_failed");
		fse.setValue("staff_uuid", staff.getValue("user_id"));
		fse.setValue("attendance_utc_datetime", dateTime);
		fse.setValue("remarks", msg);
		setCreatedAndUpdateInfo(fse);
		String lockId = baseDao.add(fse);
		return lockId;
	}

	@Override
	@Transactional
	public void doLockBeforDate(FieldSetEntity staff, String dateTime)
			throws BaseException {
		List<FieldSetEntity> roters = getRotersOfBeforeDate(staff, dateTime);
		List<FieldSetEntity> masters = getAttMasterOfBeforeDate(staff, dateTime);
		dolock(staff, roters, masters);
	}

	@Override
	public void doLockByDate(FieldSetEntity staff, String startTime,
			String endTime) throws BaseException {
		List<FieldSetEntity> roters = getRosters(staff, startTime, endTime);
		List<FieldSetEntity> masters = getAttMasters(staff, startTime, endTime);
		dolock(staff, roters, masters);
	}

	/**
	 * Rosters are locked unconditionally. Each master is locked only when it has no pending
	 * application and no missing required punch; otherwise a failure row is written and the master
	 * stays unlocked for a later run. Every lock is logged before its update, and lockAlter runs
	 * at the end even when nothing was locked.
	 */
	private void dolock(FieldSetEntity staff, List<FieldSetEntity> roters,
			List<FieldSetEntity> masters) throws BaseException {
		String now = LocalDateTime.now().format(
				DateTimeFormatter.ofPattern(DATE_FORMAT));
		// Rows already marked "1" are skipped, though the queries that feed this loop only return
		// rows with is_locked = 0.
		for (FieldSetEntity roster : roters) {
			if ("1".equals(roster.getString("is_locked"))) {
				continue;
			} else {
				roster.setValue("is_locked", 1);
				roster.setValue("locked_utc_datetime", now);
				// The staff member's default zone offset, or 0 when none is configured.
				roster.setValue("locked_time_zone", getStaffTimeZone(staff, now));
				setUpdateInfo(roster);
				//更新Roster   上锁日志
				attLogService.addRosterLog(roster);
				// 保存
				baseDao.update(roster);
			}
		}
		for (FieldSetEntity master : masters) {
			if ("1".equals(master.getString("is_locked")) ){
				continue;
			} else {
				// The pending-application check comes first, so a master that has both a pending
				// application and a missing punch is reported as the application case.
				if (isFlowing(staff, master)) {
					lockException(
							staff,
							master,
							master.getDate("utc_att_date", DATE_FORMAT),
							"master_uuid:" + master.getUUID()
									+ " 上锁失败,有审批中的请假申请");
				} else if (isForgotPunch(master)) {
					lockException(staff, master,
							master.getDate("utc_att_date", DATE_FORMAT),
							"master_uuid:" + master.getUUID() + " 上锁失败,没有打卡");
				} else {
					// 修改master 状态
					master.setValue("is_locked", 1);
					List<FieldSetEntity> details = (List<FieldSetEntity>) master
							.getValue("details");
					// The details come from the "details" value set by the master queries. They
					// are locked and saved before the master itself.
					for (FieldSetEntity detail : details) {
						// 修改detail
						detail.setValue("is_locked", 1);
						setUpdateInfo(detail);
						//添加log
						this.attLogService.addDetailLog(detail);
						// 保存
						baseDao.update(detail);
					}
					setUpdateInfo(master);
					//添加log
					attLogService.addMasterLog(master);
					// 保存
					baseDao.update(master);
				}
			}
		}
		// Called with null because lockAlter only reads the staff member's alert property.
		this.lockAlter(staff, null);
	}

	/**
	 * Stamps the creator and updater as user 1 and both times from the server's default-zone
	 * clock; every generated row goes through this before it is returned or saved.
	 */
	private void setCreatedAndUpdateInfo(FieldSetEntity fse)
			throws BaseException {
		fse.setValue("created_by", 1);
		fse.setValue("created_utc_datetime",
				LocalDateTime.now()
						.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
		fse.setValue("updated_by", 1);
		fse.setValue("updated_utc_datetime",
				LocalDateTime.now()
						.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
	}

	/**
	 * Stamps updater 1 and the current server time before each locked row is saved.
	 */
	private void setUpdateInfo(FieldSetEntity fse) throws BaseException {
		fse.setValue("updated_by", 1);
		fse.setValue("updated_utc_datetime",
				LocalDateTime.now()
						.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
	}

	/**
	 * Keys each template shift by its sequence string; when two rows share a sequence, the later
	 * one replaces the earlier. A read failure is printed and that row is left out.
	 */
	private Map<String, FieldSetEntity> coverTemplateMap(
			List<FieldSetEntity> templates) {
		Map<String, FieldSetEntity> map = new HashMap<>();
		templates.forEach(template -> {
			try {
				map.put(template.getString("sequence"), template);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		});
		return map;
	}

	/**
	 * Decides from staff_status whether the staff member is employed on the given date. Status "0"
	 * needs the date on or after employment_date, and status "5" needs it before
	 * termination_effective_date. Statuses "4", "6" and "7" always give false, and any other
	 * status gives true. The employment info is looked up by the staff row's uuid, not by user_id.
	 * A null staff_status throws NullPointerException in the switch.
	 */
	private boolean isEntryOrQuit(FieldSetEntity staff, String date)
			throws BaseException {
		String status = staff.getString("staff_status");
		String staff_uuid = staff.getString("uuid");
		LocalDateTime dateTime = ValueUtil.getLocalDateTime(date);
		FieldSetEntity staffInfo = baseDao.getFieldSetEntityByFilter(
				"mrbase_sys_staff_employment_info", "staff_uuid = ?",
				new String[] { staff_uuid }, false);
		boolean flag = false;
		switch (status) {
		// 在职状态 如果 date 和入职时间相同 或者 date 大于 入职时间
		case "0":
			LocalDateTime employment_date = ValueUtil.getLocalDateTime(staffInfo
					.getDate("employment_date", DATE_FORMAT));
			if (dateTime.isEqual(employment_date)
					|| dateTime.isAfter(employment_date)) {
				flag = true;
			}
			break;
		// 离职 如果 date 小于 离职生效时间
		case "5":
			LocalDateTime termination_effective_date = ValueUtil
					.getLocalDateTime(staffInfo.getDate(
							"termination_effective_date", DATE_FORMAT));
			// Strictly before, so the termination effective date itself gets no roster.
			flag = dateTime.isBefore(termination_effective_date);
			break;
		// 直接返回false
		case "4":
		case "6":
		case "7":
			flag = false;
			break;
		default:
			flag = true;
			break;
		}

		return flag;
	}

}
