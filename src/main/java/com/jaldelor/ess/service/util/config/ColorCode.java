/*
 * Holds hexadecimal colour strings for rendering record cards: a common set first, then one nested
 * class per kind of record, such as attendance, staff, punches, roster, leave, claims, payslips
 * and tax forms. There is no behaviour and no mutable state. Every field is public static final
 * and initialised with a string literal, which makes it a compile-time constant that Java copies
 * into each class that reads it. A change here therefore only reaches callers once they are
 * recompiled. Many values repeat across groups, but each group owns separate fields, so editing
 * one group leaves the others unchanged.
 */
package com.jaldelor.ess.service.util.config;

public class ColorCode {
	// Common
	public static final String commonIconTintColor = "#000000";
	public static final String commonTitleTextColor = "#383838";
	public static final String commonMarkIconTintColor = "#000000";
	/**
	 * Uses eight hex digits rather than six, like the other mark and tag text values. Keep the
	 * digit count when changing it.
	 */
	public static final String commonMarkTextColor = "#60000000";
	public static final String commonTagTextColor = "#D1FFFFFF";
	/**
	 * The four state colours (draft, pending, completed, rejected) are one field per state, while
	 * the state background and text colours below do not vary by state.
	 */
	public static final String commonStateDraftColor = "#8490AD";
	public static final String commonStatePendingColor = "#F5C107";
	public static final String commonStateCompletedColor = "#18A874";
	public static final String commonStateRejectedColor = "#BDBDBD";
	public static final String commonStateBgColor = "#E4E4E4";
	public static final String commonStateTextColor = "#383838";

	/**
	 * Besides the icon, title and leave-mark colours, it gives each tag its own field, grouped by
	 * shared value.
	 */
	public static class AttendanceRecord {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#FFDCBB";
		public static final String titleTextColor = "#383838";
		public static final String leaveMarkTextColor = "#60000000";
		public static final String leaveMarkIconTintColor = "#000000";

		/**
		 * Late, early-leave and absent tags share one value, so changing only one of them sets it
		 * apart from the other two.
		 */
		public static final String lateTagColor = "#FF5A50";
		public static final String earlyLeaveTagColor = "#FF5A50";
		public static final String absentTagColor = "#FF5A50";

		/**
		 * These four tags share "#224ED2", the same value used by PunchRecord's tags and Roster's
		 * stateSubumitedColor, which are separate fields.
		 */
		public static final String otTagColor = "#224ED2";
		public static final String adhocTagColor = "#224ED2";
		public static final String fieldServiceTagColor = "#224ED2";
		public static final String workFormTagColor = "#224ED2";

		public static final String leaveTagColor = "#12B282";
		public static final String holidayTagColor = "#28C9FC";
		/**
		 * Same value as commonTagTextColor, but it is an independent constant.
		 */
		public static final String tagTextColor = "#D1FFFFFF";
	}

	/**
	 * Defines only a background colour.
	 */
	public static class Staff {
		public final static String bgColor = "#E0E0E0";
	}

	/**
	 * Has pending and completed state colours but no draft or rejected entry.
	 */
	public static class AttendanceChange {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#E5C5A7";
		public static final String titleTextColor = "#383838";
		public static final String submitDateMarkTextColor = "#60000000";
		public static final String submitDateMarkIconTintColor = "#000000";
		public static final String statePendingColor = "#F5C107";
		public static final String stateCompletedColor = "#18A874";
		public static final String stateBgColor = "#E4E4E4";
		public static final String stateTextColor = "#383838";
	}

	/**
	 * Carries four mark pairs (punch date, type, criteria and site), each with a text colour and
	 * an icon tint, and no state colours.
	 */
	public static class PunchRecord {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#A3CFE4";
		public static final String titleTextColor = "#383838";

		public static final String punchDateMarkTextColor = "#60000000";
		public static final String punchDateMarkIconTintColor = "#000000";

		public static final String punchTypeMarkTextColor = "#60000000";
		public static final String punchTypeMarkIconTintColor = "#000000";

