package com.jaldelor.ess.service.util.service.leave.idel;

import com.jaldelor.base.core.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields in an interface are implicitly public static final. So codeAndCalMethodMap is one mutable
 * HashMap shared by every implementer and caller. HashMap is not synchronized, so concurrent
 * writes need outside locking.
 */
public interface ILeaveTransactionTypeAndRecordService {
    /**
     * The LOGIC_* codes are plain strings, so matching against them is exact and case-sensitive.
     */
    String LOGIC_ENTITLEMENT = "ENTITLEMENT"; // 计入额度：入额度/出额度
    String LOGIC_EARNED = "EARNED"; // 记录：入额度/出额度
    String LOGIC_TAKEN = "TAKEN"; // 休假：不涉及额度
    String LOGIC_FORFEIT = "FORFEIT"; // 清算：出额度
    String LOGIC_BROUGHT_FORWARD = "BROUGHT_FORWARD"; // 结转：入额度
    String LOGIC_CARRY_FORWARD = "CARRY_FORWARD"; // 继转：出额度
    String LOGIC_CANCEL = "CANCEL"; // 额度取消

    // calMethodCode：epy相关的计算逻辑对应的id
    Map<String, String> codeAndCalMethodMap = new HashMap<>();

    /**
     * 根据取决类型查询对应的取决代码
     * @param json 根据员工获得与之关联的取决代码， 测试数据： 111
     * @return list [{id: a101, provider: AAAAA, lables: [staffProfile], able_update: 0}]
     */
    Object getTransactionType(Object json)  throws BaseException;

    /**
     * 根据取决类型、取决代码、员工，查询对应的假期记录
     * @param json
     * @return list
     * {
     *     "staff_id": "**********",
     *     "provider": "provider",
     *     "type": "AA",
     *     "from": "2020-01-01",
     *     "to": "2020-12-31"
     * }
     */
    Object getTransactionRecordList(Object json)  throws BaseException;

    /**
     * 查询一条详细的假期记录的信息，根据记录的id
     * @param json {"id": "*****"}
     * @return
     * {
     *     "staff_id": "**********",
     *     "provider": "provider",
     *     "type": "aa",
     *     "from": "2020-01-01",
     *     "to": "2020-12-31",
     *     "log_date": "2020-12-01",
     *     "changes_by_item": [
     *         [
     *             100,
     *             "hours"
     *         ],
     *         [
     *             8,
     *             "day"
     *         ]
     *     ],
     *     "comment": "记录comment",
     *     "verifying_letter": "",
     *     "dervice_from": "2020-01-01",
     *     "dervice_to": "2020-01-01",
     *     "binders": [
     *         {
     *             "binder_id": "****",
     *             "binder_name": "O_O"
     *         }
     *     ],
     *     "logging_code": "AC01",
     *     "measurement": "day"
     * }
     */
    Object getTransactionRecordDetails(Object json)  throws BaseException;

    /**
     * 新增一条假期记录
     * 新增一条取决假期记录，新增时，取决休假类型不可编辑，调用持久层newTransactionRecord
     * @param json {
     *     "staff_id": "***", // 记录所属的员工id
     *     "provider": "provider",
     *     "type": "AC01", // 取决代码
     *     "purpose": "修改一条记录",
     *     "log_date": "2019-01-01", // 记录的记录时间
     *     "limit_date": "2019-01-01", // 使用限制时间
     *     "changes_by_item": [ // 变更项
     *          // 变更项包涵有多少的条目，在下面的集合中，每一个“{}”标记一项变更，且检查改项的单位和所选取的取决代码对应的计算体系对应的
     *          // 计算方式所使用的单位相匹配
     *         {"measurement": "day", "value": 3}, // 变更项，表示计算的单位，使用假期的单位，而不是存入的工资的单位，在记录假期记录的单位的时候，在代码内自行进行转换
     *         {"measurement": "hours", "value": 7}
     *     ],
     *     "comment": "这个是记录的描述", // 记录描述
     *     "verifying_letters": "基础测试.jpg", // 上传的验证信flies表主键，多个()用","隔开
     *     "binder": "aa", // 关联的债权的id，目前暂时还不使用
     * }说明：已经移除，计算类型 -> 改外定义为变更项，所以计算类型被移除  “cal_method”: 2; // 计算类型：小时计算，天数计算
     * @return
     */
    Object addTransactionRecord(Object json)  throws BaseException;

