package com.jaldelor.ess.service.util.roster.constant;

/**
 * Keys are paths joined by '|'. Each child key begins with its parent's full key. A bound sits
 * under its support flag, and the rounding unit and factor sit under their bound. For example,
 * FLEX_MEAL_UPPER_BOUND_ROUNDING_FACTOR starts with FLEX_MEAL_UPPER_BOUND, which starts with
 * IS_SUPPORT_FLEX_MEAL. Renaming a parent key means renaming every key beneath it too. The duty,
 * meal and break groups repeat one shape, so a new group should follow it.
 */
public class PunchPropertyCode {

    //是否支持弹性班次
    public static final String IS_SUPPORT_FLEX_DUTY="is_support_flex_duty";
    //弹性班次  最早上班时间
    public static final String FLEX_PLAN_LOWER_BOUND="is_support_flex_duty|flex_plan_lower_bound";
    //弹性班次  最早上班时间  秒 数
    public static final String FLEX_PLAN_LOWER_BOUND_ROUNDING_UNIT="is_support_flex_duty|flex_plan_lower_bound|flex_plan_lower_bound_rounding_unit";
    //弹性班次  最早上班时间  分钟
    public static final String FLEX_PLAN_LOWER_BOUND_ROUNDING_FACTOR="is_support_flex_duty|flex_plan_lower_bound|flex_plan_lower_bound_rounding_factor";
    //弹性班次  最晚下班时间  时间
    public static final String FLEX_PLAN_UPPER_BOUND="is_support_flex_duty|flex_plan_upper_bound";
    //弹性班次  最晚下班时间  秒 数
    public static final String FLEX_PLAN_UPPER_BOUND_ROUNDING_UNIT="is_support_flex_duty|flex_plan_upper_bound|flex_plan_upper_bound_rounding_unit";
    //弹性班次  最晚下班时间  分钟
    public static final String FLEX_PLAN_UPPER_BOUND_ROUNDING_FACTOR="is_support_flex_duty|flex_plan_upper_bound|flex_plan_upper_bound_rounding_factor";


    //是否支持弹性就餐时间
    public static final String IS_SUPPORT_FLEX_MEAL="is_support_flex_meal";
    //弹性就餐时间  最早上班时间
    public static final String FLEX_MEAL_LOWER_BOUND="is_support_flex_meal|flex_meal_lower_bound";
    //弹性就餐时间  最早上班时间  秒 数
    public static final String FLEX_MEAL_LOWER_BOUND_ROUNDING_UNIT="is_support_flex_meal|flex_meal_lower_bound|flex_meal_lower_bound_rounding_unit";
    //弹性就餐时间  最早上班时间  分钟
    public static final String FLEX_MEAL_LOWER_BOUND_ROUNDING_FACTOR="is_support_flex_meal|flex_meal_lower_bound|flex_meal_lower_bound_rounding_factor";
    //弹性就餐时间  最晚下班时间  时间
    public static final String FLEX_MEAL_UPPER_BOUND="is_support_flex_meal|flex_meal_upper_bound";
    //弹性就餐时间  最晚下班时间  秒 数
    public static final String FLEX_MEAL_UPPER_BOUND_ROUNDING_UNIT="is_support_flex_meal|flex_meal_upper_bound|flex_meal_upper_bound_rounding_unit";
    //弹性就餐时间  最晚下班时间  分钟
    public static final String FLEX_MEAL_UPPER_BOUND_ROUNDING_FACTOR="is_support_flex_meal|flex_meal_upper_bound|flex_meal_upper_bound_rounding_factor";



    //是否支持弹性休息时间
    public static final String IS_SUPPORT_FLEX_BREAK="is_support_flex_break";
    //弹性休息时间  最早上班时间
    public static final String FLEX_BREAK_LOWER_BOUND="is_support_flex_break|flex_break_lower_bound";
    //弹性休息时间  最早上班时间  秒 数
    public static final String FLEX_BREAK_LOWER_BOUND_ROUNDING_UNIT="is_support_flex_break|flex_break_lower_bound|flex_break_lower_bound_rounding_unit";
    //弹性休息时间  最早上班时间  分钟
    public static final String FLEX_BREAK_LOWER_BOUND_ROUNDING_FACTOR="is_support_flex_break|flex_break_lower_bound|flex_break_lower_bound_rounding_factor";
    //弹性休息时间  最晚下班时间  时间
    public static final String FLEX_BREAK_UPPER_BOUND="is_support_flex_break|flex_break_upper_bound";
    //弹性休息时间  最晚下班时间  秒 数
    public static final String FLEX_BREAK_UPPER_BOUND_ROUNDING_UNIT="is_support_flex_break|flex_break_upper_bound|flex_break_upper_bound_rounding_unit";
    //弹性休息时间  最晚下班时间  分钟
    public static final String FLEX_BREAK_UPPER_BOUND_ROUNDING_FACTOR="is_support_flex_break|flex_break_upper_bound|flex_break_upper_bound_rounding_factor";


}
