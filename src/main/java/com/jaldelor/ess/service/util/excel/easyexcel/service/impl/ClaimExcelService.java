/*
 * Exports claim form records for the current user's organisation level as an xlsx download written
 * straight to the HTTP response, with a master sheet of claims and a detail sheet of claim items.
 * getClaimRecords builds a filtered query, turns each row into a ClaimRecord through lookup
 * helpers, attaches its items and expands it into one row per workflow task node. doExport then
 * flattens and deduplicates the items, computes merge ranges for consecutive rows sharing a swift
 * number, and writes both sheets with BizMergeStrategy applying those ranges. Missing referenced
 * rows turn into empty strings rather than errors.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.service.impl;

import cn.hutool.crypto.SecureUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.write.handler.AbstractCellWriteHandler;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteTableHolder;
import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.ExcelBusinessType;
import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.ClaimRecord;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.ClaimRecordItem;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.RowRangeDto;
import com.jaldelor.ess.service.util.excel.easyexcel.service.ExcelService;
import com.jaldelor.ess.service.util.excel.easyexcel.test.demo2.BizMergeStrategy;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered under ExcelEnum.CLAIM through ExcelBusinessType; doExport writes to the response
 * field inherited from ExcelService rather than returning the file.
 */
@Service
@ExcelBusinessType(ExcelEnum.CLAIM)
public class ClaimExcelService extends ExcelService {

    private Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Autowired
    private BaseDao baseDao;

    /**
     * Prefix for attachment links built in getClaimRecordItems. domainName, contextPath and apiUrl
     * are joined with no separator, so domainName should carry no trailing slash and contextPath
     * should start with one.
     */
    @Value("${domain.name:http://127.0.0.1:5109}")
    private String domainName;

    @Value("${server.servlet.context-path:/ess}")
    private String contextPath;

    /**
     * 附件下载路径
     */
    private String apiUrl = "/api/admin-web/attachment/";

    /**
     * Declares the two row types this service writes: ClaimRecord for the master sheet and
     * ClaimRecordItem for the detail sheet.
     */
    @Override
    public Class<?>[] getEntityClass() {
        return new Class[]{ClaimRecord.class, ClaimRecordItem.class};
    }

    @Override
    public Object doImport(FieldSetEntity fse) throws Exception {
        return null;
    }

