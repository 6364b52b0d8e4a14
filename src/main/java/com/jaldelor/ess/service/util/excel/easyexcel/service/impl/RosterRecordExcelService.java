/*
 * Imports an uploaded roster spreadsheet into one roster form record: each data row gives a staff
 * code, and each column from the third onward holds a date header with a shift abbreviation in
 * each cell. doImport reads the file and checks every cell against the record's published staff,
 * its published shifts and its UTC date range, collecting failures as ExcelError entries instead
 * of stopping. For a valid cell it either creates the day through RosterCommonService, or, when
 * roster and attendance master both exist, rewrites them with updateShift, recalculates and saves
 * with saveDay. updateShift pairs the shift's events, fetched by getEventsByShift and sorted, with
 * the day's attendance details. If any error was collected, the import ends with a BaseException
 * whose message is the JSON list of errors.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.base.org.admin.service.StaffManagerService;
import com.jaldelor.ess.service.util.config.exception.code.ExcelErrorCode;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.ExcelBusinessType;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.ExcelError;
import com.jaldelor.ess.service.util.excel.easyexcel.listener.NoModelListener;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelService;
import com.jaldelor.ess.service.util.excel.easyexcel.util.EasyExcelUtil;
import com.jaldelor.ess.service.util.roster.AttendanceCommonService;
import com.jaldelor.ess.service.util.roster.RosterCommonService;
import com.jaldelor.ess.service.util.roster.constant.EventTypeEnum;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service tagged with the ROSTER_RECORD Excel business type; only import does work, and
 * export returns null.
 */
@Service
@ExcelBusinessType(ExcelEnum.ROSTER_RECORD)
public class RosterRecordExcelService extends ExcelService{

	private final static Logger LOGGER = LoggerFactory.getLogger(RosterRecordExcelService.class);

	/**
	 * DAO used for every lookup, list and delete in this class.
	 */
	@Autowired
	private BaseDao baseDao;

	@Autowired
	private RosterCommonService rosterCommonService;

	@Autowired
	private AttendanceCommonService attendanceCommonService;

	@Autowired
	private StaffManagerService staffManagerService;

	/**
	 * 获取发布员工IDs
	 * @param rosterRecordId 排班单号
	 * @return 员工IDs
	 * @throws BaseException
	 */
	private List<String> getStaffIds(String rosterRecordId) throws BaseException{
		// Returns the distinct staff_uuid values of the record's subordinate detail rows. doImport
		// matches them against a staff's user_id, so an empty result makes every row fail the
		// published-staff check.
		StringBuilder sb = new StringBuilder() ;
		sb.append("SELECT DISTINCT staff_uuid FROM ess_att_roster_form_records_detail_subordinate ");
		sb.append("WHERE roster_form_record_uuid = ? ");
		DataTableEntity staffIds = baseDao.listTable(sb.toString(), new String[] { rosterRecordId });
		List<String> list = new ArrayList<>();
		if(!CheckUtil.isEmpty(staffIds)){
			for(FieldSetEntity item : staffIds.getData()){
				list.add(item.getString("staff_uuid"));
			}
		}
		return list;
	}

	/**
	 * 获取发布班次IDs
	 * @param rosterRecordId 排班单号
	 * @return 班次IDs
	 * @throws BaseException
	 */
	private List<String> getShiftIds(String rosterRecordId) throws BaseException{
		// Same query shape as getStaffIds, run over the shift detail table; doImport matches the
		// result against each shift's uuid.
		StringBuilder sb = new StringBuilder() ;
		sb.append("SELECT DISTINCT shift_uuid FROM ess_att_roster_form_records_detail_shift ");
		sb.append("WHERE roster_form_record_uuid = ? ");
		DataTableEntity shifts = baseDao.listTable(sb.toString(), new String[] { rosterRecordId });
		List<String> list = new ArrayList<>();
		if(!CheckUtil.isEmpty(shifts)){
			for(FieldSetEntity item : shifts.getData()){
				list.add(item.getString("shift_uuid"));
			}
		}
		return list;
	}

