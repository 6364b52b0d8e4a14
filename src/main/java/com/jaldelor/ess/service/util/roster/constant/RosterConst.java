/*
 * Holds four string constants naming roster lock settings; the class has no behaviour.
 */
package com.jaldelor.ess.service.util.roster.constant;

public class RosterConst {


    public static final String ROSTER_AUTO_LOCK_N_DAYS_AFTER="roster_auto_lock_n_days_after";


    public static final  String  ROSTER_AUTO_LOCK_BY_DATE="roster_auto_lock_by_date";


    public static final  String  ROSTER_AUTO_LOCK_N_DAYS_BEFORE_END_OF_MONTH="roster_auto_lock_n_days_before_end_of_month";


    public static final  String  ROSTER_LOCK_IS_REQUIRE_ALERT="roster_lock_is_require_alert";

}