    /**
     * Headers are set before the output stream is fetched, because they cannot change once the
     * response is committed. Returns null since the workbook goes out through the response, not
     * through the return value.
     */
    @Override
    public Object doExport(FieldSetEntity fse) throws Exception {
        LOGGER.info("开始导出claim_record的数据......");

        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // Names the file with the MD5 hex of the current time in milliseconds, a 32-character name
        // that carries none of the request data.
        String fileName = SecureUtil.md5(String.valueOf(System.currentTimeMillis()));
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");

        LOGGER.info("开始获取数据数据......");
        List<ClaimRecord> claimRecords = getClaimRecords(fse);
        List<ClaimRecordItem> claimRecordItemList = new ArrayList<>();
        // When no claims match, both lists stay empty and both sheets are still written, holding
        // only their headers.
        if (!CollectionUtils.isEmpty(claimRecords)) {
            //汇总子表数据并去重
            List<ClaimRecordItem> finalClaimRecordItemList = claimRecordItemList;
            // The per-node copies made in getClaimRecords share one item list, so the same item
            // objects are added once per copy; distinct drops these repeats, and also equal items
            // if ClaimRecordItem defines equality by value.
            claimRecords.forEach(
                    item -> finalClaimRecordItemList.addAll(item.getClaimRecordItemList())
            );
            claimRecordItemList = finalClaimRecordItemList.stream().distinct().collect(Collectors.toList());
        }
        LOGGER.info("获取数据数据完成,主表{}条,子表{}条......", claimRecords.size(), claimRecordItemList.size());

        //一些关系复杂的合并 使用BizMergeStrategy策略
        //key=columnIndex , value=合并的单元信息
        Map<String, List<RowRangeDto>> masterMerStrategy = addMasterMerStrategy(claimRecords);
        // Each map is keyed by column index as a string and must come from the exact list order
        // written below; reordering or filtering a list after this point would misalign the merged
        // ranges.
        Map<String, List<RowRangeDto>> detailsMerStrategy = addDetailsMerStrategy(claimRecordItemList);

        ExcelWriter excelWriter = null;
        try {
            ServletOutputStream out = response.getOutputStream();
            // The writer wraps the servlet stream; finish in the finally block completes the
            // workbook, and without it the client would receive an incomplete file.
            excelWriter = EasyExcel.write(out).build();
            // Sheet 0 takes its header from the ClaimRecord class, and its merge handler knows
            // only the ranges computed from claimRecords.
            WriteSheet master = EasyExcel.writerSheet(0, "master").head(ClaimRecord.class)
                    .registerWriteHandler(new BizMergeStrategy(masterMerStrategy)).build();
            LOGGER.info("开始写入第一个sheet的数据......");
            excelWriter.write(claimRecords, master);

            LOGGER.info("写入第一个sheet的数据完成......");
            WriteSheet detail = EasyExcel.writerSheet(1, "detail").head(ClaimRecordItem.class)
                    .registerWriteHandler(new BizMergeStrategy(detailsMerStrategy))
                    //给url加上超链接
                    .registerWriteHandler(new AbstractCellWriteHandler() {
                        @Override
                        public void afterCellDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder, List<CellData> list, Cell cell, Head head, Integer relativeRowIndex, Boolean isHead) {
                            // Only data cells in column 14 with non-blank text become URL
                            // hyperlinks, and the cell text is used as the address as is. The
                            // attachment link built in getClaimRecordItems is already absolute, so
                            // it opens directly.
                            if (!isHead && cell.getColumnIndex() == 14 && !StringUtils.isBlank(cell.getStringCellValue())) {
                                CreationHelper createHelper = writeSheetHolder.getSheet().getWorkbook().getCreationHelper();
                                Hyperlink hyperlink = createHelper.createHyperlink(HyperlinkType.URL);
                                hyperlink.setAddress(cell.getStringCellValue());
                                cell.setHyperlink(hyperlink);
                            }
                        }
                    }).build();
            LOGGER.info("开始写入第二个sheet的数据......");
            excelWriter.write(claimRecordItemList, detail);
            LOGGER.info("写入第二个sheet的数据完成......");
        } catch (Exception e) {
            LOGGER.info("导出claim_record的数据失败......");
            e.printStackTrace();
            throw e;
        } finally {
            if (excelWriter != null) {
                excelWriter.finish();
            }
            LOGGER.info("导出claim_record的数据完成......");
        }
        return null;
    }

    /**
     * @param fse
     * @return java.util.List<com.jaldelor.ess.service.util.excel.easyexcel.entity.ClaimRecord>
     * @Description 查询主附表所有相关的数据 组装数据
     **/
    private List<ClaimRecord> getClaimRecords(FieldSetEntity fse) {
        // Requires a logged-in user. The current user's organisation level is always the first
        // bound parameter, so only that organisation's claims are returned.
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        DataTableEntity queryResult = null;
        List<Object> params = new ArrayList<>();
        params.add(user.getOrg_level_uuid());
        StringBuilder sb = new StringBuilder();
        // WHERE 1=1 lets every optional filter be appended as "AND ...". Each fragment ends with a
        // space so the appended pieces stay separated.
        sb.append("SELECT t.claim_form_record_id,t.uuid,t.claim_type_uuid,t.swift_number, ")
                .append("t.claim_form_name,t.claim_form_description,t.currency_uuid,t.claim_total_amount, ")
                .append("t.submission_utc_datetime,t.submission_date_time_zone,t.claim_flow_task_uuid, ")
                .append("t.payment_status_uuid,t.payment_method,t.payment_reference,t.approval_status, ")
                .append("t.submit_staff_uuid,t.applicant_staff_uuid,t.is_on_behalf,t.cost_center_uuid, ")
                .append("t.org_level_uuid,t.remarks ")
                .append("FROM ess_clm_claim_form_records t  ")
                .append("WHERE  1=1 AND t.org_level_uuid = ?   ");
        // The date filter takes one or two numbers separated by commas. One value matches the
        // whole day through TO_DAYS; two give an inclusive BETWEEN range. Three or more raise
        // CLAIM_DATE_FORMAT_ERROR. Java's split drops trailing empties, so "123," counts as one
        // value. A non-numeric part makes Long.valueOf throw NumberFormatException.
        if (!StringUtils.isEmpty(fse.getString("date"))) {
            String[] date = fse.getString("date").split(",");
            // 获取时间段查询
            if (date.length == 1) {
                ZonedDateTime zonedDateTime = ValueUtil.getZonedDateTime(Long.valueOf(date[0]));
                sb.append("AND TO_DAYS(t.submission_utc_datetime) = TO_DAYS(?) ");
                params.add(zonedDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            } else if (date.length == 2) {
                ZonedDateTime startDate = ValueUtil.getZonedDateTime(Long.valueOf(date[0]));
                ZonedDateTime endDate = ValueUtil.getZonedDateTime(Long.valueOf(date[1]));
                sb.append("AND t.submission_utc_datetime BETWEEN ? AND ? ");
                params.add(startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                params.add(endDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            } else {
                ExceptionUtil.throwBaseException(ClaimCode.CLAIM_DATE_FORMAT_ERROR);
            }
        }
        // A blank approval_status is ignored, and any other value must match the stored code
        // exactly.
        if (!StringUtils.isBlank(fse.getString("approval_status"))) {
            sb.append("AND t.approval_status = ? ");
            params.add(fse.getString("approval_status"));
        }
        //有分页
        if (fse.getInteger("cpage") != null && fse.getInteger("pagesize") != null) {
            queryResult = baseDao.listTable(sb.toString(), params.toArray(), fse.getInteger("pagesize"),
                    fse.getInteger("cpage"));
        } else {
            queryResult = baseDao.listTable(sb.toString(), params.toArray());
        }
        List<ClaimRecord> claimRecords = new ArrayList<>();
        // The language code chosen by the request is passed to every lookup helper so that
        // multilingual values resolve to one language.
        String languageCode = fse.getString("system-language-code");
        if (!CheckUtil.isEmpty(queryResult)) {
            // Master rows pass through listInternationDataTable before they are read, so
            // createClaimRecord can resolve claim_form_name and claim_form_description with
            // getValueByLanguageCode.
            queryResult = baseDao.listInternationDataTable(queryResult, null);
            queryResult.getData().forEach(item -> {
                //赋值给其他字段
                ClaimRecord claimRecord = createClaimRecord(item, languageCode);
                List<ClaimRecordItem> claimRecordItems = getClaimRecordItems(item, languageCode);
                claimRecord.setClaimRecordItemList(claimRecordItems);
                // 查询操作信息,展开记录
                DataTableEntity taskNodes = getTaskNodes(item);
                if (!CheckUtil.isEmpty(taskNodes)) {
                    taskNodes.getData().forEach(
                            node -> {
                                ClaimRecord newClaimRecord = new ClaimRecord();
                                // BeanUtils.copyProperties is a shallow copy, so every copy shares
                                // the same claimRecordItemList instance with the original.
                                BeanUtils.copyProperties(claimRecord, newClaimRecord);
                                claimRecords.add(addOperateInfo(newClaimRecord, node, languageCode));
                            }
                    );
                } else {
                    claimRecords.add(claimRecord);
                }
            });
        }
        return claimRecords;
    }

    /**
     * Builds the claim-level columns, replacing each stored id or code with a readable value. The
     * type name, applicant and submitter, approval status and payment method are resolved in the
     * request language; the currency gives its code. The total amount is parsed as is, so a
     * non-numeric string makes new BigDecimal throw NumberFormatException.
     */
    private ClaimRecord createClaimRecord(FieldSetEntity item, String languageCode) {
        ClaimRecord claimRecord = new ClaimRecord();
        // The submission time is shown in the submitter's zone: the stored minute offset is added
        // by getDateStr, and if either part is missing the cell is left empty.
        ZonedDateTime submitDate = ValueUtil.getZonedDateTime(item.getDate("submission_utc_datetime"));
        Integer submitDateZone = item.getInteger("submission_date_time_zone");
        String submitDateStr = getDateStr(submitDate, submitDateZone);

        // getApprovalStatusByCode is a general dictionary lookup keyed by dict_name, so it also
        // resolves payment_method through its own dictionary entries.
        String approvalStatus = getApprovalStatusByCode("approval_status", item.getString("approval_status"), languageCode);
        String paymentMethod = getApprovalStatusByCode("payment_method", item.getString("payment_method"), languageCode);
        claimRecord.setSwiftNumber(item.getString("swift_number"))
                .setClaimFormName(ValueUtil.getValueByLanguageCode(item.getValue("claim_form_name"), languageCode))
                .setClaimFormDescription(ValueUtil.getValueByLanguageCode(item.getValue("claim_form_description"), languageCode))
                .setClaimTypeUuid(getClaimTypeFieldByCode(item.getString("claim_type_uuid"), "claim_type_name", languageCode))
                .setCurrencyUuid(getCurrencyStr(item.getString("currency_uuid")))
                .setClaimTotalAmount(new BigDecimal(item.getString("claim_total_amount")))
                .setSubmissionUtcDate(submitDateStr)
                .setApprovalStatus(approvalStatus)
                .setPaymentMethod(paymentMethod)
                .setPaymentReference(item.getString("payment_reference"))
                .setApplicantStaffUuid(getStaffNameByCode(item.getString("applicant_staff_uuid"), languageCode))
                .setSubmitStaffUuid(getStaffNameByCode(item.getString("submit_staff_uuid"), languageCode));
        return claimRecord;
    }

    /**
     * @param claimRecord
     * @param item
     * @return com.jaldelor.ess.service.util.excel.easyexcel.entity.ClaimRecord
     * @Description 展开操作信息
     **/
    private ClaimRecord addOperateInfo(ClaimRecord claimRecord, FieldSetEntity item, String languageCode) {
        // Fills the three operate fields of the given copy from one task node and returns that
        // same copy. operate_comment and operate_result are copied as stored, without dictionary
        // lookup.
        claimRecord.setOperateStaffUuid(getStaffNameByCode(item.getString("operate_staff_uuid"), languageCode))
                .setOperateComment(item.getString("operate_comment"))
                .setOperateResult(item.getString("operate_result"));
        return claimRecord;
    }

    /**
     * @param fse
     * @return List<ClaimRecordItem>
     * @Description 获取claim_item的数据
     **/
    private List<ClaimRecordItem> getClaimRecordItems(FieldSetEntity fse, String languageCode) {
        SpringMVCContextHolder.getCurrentUser();
        DataTableEntity queryResult = null;
        StringBuilder sb = new StringBuilder();
        // Items are selected by claim_form_record_uuid matching the master row's uuid, so each
        // call returns only that claim's items.
        sb.append("SELECT t.uuid,t.claim_form_record_uuid,t.claim_item_name, ")
                .append("t.claim_item_description,t.claim_item_type_uuid,t.claim_transaction_type_uuid, ")
                .append("t.claim_reason_uuid,t.claim_reason_text,t.payout_utc_datetime, ")
                .append("t.payout_date_time_zone,t.receipt_swift_number,t.attachment_uuid, ")
                .append("t.actual_amount,t.actual_currency_uuid,t.claim_amount,t.claim_currency_uuid, ")
                .append("t.exchange_rate,t.approved_amount,t.approved_currency_uuid,t.cost_center_uuid, ")
                .append("t.org_level_uuid,t.remarks ")
                .append("FROM ess_clm_claim_form_record_items t  ")
                .append("WHERE  1=1 AND t.claim_form_record_uuid = ?   ");
        if (fse.getInteger("cpage") != null && fse.getInteger("pagesize") != null) {
            queryResult = baseDao.listTable(sb.toString(), new Object[]{fse.getString("uuid")}, fse.getInteger("pagesize"),
                    fse.getInteger("cpage"));
        } else {
            queryResult = baseDao.listTable(sb.toString(), new Object[]{fse.getString("uuid")});
        }
        List<ClaimRecordItem> claimRecordItemList = new ArrayList<>();
        if (!CheckUtil.isEmpty(queryResult)) {
            queryResult.getData().forEach(item -> {
                ZonedDateTime payoutDatetime = ValueUtil.getZonedDateTime(item.getDate("payout_utc_datetime"));
                Integer payoutDatetimeZone = item.getInteger("payout_date_time_zone");
                String payoutDateStr = getDateStr(payoutDatetime, payoutDatetimeZone);
                //加上域名
                String attachmentUuid = item.getString("attachment_uuid");
                // An attachment uuid becomes an absolute download URL of the form domainName +
                // contextPath + apiUrl + uuid. A blank uuid yields an empty string, which the
                // column-14 handler skips when adding hyperlinks.
                String attachmentGetUrl = !StringUtils.isBlank(attachmentUuid) ?
                        domainName + contextPath + apiUrl + attachmentUuid : "";
                ClaimRecordItem claimRecordItem = new ClaimRecordItem();
                // swift_number is taken from the master row, not the item, so detail rows share
                // the key that addDetailsMerStrategy groups on. Blank amounts become zero, and
                // non-blank ones must parse as decimals.
                claimRecordItem.setSwiftNumber(fse.getString("swift_number"))
                        .setClaimItemName(item.getString("claim_item_name"))
                        .setClaimItemDescription(item.getString("claim_item_description"))
                        .setClaimItemTypeUuid(getClaimItemTypeName(item.getString("claim_item_type_uuid"), languageCode))
                        .setClaimReasonUuid(getClaimReasonName(item.getString("claim_reason_uuid"), languageCode))
                        .setPayoutUtcDateTime(payoutDateStr)
                        .setReceiptSwiftNumber(item.getString("receipt_swift_number"))
                        .setActualCurrencyUuid(getCurrencyStr(item.getString("actual_currency_uuid")))
                        .setActualAmount(StringUtils.isBlank(item.getString("actual_amount")) ? new BigDecimal("0") : new BigDecimal(item.getString("actual_amount")))
                        .setClaimCurrencyUuid(getCurrencyStr(item.getString("claim_currency_uuid")))
                        .setClaimAmount(StringUtils.isBlank(item.getString("claim_amount")) ? new BigDecimal("0") : new BigDecimal(item.getString("claim_amount")))
                        .setApprovedCurrencyUuid(getCurrencyStr(item.getString("approved_currency_uuid")))
                        .setApprovedAmount(StringUtils.isBlank(item.getString("approved_amount")) ? new BigDecimal("0") : new BigDecimal(item.getString("approved_amount")))
                        .setCostCenterUuid(getCostCenterNameByCode(item.getString("cost_center_uuid"), languageCode))
                        .setAttachmentUuid(attachmentGetUrl);
                claimRecordItemList.add(claimRecordItem);
            });
        }
        return claimRecordItemList;
    }

    /**
     * @param item
     * @return com.jaldelor.base.core.entity.DataTableEntity
     */
    private DataTableEntity getTaskNodes(FieldSetEntity item) {
        DataTableEntity result = null;

        // Finds the single workflow task whose business record is this claim, then lists its nodes
        // in ascending flow_task_node_id order. Returns null when no task row exists.
        FieldSetEntity task = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_tasks", "business_data_record_uuid = ?", new String[]{item.getString("uuid")}, false);
        if (!CheckUtil.isEmpty(task)) {
            result = baseDao.listTable("ess_workflow_flow_task_node", "flow_task_uuid = ? order by flow_task_node_id asc ", new String[]{task.getString("uuid")});
        }
        return result;
    }

    /**
     * @param date     日期
     * @param timeZone 时区+8 ->480
     * @return java.lang.String
     * @Description 获取时区准确的时间
     **/
    private String getDateStr(ZonedDateTime date, Integer timeZone) {
        // Returns an empty string when either part is missing. The offset is in minutes and only
        // shifts the clock reading: a UTC time of 02:00 with 480 prints as 10:00 the same day, and
        // with -300 as 21:00 the day before.
        if (Objects.isNull(date) || Objects.isNull(timeZone)) {
            return "";
        }
        return date.plusMinutes(timeZone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * @param currencyId
     * @return String
     * @Description 货币id置换currency_code
     **/
    private String getCurrencyStr(String currencyId) {
        // Looks the currency up by primary key and returns its currency_code as stored, without
        // the language step the other lookups apply; a missing currency gives an empty string.
        FieldSetEntity currency = baseDao.getFieldSetEntity("mrbase_common_currency", currencyId, false);
        if (CheckUtil.isEmpty(currency)) {
            return "";
        }
        return currency.getString("currency_code");
    }

    private String getCurrencyStrByCode(String currencyId, String languageCode) {
        FieldSetEntity currency = baseDao.getFieldSetEntity("mrbase_common_currency", currencyId, false);
        if (CheckUtil.isEmpty(currency)) {
            return "";
        }
        currency = baseDao.listInternationDataTable(currency, null);
        return ValueUtil.getValueByLanguageCode(currency.getValue("currency_code"), languageCode);
    }

    /**
     * Generic claim-type lookup: the field argument picks which column is returned, after
     * resolving it to the requested language. A missing type gives an empty string.
     */
    private String getClaimTypeFieldByCode(String itemTypeId, String field, String languageCode) {
        FieldSetEntity claimType = baseDao.getFieldSetEntity("ess_clm_claim_type", itemTypeId, false);
        if (CheckUtil.isEmpty(claimType)) {
            return "";
        }
        claimType = baseDao.listInternationDataTable(claimType, null);
        return ValueUtil.getValueByLanguageCode(claimType.getValue(field), languageCode);
    }

    /**
     * Resolves a claim item type id to its claim_item_type_name in the requested language, or an
     * empty string when no row matches.
     */
    private String getClaimItemTypeName(String itemTypeId, String languageCode) {
        FieldSetEntity claimType = baseDao.getFieldSetEntity("ess_clm_claim_item_type", itemTypeId, false);
        if (CheckUtil.isEmpty(claimType)) {
            return "";
        }
        claimType = baseDao.listInternationDataTable(claimType, null);
        return ValueUtil.getValueByLanguageCode(claimType.getValue("claim_item_type_name"), languageCode);
    }

    /**
     * Resolves a claim reason id to its claim_reason_name in the requested language, or an empty
     * string when no row matches.
     */
    private String getClaimReasonName(String reasonId, String languageCode) {
        FieldSetEntity claimReason = baseDao.getFieldSetEntity("ess_clm_claim_reason", reasonId, false);
        if (CheckUtil.isEmpty(claimReason)) {
            return "";
        }
        claimReason = baseDao.listInternationDataTable(claimReason, null);
        return ValueUtil.getValueByLanguageCode(claimReason.getValue("claim_reason_name"), languageCode);
    }

    /**
     * Finds the dictionary row by both dict_name and dict_value and returns its dict_label in the
     * requested language. When no row matches, including a null code, it returns an empty string.
     */
    private String getApprovalStatusByCode(String dictName, String dictValue, String languageCode) {
        FieldSetEntity statusDict = baseDao.getFieldSetEntityByFilter("mrbase_sys_dict",
                "dict_name = ? AND dict_value = ? ", new Object[]{dictName, dictValue}, false);
        if (CheckUtil.isEmpty(statusDict)) {
            return "";
        }
        statusDict = baseDao.listInternationDataTable(statusDict, null);
        return ValueUtil.getValueByLanguageCode(statusDict.getValue("dict_label"), languageCode);
    }

    /**
     * Staff are matched on user_id rather than primary key, because the claim columns hold user
     * ids. The result is the preferred_name in the requested language, or an empty string.
     */
    private String getStaffNameByCode(String staffId, String languageCode) {
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ? ", new String[]{staffId}, false);
        if (CheckUtil.isEmpty(staff)) {
            return "";
        }
        staff = baseDao.listInternationDataTable(staff, null);
        return ValueUtil.getValueByLanguageCode(staff.getValue("preferred_name"), languageCode);
    }

    /**
     * Resolves a cost center id to its cost_center_name in the requested language, or an empty
     * string when no row matches.
     */
    private String getCostCenterNameByCode(String costCenterId, String languageCode) {
        FieldSetEntity costCenter = baseDao.getFieldSetEntity("mrbase_sys_cost_center", costCenterId, false);
        if (CheckUtil.isEmpty(costCenter)) {
            return "";
        }
        costCenter = baseDao.listInternationDataTable(costCenter, null);
        return ValueUtil.getValueByLanguageCode(costCenter.getValue("cost_center_name"), languageCode);
    }

    @Deprecated
    private List<List<String>> getMasterHead() {
        List<List<String>> head = new ArrayList<>();
        head.add(getTitle("swift_number"));
        head.add(getTitle("claim_form_name"));
        head.add(getTitle("claim_form_description"));
        head.add(getTitle("claim_type_uuid"));
        head.add(getTitle("currency_uuid"));
        head.add(getTitle("claim_total_amount"));
        head.add(getTitle("submission_utc_date"));
        head.add(getTitle("approval_status"));
        head.add(getTitle("payment_method"));
        head.add(getTitle("payment_reference"));
        head.add(getTitle("submit_staff_uuid"));
        head.add(getTitle("applicant_staff_uuid"));
        head.add(getTitle("operate_staff_uuid"));
        head.add(getTitle("operate_comment"));
        head.add(getTitle("operate_result"));
        return head;
    }

    @Deprecated
    private List<List<String>> getDetailHead() {
        List<List<String>> head = new ArrayList<>();
        head.add(getTitle("swift_number"));
        head.add(getTitle("claim_item_name"));
        head.add(getTitle("claim_item_description"));
        head.add(getTitle("claim_item_type_uuid"));
        head.add(getTitle("claim_reason_uuid"));
        head.add(getTitle("payout_utc_datetime"));
        head.add(getTitle("receipt_swift_number"));
        head.add(getTitle("actual_currency_uuid"));
        head.add(getTitle("actual_amount"));
        head.add(getTitle("claim_currency_uuid"));
        head.add(getTitle("claim_amount"));
        head.add(getTitle("approved_currency_uuid"));
        head.add(getTitle("approved_amount"));
        head.add(getTitle("cost_center_uuid"));
        head.add(getTitle("attachment_uuid"));
        return head;
    }

    @Deprecated
    private List<String> getTitle(String title) {
        List<String> list = new ArrayList<>();
        list.add(title);
        return list;
    }

    /**
     * @param claimRecords claimRecords
     * @return java.util.Map<java.lang.String, java.util.List < com.jaldelor.ess.service.util.excel.easyexcel.entity.RowRangeDto>>
     * @Description 添加需要合并单元格的信息[0]～[11]
     */
    public static Map<String, List<RowRangeDto>> addMasterMerStrategy(List<ClaimRecord> claimRecords) {
        // Only adjacent records are compared, so records that share a swift number but are
        // separated by another one get separate ranges. Merges cover columns "0" through "11";
        // later columns are never passed to fillStrategyMap. equals is called on the current
        // record's swift number, so each record needs one.
        Map<String, List<RowRangeDto>> strategyMap = new HashMap<>();
        ClaimRecord preExcelDto = null;
        for (int i = 0; i < claimRecords.size(); i++) {
            ClaimRecord currDto = claimRecords.get(i);
            //判断数据是否变化
            if (preExcelDto != null && currDto.getSwiftNumber().equals(preExcelDto.getSwiftNumber())) {
                //下标
                fillStrategyMap(strategyMap, "0", i);
                fillStrategyMap(strategyMap, "1", i);
                fillStrategyMap(strategyMap, "2", i);
                fillStrategyMap(strategyMap, "3", i);
                fillStrategyMap(strategyMap, "4", i);
                fillStrategyMap(strategyMap, "5", i);
                fillStrategyMap(strategyMap, "6", i);
                fillStrategyMap(strategyMap, "7", i);
                fillStrategyMap(strategyMap, "8", i);
                fillStrategyMap(strategyMap, "9", i);
                fillStrategyMap(strategyMap, "10", i);
                fillStrategyMap(strategyMap, "11", i);

            }
            preExcelDto = currDto;
        }
        return strategyMap;
    }

    /**
     * @param claimRecords claimRecords
     * @return java.util.Map<java.lang.String, java.util.List < com.jaldelor.ess.service.util.excel.easyexcel.entity.RowRangeDto>>
     * @Description 添加需要合并单元格的信息[0]
     */
    public static Map<String, List<RowRangeDto>> addDetailsMerStrategy(List<ClaimRecordItem> claimRecords) {
        // Same scan as addMasterMerStrategy but only for column "0", so on the detail sheet only
        // the first column is merged across a claim's consecutive items.
        Map<String, List<RowRangeDto>> strategyMap = new HashMap<>();
        ClaimRecordItem preExcelDto = null;
        for (int i = 0; i < claimRecords.size(); i++) {
            ClaimRecordItem currDto = claimRecords.get(i);
            //判断数据是否变化
            if (preExcelDto != null && currDto.getSwiftNumber().equals(preExcelDto.getSwiftNumber())) {
                //下标
                fillStrategyMap(strategyMap, "0", i);

            }
            preExcelDto = currDto;
        }
        return strategyMap;
    }

    /**
     * @param strategyMap strategyMap
     * @param key         key
     * @param index       index
     * @return void
     * @Description 创建或更新填充信息
     */
    private static void fillStrategyMap(Map<String, List<RowRangeDto>> strategyMap, String key, int index) {
        // Ranges are in list positions. For swift numbers A, A, A, B: at i=1 no range ends at 1,
        // so 1..2 is added; at i=2 that range ends at 2 and is extended to 1..3; at i=3, B differs
        // and nothing changes. How these positions map to sheet rows is left to BizMergeStrategy.
        List<RowRangeDto> rowRangeDtoList = strategyMap.get(key) == null ? new ArrayList<>() : strategyMap.get(key);
        boolean flag = false;
        for (RowRangeDto dto : rowRangeDtoList) {
            //相邻合并
            if (dto.getEnd() == index) {
                dto.setEnd(index + 1);
                flag = true;
            }
        }
        if (!flag) {
            rowRangeDtoList.add(new RowRangeDto(index, index + 1));
        }
        // The put is needed when the list was freshly created for a new key; for an existing key
        // it stores the same list again.
        strategyMap.put(key, rowRangeDtoList);
    }

}