	/**
	 * Import for one roster record, identified by the uuid field, with the uploaded workbook
	 * passed as a File under the file key; it validates every cell before writing it and reports
	 * all errors together at the end.
	 */
	@Override
	public Object doImport(FieldSetEntity fse) throws Exception {
		// The current user appears only in the log lines written after each roster change.
		SystemUser user = SpringMVCContextHolder.getCurrentUser();
		String rosterRecordId = fse.getString("uuid");
		// The upload is deleted before the not-found error is thrown, and again right after the
		// workbook has been read.
		File file = (File) fse.getValue("file");
		FieldSetEntity rosterRecord = baseDao.getFieldSetEntity("ess_att_roster_form_records", rosterRecordId, false);
		if(CheckUtil.isEmpty(rosterRecord)){
			deleteFile(file);
			ExceptionUtil.throwBaseException(ExcelErrorCode.EXCEL_ROSTER_RECORD_NOT_FOUND);
		}
		// The record's period bounds; each column's date, taken at UTC midnight, is compared
		// against them.
		ZonedDateTime startDate = ValueUtil.getZonedDateTime(rosterRecord.getDate("roster_utc_start_date"));
		ZonedDateTime endDate = ValueUtil.getZonedDateTime(rosterRecord.getDate("roster_utc_end_date"));
		NoModelListener noModelListener;
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			// The stream is closed by try-with-resources, and the file is deleted inside the block
			// once the listener holds the header and rows in memory.
			noModelListener = EasyExcelUtil.readExcel(102, 100, fileInputStream);
			deleteFile(file);
		}
		Map<Integer,String> header = noModelListener.getHeader();
		List<Map<String,String>> datas = noModelListener.getDatas();
		// EXCEL_DATA_NOT_FOUND is raised only when header and rows are both empty; a header with
		// no rows passes and the row loop simply runs zero times.
		if(CollectionUtils.isEmpty(header) && CollectionUtils.isEmpty(datas)){
			ExceptionUtil.throwBaseException(ExcelErrorCode.EXCEL_DATA_NOT_FOUND);
		}
		//发布班次&发布员工
		List<String> staffIds = getStaffIds(rosterRecordId);
		List<String> shiftIds = getShiftIds(rosterRecordId);
		//导入错误记录
		List<ExcelError> excelErrors = new ArrayList<>();
		// The header width sets the column loop for every row, so data cells beyond the last
		// header column are never read.
		int colSize = header.size();
		int rowSize = datas.size();
		// staffCellNo and dateRowNo are 1-based sheet coordinates used to build error references:
		// the staff column plus the data row, or a date column plus the header row.
		int staffCellNo = 1; //员工工号所在列
		int dateRowNo = 1; //第1行
		//循环导入每一行数据
		LOGGER.info("开始导入共{}行数据......",datas.size());
		for(int i =0; i<rowSize; i++){
			// List index 0 is the first row under the header, so it is sheet row 2 (the date
			// header occupies row 1).
			int rowNo = i+2;
			LOGGER.info("开始导入第{}行数据......",i+1);
			Map<String,String> data = datas.get(i);
			String staff_code = data.get(0);//员工工号
			//校验员工工号是否为空
			if(StringUtils.isBlank(staff_code)){
				EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo)+rowNo, staff_code, ExcelErrorCode.EXCEL_DATA_IS_NULL);
			}
			// When isContinue is true, the cell must not be written; staff-level problems set it
			// before the column loop starts.
			boolean isContinue = false;//校验是否后续代码
			//查询员工
			FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "staff_code=?", new String[] { staff_code }, false);
			//校验员工是否存在
			if(CheckUtil.isEmpty(staff)){
				EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo)+rowNo, staff_code, ExcelErrorCode.EXCEL_STAFF_NOT_EXIST);
				isContinue = true;
			}
			//判断员工是否是发布员工
			if(!CheckUtil.isEmpty(staff) && !staffIds.contains(staff.getString("user_id"))){
				// A staff's user_id is the value the roster detail table stores as staff_uuid, so
				// that is what gets compared.
				EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(staffCellNo)+rowNo, staff_code, ExcelErrorCode.EXCEL_STAFF_NOT_EXIST_ROSTER);
				isContinue = true;
			}
			// staffUser only supplies the user name for the log messages.
			FieldSetEntity staffUser = CheckUtil.isEmpty(staff) ? null : baseDao.getFieldSetEntityByFilter("mrbase_sys_users", "user_id=?", new String[] { staff.getString("user_id") }, false);
			// Snapshot of the staff-level result. Each cell resets isContinue to it, so a staff
			// error blocks every cell in the row, while a cell error never carries over to the
			// next cell.
			boolean isStaffError = isContinue;//员工校验结果，每个单元格从它开始
			//循环读取每一行的每个单元格
			for(int j = 2; j<colSize; j++){
				int cellNo = j+1;
				String cell = EasyExcelUtil.excelColIndexToStr(cellNo);//定位单元格
				isContinue = isStaffError;
				try {
					String dateStr = header.get(j);//单元格日期字符串
					//校验单元格日期字符串是否为空
					if(StringUtils.isBlank(dateStr)){
						// Date errors point at the header cell in row dateRowNo, not at the data
						// row.
						EasyExcelUtil.addError(excelErrors, cell+dateRowNo, dateStr, ExcelErrorCode.EXCEL_DATA_IS_NULL);
						isContinue = true;
					}
					String shift_abbr = data.get(j);//班次简称
					//校验班次简称是否为空
					if(StringUtils.isBlank(shift_abbr)){
						// A blank shift is recorded without setting isContinue; the shift lookup
						// below then decides whether the cell is blocked.
						EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo)+rowNo, shift_abbr, ExcelErrorCode.EXCEL_DATA_IS_NULL);
					}
					//排班日期，只绑定日期数据
					ZonedDateTime rosterDate = StringUtils.isBlank(dateStr) ? null : LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("dd/MM/yyyy")).atStartOfDay(ZoneId.of("UTC"));
					//获取班次
					FieldSetEntity shift = baseDao.getFieldSetEntityByFilter("ess_att_shift", "shift_abbr=?", new String[] { shift_abbr }, false);
					//判断当前日期是否在排班周期内
					if(rosterDate != null && (rosterDate.isBefore(startDate) || rosterDate.isAfter(endDate))){
						EasyExcelUtil.addError(excelErrors, cell+dateRowNo, dateStr, ExcelErrorCode.EXCEL_ROSTER_DATE_OUTOF);
						isContinue = true;
					}
					//校验班次是否存在
					if(CheckUtil.isEmpty(shift)){
						EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo)+rowNo, shift_abbr, ExcelErrorCode.EXCEL_SHIFT_NOT_EXIST);
						isContinue = true;
					}
					//判断班次是否是发布班次
					if(!CheckUtil.isEmpty(shift) && !shiftIds.contains(shift.getString("uuid"))){
						EasyExcelUtil.addError(excelErrors, EasyExcelUtil.excelColIndexToStr(cellNo)+rowNo, shift_abbr, ExcelErrorCode.EXCEL_SHIFT_NOT_EXIST_ROSTER);
						isContinue = true;
					}
					//校验无异常后续代码
					if(!isContinue){
						// TO_DAYS compares only the calendar day, so any roster or master row for
						// this staff on that day matches; the date is passed as midnight text.
						FieldSetEntity roster = baseDao.getFieldSetEntityByFilter("ess_att_roster", "TO_DAYS(roster_utc_datetime) = TO_DAYS(?) and staff_uuid = ?", new String[] { rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id") }, false);
						FieldSetEntity master = baseDao.getFieldSetEntityByFilter("ess_att_attendance_master", "TO_DAYS(utc_att_date) = TO_DAYS(?) and staff_uuid = ?", new String[] { rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id") }, false);
						// Exactly one of the two rows exists: doRoter is called and both rows are
						// re-read, so the branches below see them as they stand after that call.
						if(CheckUtil.isEmpty(roster) != CheckUtil.isEmpty(master)){
							//只有排班或只有考勤时，先补齐缺少的一方，再按新班次更新
							rosterCommonService.doRoter(staff, rosterDate, shift);
							roster = baseDao.getFieldSetEntityByFilter("ess_att_roster", "TO_DAYS(roster_utc_datetime) = TO_DAYS(?) and staff_uuid = ?", new String[] { rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id") }, false);
							master = baseDao.getFieldSetEntityByFilter("ess_att_attendance_master", "TO_DAYS(utc_att_date) = TO_DAYS(?) and staff_uuid = ?", new String[] { rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), staff.getString("user_id") }, false);
						}
						// Neither row exists, so doRoter builds the day with the imported shift.
						if(CheckUtil.isEmpty(roster) && CheckUtil.isEmpty(master)){
							rosterCommonService.doRoter(staff, rosterDate, shift);
							LOGGER.info("{}操作了{}的{}的排班,shift:{}",user.getUser_name(),staffUser.getString("user_name"),rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),shift_abbr);
						}else if(!CheckUtil.isEmpty(roster) && !CheckUtil.isEmpty(master)){
							FieldSetEntity param = new FieldSetEntity();
							DataTableEntity details = baseDao.listTable("ess_att_attendance_detail", "master_uuid=?", new String[]{master.getString("uuid")});
							updateShift(roster, shift, master, details);
							param.setTableName("ess");
							param.setValue("master", master);
							param.setValue("details", details);
							attendanceCommonService.recalculation(param);
							saveDay(roster, master, details);
							LOGGER.info("{}操作了{}的{}排班重新计算",user.getUser_name(),staffUser.getString("user_name"),rosterDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
						}
					}
				} catch (BaseException e) {
					// A BaseException from any lookup or service call for this cell is stored with
					// its own code and message. The reference is the column alone, with no row
					// number, and the loop moves on to the next cell.
					e.printStackTrace();
					//记录自定义抛出的异常信息
					EasyExcelUtil.addError(excelErrors, cell, null, e.getCode(), e.getMessage());
				} catch (DateTimeParseException e) {
					//日期表头无法解析
					EasyExcelUtil.addError(excelErrors, cell+dateRowNo, header.get(j), ExcelErrorCode.EXCEL_PARSE_ERROR);
				}
			}
			LOGGER.info("开始导入第{}行数据完成......",i+1);
		}
		//判断是否导入失败
		if(!CollectionUtils.isEmpty(excelErrors)){
			// Errors from all rows and cells are reported together in one exception.
			LOGGER.info("导入数据失败......",datas.size());
			// WriteMapNullValue keeps null fields in the JSON, such as the value of a blank cell.
			throw new BaseException("600",JSON.toJSONString(excelErrors,SerializerFeature.WriteMapNullValue));
		}else{
			//导入成功日志
			LOGGER.info("导入完成共{}行数据......",datas.size());
		}
		// On success, returns the raw parsed rows.
		return datas;
	}

	@Override
	public Object doExport(FieldSetEntity fse) throws Exception {
		// This business type has no export; it always returns null.
		return null;
	}

	/**
	 * Applies a shift to one day in memory. The roster gets the shift uuid, abbreviation and
	 * remarks, and the master gets schedule and official times from setShiftInfo2Master. Details
	 * are then paired by index with the shift's events, both sorted by start time. Surplus old
	 * details are deleted from the database and missing ones are built from master fields.
	 */
	private void updateShift(FieldSetEntity roster, FieldSetEntity shift, FieldSetEntity master,
			DataTableEntity details) throws BaseException {
		List<FieldSetEntity> events = null;
		String shift_uuid = shift.getString("uuid");
		List<FieldSetEntity> detailList = details.getData();
		roster.setValue("shift_uuid", shift.getUUID());
		roster.setValue("shift_official_abbr", shift.getValue("shift_abbr"));
		roster.setValue("remarks", shift.getString("remarks"));
		// 获取班次相关事件
		events = getEventsByShift(shift_uuid);

		// The master is reset even when the shift has no events or the day has no details.
		setShiftInfo2Master(master, shift);
		// If either list is empty, the details are left untouched and the data in details is not
		// replaced.
		if (!CollectionUtils.isEmpty(detailList) && !CollectionUtils.isEmpty(events)) {
			detailList = sortListByDetail(detailList);
			events = sortList(events);
			// Example: 3 details and 2 events give minSize 2 and maxSize 3, so details 0 and 1
			// take events 0 and 1 and detail 2 is marked is_del. With 1 detail and 3 events,
			// detail 0 is rewritten and two new details are appended.
			int maxSize = (detailList.size() > events.size()) ? detailList.size() : events.size();
			int minSize = (detailList.size() < events.size()) ? detailList.size() : events.size();

			// 重置最小时间段的班次信息
			for (int i = 0; i < minSize; i++) {
				setShiftEventInfo2Detail(detailList.get(i), shift, events.get(i));
			}
			// 如果流水线中原数据与新数据大小不一
			if (minSize < maxSize) {
				// 老流水线数据多余新流水线，需要删除
				if (detailList.size() > events.size()) {
					for (int i = minSize; i < maxSize; i++) {
						detailList.get(i).setValue("is_del", "1");
					}
				} else {
					for (int i = minSize; i < maxSize; i++) {
						// New details copy the date, time zone and staff from the master and start
						// with zero late, early-leave and overtime minutes.
						// setShiftEventInfo2Detail then fills them, and it reads utc_att_date, so
						// that field must be set first.
						FieldSetEntity item = new FieldSetEntity();
						item.setTableName("ess_att_attendance_detail");
						item.setValue("utc_att_date", master.getValue("utc_att_date"));
						item.setValue("utc_att_time_zone", master.getValue("utc_att_time_zone"));
						item.setValue("staff_uuid", master.getValue("staff_uuid"));
						item.setValue("late_minutes", 0);
						item.setValue("early_leave_minutes", 0);
						item.setValue("ot_minutes_before", 0);
						item.setValue("ot_minutes_after", 0);
						FieldSetEntity newDetail = setShiftEventInfo2Detail(item, shift, events.get(i));
						detailList.add(newDetail);
					}
				}
			}

			// Splits the list on the is_del flag, compared as the string "1". Marked rows are
			// deleted by uuid, and the rest become the new detail data.
			List<FieldSetEntity> is_del = detailList.stream()
					.filter(item -> (!Objects.isNull(UOOUtil.get(item, "is_del")) && "1".equals(UOOUtil.get(item, "is_del").toString())))
					.collect(Collectors.toList());
			detailList = detailList.stream()
					.filter(item -> (Objects.isNull(UOOUtil.get(item, "is_del")) || (
							!Objects.isNull(UOOUtil.get(item, "is_del")) && !"1".equals(UOOUtil.get(item, "is_del").toString()))))
					.collect(Collectors.toList());

			if (!CheckUtil.isEmpty(is_del)) {
				for (FieldSetEntity item : is_del) {
					baseDao.delete("ess_att_attendance_detail", "uuid = ?", new String[] { item.getString("uuid") });
				}
			}
			// This details object is the same one doImport places in the recalculation param, so
			// recalculation and saveDay see the pruned and extended list.
			details.setData(detailList);
		}
	}


	/**
	 * 重置主表班次信息.
	 * @param item
	 * @param shift
	 * @throws BaseException
	 */
	private void setShiftInfo2Master(FieldSetEntity item, FieldSetEntity shift) throws BaseException {
		//主表名称
		item.setTableName("ess_att_attendance_master");
		//班次ID
		String shift_uuid = shift.getString("uuid");
		//班次开始日期
		Long shift_start_date = shift.getLong("start_utc_time");
		//班次开始日期时区
		Long shift_start_time_zone = shift.getLong("start_time_time_zone");
		//班次结束日期
		Long shift_end_date = shift.getLong("end_utc_time");
		//班次结束日期时区
		Long shift_end_time_zone = shift.getLong("end_time_time_zone");
		//主表记录日期时间
		String utc_att_date = item.getDate("utc_att_date", "yyyy-MM-dd HH:mm:ss");
		//计算班次系统时区日期开始时间
		ZonedDateTime sdate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(shift_start_date).minusMinutes(shift_start_time_zone).atZone(ZoneId.of("UTC"));
		//计算班次系统时区日期结束时间
		ZonedDateTime edate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(shift_end_date).minusMinutes(shift_end_time_zone).atZone(ZoneId.of("UTC"));
		//计划班次
		item.setValue("schedule_shift_uuid", shift_uuid);
		//计划开始时间
		item.setValue("schedule_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
		//计划开始时区
		item.setValue("schedule_start_time_zone", shift_start_time_zone);
		//计划结束时间
		item.setValue("schedule_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
		//计划结束时区
		item.setValue("schedule_end_time_zone", shift_end_time_zone);
		//正式班次
		item.setValue("official_shift_uuid", shift_uuid);
		//正式开始时间
		item.setValue("official_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
		//正式开始时区
		item.setValue("official_start_time_zone", shift_start_time_zone);
		//正式结束时间
		item.setValue("official_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
		//正式结束时区
		item.setValue("official_end_time_zone", shift_end_time_zone);
		//查询该雇员信息
		FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new String[] { item.getString("staff_uuid") }, false);
		//通过班次属性UUID，获取is_onduty值
		FieldSetEntity onDuty = PropertyUtil.getShiftProperty(staff, "is_onduty", shift.getString("shift_property_group_uuid"), utc_att_date);
		//是否值班
		Integer duty = 0;
		//是否找到is_onduty属性值
		if (!CheckUtil.isEmpty(onDuty)) {
			//is_onduty值为1，代表是值班
			duty = onDuty.getString("value").equals("1") ? 1 : 0;
		}
		//值班
		item.setValue("is_onduty", duty);
		//是否为临时排班
		item.setValue("is_adhoc", 1);//excel导入就是临时考勤
	}

	/**
	 * 重置明细信息
	 * @param fse
	 * @param shift
	 * @param event
	 * @return
	 * @throws BaseException
	 */
	private FieldSetEntity setShiftEventInfo2Detail(FieldSetEntity fse, FieldSetEntity shift, FieldSetEntity event)
			throws BaseException {
		// Overwrites a detail with one event's times and flags. Start and end are utc_att_date
		// plus the event's minute offset, minus its time-zone minutes, taken as UTC; for example,
		// a midnight date with start 540 and zone 480 gives 01:00 UTC. The raw, schedule and
		// official sets all receive the same instants; the raw zones come from the shift and the
		// others from the event.
		FieldSetEntity item;
		//判断传进来的实体是否为空，为空则创建，否则取当前实体
		if (CheckUtil.isEmpty(fse)) {
			item = new FieldSetEntity();
		} else {
			item = fse;
		}
		//设置表名
		item.setTableName("ess_att_attendance_detail");
		//班次ID
		String shift_uuid = shift.getString("uuid");
		//事件开始日期
		Long event_start_date = event.getLong("start_utc_time");
		//事件开始日期时区
		Long event_start_time_zone = event.getLong("start_time_time_zone");
		//事件结束日期
		Long event_end_date = event.getLong("end_utc_time");
		//事件结束日期时区
		Long event_end_time_zone = event.getLong("end_time_time_zone");
		//明细记录日期时间
		String utc_att_date = item.getDate("utc_att_date", "yyyy-MM-dd HH:mm:ss");
		//计算班次系统时区日期开始时间
		ZonedDateTime sdate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(event_start_date).minusMinutes(event_start_time_zone).atZone(ZoneId.of("UTC"));
		//计算班次系统时区日期结束时间
		ZonedDateTime edate = LocalDateTime.parse(utc_att_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(event_end_date).minusMinutes(event_end_time_zone).atZone(ZoneId.of("UTC"));

		item.setValue("status_uuid", "111");
		//原始班次
		item.setValue("raw_shift_uuid", shift.getUUID());
		item.setValue("raw_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
		item.setValue("raw_start_time_zone", shift.getValue("start_time_time_zone"));
		item.setValue("raw_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
		item.setValue("raw_end_time_zone", shift.getValue("end_time_time_zone"));
		//计划班次
		item.setValue("schedule_shift_uuid", shift_uuid);
		item.setValue("schedule_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
		item.setValue("schedule_start_time_zone", event_start_time_zone);
		item.setValue("schedule_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
		item.setValue("schedule_end_time_zone", event_end_time_zone);
		//正式班次
		item.setValue("official_shift_uuid", shift_uuid);
		item.setValue("official_start_utc_time", new Date(sdate.toInstant().toEpochMilli()));
		item.setValue("official_start_time_zone", event_start_time_zone);
		item.setValue("official_end_utc_time", new Date(edate.toInstant().toEpochMilli()));
		item.setValue("official_end_time_zone", event_end_time_zone);

		//查询该员工信息
		FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?",
				new String[] { item.getString("staff_uuid") }, false);
		//通过事件属性组组UUID，获取is_onduty值
		FieldSetEntity onDuty = PropertyUtil.getEventProperty(staff, "is_onduty", event.getString("event_property_group_uuid"), utc_att_date);
		// is_onduty is 1 only when the staff's property, resolved through the event property
		// group, has value "1"; a missing property gives 0.
		Integer duty = 0;
		//是否找到is_onduty属性值
		if (!CheckUtil.isEmpty(onDuty)) {
			//is_onduty值为1，代表是值班
			duty = onDuty.getString("value").equals("1") ? 1 : 0;
		}
		item.setValue("is_onduty", duty);

		// 时间计算
		item.setValue("total_minutes", event.getValue("total_minutes"));
		// Scheduled minutes equal the event's total; official and actual minutes start at 0.
		item.setValue("schedule_working_minutes", event.getValue("total_minutes"));
		item.setValue("official_working_minutes", 0);
		item.setValue("actual_working_minutes", 0);
		//事件类型UUID
		item.setValue("event_type_uuid", event.getValue("event_type_uuid"));
		//事件类型编码
		item.setValue("event_type_code", event.getValue("event_type_uuid"));
		//事件UUID
		item.setValue("event_uuid", event.getUUID());
		//查询该编码对应的事件
		FieldSetEntity eventType = baseDao.getFieldSetEntity("ess_att_event_type", event.getString("event_type_uuid"), false);
		//判断该事件是否存在
		if (!CheckUtil.isEmpty(eventType)) {
			//获取事件对应的表名
			String table_name = eventType.getString("table_name");
			//判断该事件是否为工作事件
			if (EventTypeEnum.DUTY.getTable().equals(table_name)) {
				item.setValue("eventType", EventTypeEnum.DUTY.getCode());
			//判断该事件是否为用餐事件
			} else if (EventTypeEnum.MEAL.getTable().equals(table_name)) {
				item.setValue("eventType", EventTypeEnum.MEAL.getCode());
			// 判断该事件是否为休息事件
			} else if (EventTypeEnum.BREAK.getTable().equals(table_name)) {
				item.setValue("eventType", EventTypeEnum.BREAK.getCode());
			} else {
				// Any other table name falls back to the DUTY code; if the event type row is
				// missing, eventType is not set at all.
				item.setValue("eventType", EventTypeEnum.DUTY.getCode());
			}
		}
		// Both punch flags default to 0, and each becomes 1 only when its property value is "1".
		Integer inPunch = 0;
		Integer outPunch = 0;
		//获取打卡操作需求
		FieldSetEntity inPunchObj = PropertyUtil.getEventProperty(staff, "is_require_punch_in", event.getString("event_property_group_uuid"), utc_att_date);
		FieldSetEntity outPunchObj = PropertyUtil.getEventProperty(staff, "is_require_punch_out", event.getString("event_property_group_uuid"), utc_att_date);
		//判断是否有属性值
		if (!CheckUtil.isEmpty(inPunchObj)) {
			//打卡操作需求的属性值是否为1
			inPunch = inPunchObj.getString("value").equals("1") ? 1 : 0;
		}
		if (!CheckUtil.isEmpty(outPunchObj)) {
			//打卡操作需求的属性值是否为1
			outPunch = outPunchObj.getString("value").equals("1") ? 1 : 0;
		}
		item.setValue("is_punch_in_required", inPunch);
		item.setValue("is_punch_out_required", outPunch);
		item.setValue("event_property_group_uuid", event.getValue("event_property_group_uuid"));
		// org_level_uuid is copied from the staff found by the detail's staff_uuid.
		item.setValue("org_level_uuid", staff.getValue("org_level_uuid"));

		PaddingUtil.setAddOrUpdateMessage(item);

		// When a non-empty entity was passed in, this returns that same object, so the existing
		// list entry is already updated; updateShift uses the return value only for new details.
		return item;
	}

	/**
	 * 获取班次相关事件对象.
	 * @param shiftId
	 * @return
	 * @throws BaseException
	 */
	public List<FieldSetEntity> getEventsByShift(String shiftId) throws BaseException {
		// Resolves the shift's events in two steps: the mapping table gives each event type and
		// event uuid, and the event type gives the table that holds the event. Missing events are
		// skipped, and a BaseException for one mapping is printed and skipped, so the result can
		// be shorter than the mapping. The order follows listTable; updateShift sorts it
		// afterwards.
		List<FieldSetEntity> events = new ArrayList<>();

		DataTableEntity dataTableEntity = baseDao.listTable("ess_att_map_shift_event", "shift_uuid=?", new String[] { shiftId });
		if (!CheckUtil.isEmpty(dataTableEntity)) {
			dataTableEntity.getData().forEach(fse -> {
				try {
					String event_type_uuid = fse.getString("event_type_uuid");
					FieldSetEntity eventType = baseDao.getFieldSetEntity("ess_att_event_type", event_type_uuid, false);
					String event_uuid = fse.getString("event_uuid");
					String table_name = eventType.getString("table_name");
					FieldSetEntity event = baseDao.getFieldSetEntity(table_name, event_uuid, false);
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


	/**
	 * 按照 start_utc_time 升序排列
	 * @param list
	 * @return
	 */
	private List<FieldSetEntity> sortList(List<FieldSetEntity> list) {
		// Sorts ascending by integer start_utc_time into a new list; lists of zero or one element
		// are returned as they are. A comparison that throws counts as equal.
		if (list.size() > 1) {
			list = list.stream().sorted((fse1, fse2) -> {
				try {
					return fse1.getInteger("start_utc_time").compareTo(fse2.getInteger("start_utc_time"));
				} catch (BaseException e) {
					e.printStackTrace();
				}
				return 0;
			}).collect(Collectors.toList());
		}
		return list;
	}

	/**
	 * 按照 official_start_utc_time 升序排列
	 * @param list
	 * @return
	 */
	private List<FieldSetEntity> sortListByDetail(List<FieldSetEntity> list) {
		// Sorts details ascending by the official_start_utc_time Date, mirroring sortList, so that
		// index i in each list refers to the same slot of the day. A comparison that throws counts
		// as equal.
		if (list.size() > 1) {
			list = list.stream().sorted((fse1, fse2) -> {
				try {
					return fse1.getDate("official_start_utc_time").compareTo(fse2.getDate("official_start_utc_time"));
				} catch (BaseException e) {
					e.printStackTrace();
				}
				return 0;
			}).collect(Collectors.toList());
		}
		return list;
	}
}