		public static final String punchCriteriaMarkTextColor = "#60000000";
		public static final String punchCriteriaMarkIconTintColor = "#000000";

		public static final String punchSiteMarkTextColor = "#60000000";
		public static final String punchSiteMarkIconTintColor = "#000000";

		public static final String fieldServiceTagColor = "#224ED2";
		public static final String workFormTagColor = "#224ED2";
		public static final String tagTextColor = "#D1FFFFFF";
	}

	/**
	 * Has the same fields and values as AttendanceChange except iconBgColor.
	 */
	public static class PunchVerify {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#F1C9D3";
		public static final String titleTextColor = "#383838";
		public static final String submitDateMarkTextColor = "#60000000";
		public static final String submitDateMarkIconTintColor = "#000000";
		public static final String statePendingColor = "#F5C107";
		public static final String stateCompletedColor = "#18A874";
		public static final String stateBgColor = "#E4E4E4";
		public static final String stateTextColor = "#383838";
	}

	/**
	 * Its state set is draft, published and submitted, unlike the pending, completed and rejected
	 * set of the other groups. The submitted field keeps the name stateSubumitedColor.
	 */
	public static class Roster {
		public static final String iconTintColor = "#000000";
		/**
		 * Same value as AttendanceRecord.iconBgColor.
		 */
		public static final String iconBgColor = "#FFDCBB";
		public static final String titleTextColor = "#383838";
		public static final String submitDateMarkTextColor = "#60000000";
		public static final String submitDateMarkIconTintColor = "#000000";
		public static final String stateBgColor = "#E4E4E4";
		public static final String stateTextColor = "#383838";
		public static final String stateDraftColor = "#8490AD";
	    public static final String statePublishedColor = "#18A874";
		public static final String stateSubumitedColor = "#224ED2";
	}
	
	/**
	 * Names its mark fields with a leading "mark" prefix, unlike the trailing "Mark" of other
	 * groups. It has two mark pairs: submit date and leave type.
	 */
	public static class Leave {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#FFD1F2";
		public static final String titleTextColor = "#383838";
		public static final String markSubmitDateTextColor = "#60000000";
		public static final String markSubmitDateIconTintColor = "#000000";
		public static final String markLeaveTypeTextColor = "#60000000";
		public static final String markLeaveTypeIconTintColor = "#000000";
		public static final String statePendingColor = "#F5C107";
		public static final String stateCompletedColor = "#18A874";
		public static final String stateRejectedColor = "#BDBDBD";
		public static final String stateBgColor = "#E4E4E4";
		public static final String stateTextColor = "#383838";
	}
	
	/**
	 * The only nested group with all four states (draft, pending, completed, rejected), plus a
	 * claim-amount mark pair.
	 */
	public static class Claim {
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#FFE99A";
		public static final String titleTextColor = "#383838";
		public static final String markSubmitDateTextColor = "#60000000";
		public static final String markSubmitDateIconTintColor = "#000000";
		public static final String markClaimAmountTextColor = "#60000000";
		public static final String markClaimAmountIconTintColor = "#000000";
		public static final String stateDraftColor = "#8490AD";
		public static final String statePendingColor = "#F5C107";
		public static final String stateCompletedColor = "#18A874";
		public static final String stateRejectedColor = "#BDBDBD";
		public static final String stateBgColor = "#E4E4E4";
		public static final String stateTextColor = "#383838";
	}
	
	/**
	 * Shares iconBgColor with Claim and has a single upload-date mark pair.
	 */
	public static class PaySlip{
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#FFE99A";
		public static final String titleTextColor = "#383838";
		public static final String uploadDateMarkTextColor = "#60000000";
		public static final String uploadDateMarkIconTintColor = "#000000";
	}

	/**
	 * Same shape as PaySlip, differing only in iconBgColor.
	 */
	public static class TaxForm{
		public static final String iconTintColor = "#000000";
		public static final String iconBgColor = "#C0E1BB";
		public static final String titleTextColor = "#383838";
		public static final String uploadDateMarkTextColor = "#60000000";
		public static final String uploadDateMarkIconTintColor = "#000000";
	}

}