    /**
     * 更改假期记录
     * 修改一条取决假期记录，新增时，取决休假类型不可编辑，调用持久层editTransactionRecord
     * @param json {
     *     "id": "6590a5b5-3c52-11eb-9155-1803730db6d1",
     *     "staff_id": "***", // 记录所属的员工id
     *     "provider": "provider",
     *     "type": "AC01", // 取决代码
     *     "purpose": "修改一条记录",
     *     "log_date": "2019-01-01", // 记录的记录时间
     *     "limit_date": "2019-01-01", // 使用限制时间
     *     "changes_by_item": [ // 变更项
     *          // 变更项包涵有多少的条目，在下面的集合中，每一个“{}”标记一项变更，且检查改项的单位和所选取的取决代码对应的计算体系对应的
     *          // 计算方式所使用的单位相匹配
     *         {"measurement": "day", "value": 3}, // 变更项，表示计算的单位，使用假期的单位，而不是存入的工资的单位，在记录假期记录的单位的时候，在代码内自行进行转换
     *         {"measurement": "hours", "value": 7}
     *     ],
     *     "comment": "这个是记录的描述", // 记录描述
     *     "verifying_letters": "基础测试.jpg", // 上传的验证信flies表主键，多个()用","隔开
     *     "binder": "aa", // 关联的债权的id，目前暂时还不使用
     * }说明：已经移除，计算类型 -> 改外定义为变更项，所以计算类型被移除  “cal_method”: 2; // 计算类型：小时计算，天数计算
     * @return
     */
    Object modifyTransactionRecord(Object json)  throws BaseException;

    /**
     * 新增一条修正假期，调用持久层bulkAddTransactionRecord
     * 新增一条修正日志，会对目标staff一起目标假期provider同时操作，并强制锁定假期记录，在执行时需要清理缓存
     * @param json {
     *     "staff_id": "***", // 记录所属的员工id
     *     "provider": "provider",
     *     "log_date": "2019-01-01", // 记录的记录时间
     *     "limit_date": "2019-01-01", // 使用限制时间
     *     "changes_by_item": [ // 变更项
     *          // 变更项包涵有多少的条目，在下面的集合中，每一个“{}”标记一项变更，且检查改项的单位和所选取的取决代码对应的计算体系对应的
     *          // 计算方式所使用的单位相匹配
     *         {"measurement": "day", "value": 3}, // 变更项，表示计算的单位，使用假期的单位，而不是存入的工资的单位，在记录假期记录的单位的时候，在代码内自行进行转换
     *         {"measurement": "hours", "value": 7}
     *     ],
     *     "comment": "这个是记录的描述", // 记录描述
     *     "verifying_letters": "基础测试.jpg", // 上传的验证信flies表主键，多个()用","隔开
     *     "binder": "aa", // 关联的债权的id，目前暂时还不使用
     * }说明：已经移除，计算类型 -> 改外定义为变更项，所以计算类型被移除  “cal_method”: 2; // 计算类型：小时计算，天数计算
     * @return
     */
    Object correctBalance(Object json)  throws BaseException;

    /**
     * 根据员工获得与之关联的假期
     * 根据员工获得与之关联的假期，然后使用持久层，调用其查询假期类型的sql，返回用于前端展示的lableList
     * @param json  {
     *     "staff_id": "***", // 记录所属的员工id
     * }
     * @return list 假期的id和lable组成的字符串list, 这里有一个provider字段，前台需要隐藏显示根据员工获取到的providerList
     */
    Object getProviders(Object json)  throws BaseException;

    /**
     * 源记录查询
     *  1、获得当前传入的日志信息
     *  2、根据复合查询条件的sql，查询与当前记录有关联的前面的记录，用于取消记录的被关联项的在查询
     *  3、调用计算方法，这里的计算方式与计算休假记录的计算方式一直，
     *  4、根据计算结果，查询源记录，查询是通过查询对应的staff的对应的类型的log，找到对应额度项对应的log，查出来，然后与当前的数量，进行筛选，
     *  5、把查询结果，存于celist当中，然后查询对应id的信息，如果还是增加减少日志，就把相关信息封装在一个map当中，当做一个日志记录，如果不是新增、减少日志，就查询同log_date相同的源记录
     * @param json {
     *     "changes_by_item": [
     *         {
     *             "value": 6,
     *             "measurement": "day"
     *         }, //根据传入的changes_by_item以及log_id的logDate，循环最前面的每一个值，根据计算规则，往前面去排查，前面每一个type的changes_by_item的代码里面都有value和measurement——计算规则去源记录里面找到logDate小于被调类型，且operation属于“-”
     *         {
     *             "value": 0,
     *             "measurement": "hours"
     *         }
     *     ],
     *     "log_id": "aaa",
     *     "log_date": "2019-01-01",
     * }
     * @return [{
     *     "id": "2c6acd6a-a0bb-11eb-a506-1803730db6d1",
     *     "log_id": "b3c81fa0-a03a-11eb-9201-1803730db6d1", // 源记录的id,基于某条记录创建了某条数据，该字段记录“一条被查询的id”
     *     "quota": 0,  //源记录
     *     "quota_date": "2019-01-01", // 额度的创建时间
     *     "release_date": "2019-01-01", // 额度的释放时间？
     *     "measurement": "day", // 如果是小时去找小时的，如果是天去找小时的，如果是FTE,只显示FTE
     * }]
     */
    Object getReferenceRecords(Object json)  throws BaseException;
}
