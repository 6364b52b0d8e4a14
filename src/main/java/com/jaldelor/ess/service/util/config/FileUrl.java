/*
 * Builds icon image addresses for list cells by appending relative file paths to the PREFIX base
 * string. Each constant is computed once during class initialisation and captures PREFIX's value
 * at that moment. PREFIX is public and not final, so reassigning it later affects only code that
 * reads PREFIX directly, not the constants already built. Because they concatenate a non-final
 * field, these constants are not compile-time constants, so callers read them at run time instead
 * of holding their own copies.
 */
package com.jaldelor.ess.service.util.config;

public class FileUrl {

	/**
	 * Declared before the constants because their initialisers refer to it by simple name, which
	 * Java permits only after the declaration.
	 */
	public static String PREFIX = "https://icons.example/app/icon/";

	public final static String ESS_DYNAMIC_CELL_CLAIM_TITLE_ICON = PREFIX + "list/application-money.png";
	public final static String ESS_DYNAMIC_CELL_CLAIM_ITEM_ICON = PREFIX + "Vector.png";
	public final static String ESS_DYNAMIC_CELL_CLAIM_TOTAL_AMOUNT_ICON = PREFIX + "list/money.png";
	/**
	 * "list/calendar.png" repeats across the claim, leave, attendance, punch, payslip and tax-form
	 * date icons, and each use is its own constant.
	 */
	public final static String ESS_DYNAMIC_CELL_CLAIM_SUBMIT_DATE_ICON = PREFIX + "list/calendar.png";
	public final static String ESS_DYNAMIC_CELL_LEAVE_TITLE_ICON = PREFIX + "list/application-leave.png";
	public final static String ESS_DYNAMIC_CELL_LEAVE_APPLIED_ON_ICON = PREFIX + "list/calendar.png";
	public final static String ESS_DYNAMIC_CELL_LEAVE_LEAVE_TYPE_ICON = PREFIX + "list/label.png";
	public final static String ESS_DYNAMIC_CELL_ATTENDANCE_MODIFY_TITLE_ICON = PREFIX + "list/punch-record_edit.png";
	public final static String ESS_DYNAMIC_CELL_ATTENDANCE_MODIFY_SUBMISSION_DATE_ICON = PREFIX + "list/calendar.png";
	public final static String ESS_DYNAMIC_CELL_PUNCH_INVALID_TITLE_ICON = PREFIX + "list/punch_fail.png";
	public final static String ESS_DYNAMIC_CELL_PUNCH_INVALID_SUBMISSION_DATE_ICON = PREFIX + "list/calendar.png";
	/**
	 * The calendar and my-shift title and remarks icons share "punch.png" and "Doc.png", which sit
	 * outside the "list/" folder.
	 */
	public final static String ESS_DYNAMIC_CELL_CALENDAR_TITLE_ICON = PREFIX + "punch.png";
	public final static String ESS_DYNAMIC_CELL_CALENDAR_REMARKS_ICON = PREFIX + "Doc.png";
    public final static String ESS_DYNAMIC_CELL_PUNCH_TITLE_ICON = PREFIX + "list/punch_record.png";
	public final static String ESS_DYNAMIC_CELL_PUNCH_DATE_ICON = PREFIX + "list/calendar.png";
	public final static String ESS_DYNAMIC_CELL_PUNCH_TYPE_ICON = PREFIX + "list/clock-in.png";
	public final static String ESS_DYNAMIC_CELL_PLACE_ICON = PREFIX + "list/place.png";
	public final static String ESS_DYNAMIC_CELL_PUNCH_CRITERIA_ICON = PREFIX + "list/round-view_list-24px.png";
	public final static String ESS_DYNAMIC_CELL_MY_SHIFT_TITLE_ICON = PREFIX + "punch.png";
	public final static String ESS_DYNAMIC_CELL_MY_SHIFT_REMARKS_ICON = PREFIX + "Doc.png";
	/**
	 * Points at "punch_record.png" at the root, a different path from
	 * ESS_DYNAMIC_CELL_PUNCH_TITLE_ICON's "list/punch_record.png".
	 */
	public final static String ESS_DYNAMIC_CELL_SHIFT_TITLE_ICON = PREFIX + "punch_record.png";
	public final static String ESS_DYNAMIC_CELL_SHIFT_DATE_ICON = PREFIX + "event-date-applied.png";
	public final static String ESS_DYNAMIC_CELL_PAYSLIP_TITLE_ICON = PREFIX + "list/payroll.png";
	public final static String ESS_DYNAMIC_CELL_PAYSLIP_UPLOAD_DATE_ICON = PREFIX + "list/calendar.png";
	public final static String ESS_DYNAMIC_CELL_TAXFORM_TITLE_ICON = PREFIX + "list/tax_bill.png";
	public final static String ESS_DYNAMIC_CELL_TAXFORM_UPLOAD_DATE_ICON = PREFIX + "list/calendar.png";
}
