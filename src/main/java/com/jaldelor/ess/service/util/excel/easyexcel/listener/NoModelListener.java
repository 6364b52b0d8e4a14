/*
 * Reads a sheet without a model class, collecting the header row by column index and each data row
 * as a map, while enforcing optional column and row limits. invokeHeadMap records the start time
 * and header, invoke appends rows, and doAfterAllAnalysed logs the elapsed time. Limit breaches
 * raise ColOutOfException or RowOutOfException, which onException, like cell conversion failures,
 * turns into a BaseException carrying the matching ExcelErrorCode. Results stay in the listener,
 * so callers read getHeader and getDatas after the read ends, and limits must be set before
 * reading starts.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.exception.ExcelDataConvertException;
import com.alibaba.excel.metadata.CellExtra;
import com.alibaba.fastjson.JSON;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.ExcelErrorCode;
import com.jaldelor.ess.service.util.excel.easyexcel.exception.ColOutOfException;
import com.jaldelor.ess.service.util.excel.easyexcel.exception.RowOutOfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoModelListener extends AnalysisEventListener<Map<String, String>> {
	private static final Logger LOGGER = LoggerFactory.getLogger(NoModelListener.class);
	/**
	 * Set only when a header row arrives; with no header, the logged duration is measured from
	 * zero.
	 */
	private long startTime = 0;
	/**
	 * Both limits default to Integer.MAX_VALUE, which leaves them in effect unbounded.
	 */
	private int batchCount = Integer.MAX_VALUE;
	private int colCount = Integer.MAX_VALUE;

	public NoModelListener() {
	}

	public NoModelListener(int colCount) {
		this.colCount = colCount;
	}

	private Map<Integer, String> header = new HashMap<>();
	private List<Map<String, String>> datas = new ArrayList<>();

	@Override
	public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
		startTime = System.currentTimeMillis();
		LOGGER.info("解析到一条头数据:{}", JSON.toJSONString(headMap));
		// Strictly greater: with colCount 5, a five-column header passes and a six-column header
		// throws.
		if (headMap.size() > colCount) {
			LOGGER.info("解析列超出预定的列数:" + colCount);
			throw new ColOutOfException("解析列超出预定的列数:" + colCount);
		}
		// putAll merges, so with several header rows a later row overwrites earlier entries at the
		// same index.
		header.putAll(headMap);
	}

	@Override
	public void invoke(Map<String, String> data, AnalysisContext context) {
		LOGGER.info("解析到一条数据:{}", JSON.toJSONString(data));
		// Checked before adding, so at most batchCount rows are kept: with batchCount 2, the third
		// row throws.
		if (datas.size() >= batchCount) {
			LOGGER.info("解析行超出预定的行数:" + batchCount);
			throw new RowOutOfException("解析列超出预定的行数:" + batchCount);
		}
		datas.add(data);
	}

	@Override
	public void doAfterAllAnalysed(AnalysisContext context) {
		long endTime = System.currentTimeMillis();
		LOGGER.info("所有数据解析完成!耗时{}ms", endTime - startTime);

	}

	@Override
	public void extra(CellExtra extra, AnalysisContext context) {
		LOGGER.info("读取到了一条额外信息:{}", JSON.toJSONString(extra));
		switch (extra.getType()) {
		case COMMENT:
			LOGGER.info("额外信息是批注,在rowIndex:{},columnIndex;{},内容是:{}", extra.getRowIndex(), extra.getColumnIndex(),
					extra.getText());
			break;
		case HYPERLINK:
			// Only the two hyperlink targets Sheet1!A1 and Sheet2!A1 are logged; any other target
			// fails through Assert.fail, which throws an AssertionError.
			if ("Sheet1!A1".equals(extra.getText())) {
				LOGGER.info("额外信息是超链接,在rowIndex:{},columnIndex;{},内容是:{}", extra.getRowIndex(), extra.getColumnIndex(),
						extra.getText());
			} else if ("Sheet2!A1".equals(extra.getText())) {
				LOGGER.info("额外信息是超链接,而且覆盖了一个区间,在firstRowIndex:{},firstColumnIndex;{},lastRowIndex:{},lastColumnIndex:{},内容是:{}",
						extra.getFirstRowIndex(), extra.getFirstColumnIndex(), extra.getLastRowIndex(),
						extra.getLastColumnIndex(), extra.getText());
			} else {
				Assert.fail("Unknown hyperlink!");
			}
			break;
		case MERGE:
			LOGGER.info("额外信息是超链接,而且覆盖了一个区间,在firstRowIndex:{},firstColumnIndex;{},lastRowIndex:{},lastColumnIndex:{}",
					extra.getFirstRowIndex(), extra.getFirstColumnIndex(), extra.getLastRowIndex(),
					extra.getLastColumnIndex());
			break;
		default:
		}
	}

	@Override
	public void onException(Exception exception, AnalysisContext context) throws Exception {
		// Each recognised cause is logged and replaced by a BaseException holding the matching
		// ExcelErrorCode value and text.
		if (exception instanceof ExcelDataConvertException) {
			ExcelDataConvertException excelDataConvertException = (ExcelDataConvertException) exception;
			LOGGER.error("第{}行，第{}列解析异常", excelDataConvertException.getRowIndex(), excelDataConvertException.getColumnIndex());
			throw new BaseException(ExcelErrorCode.EXCEL_PARSE_ERROR.getValue(),ExcelErrorCode.EXCEL_PARSE_ERROR.getText());
		} else if (exception instanceof RowOutOfException) {
			LOGGER.error("解析异常:{}", ExcelErrorCode.EXCEL_OUT_ROW_INDEX.getText());			
			throw new BaseException(ExcelErrorCode.EXCEL_OUT_ROW_INDEX.getValue(),ExcelErrorCode.EXCEL_OUT_ROW_INDEX.getText());
		}else if (exception instanceof ColOutOfException) {
			LOGGER.error("解析异常:{}", ExcelErrorCode.EXCEL_OUT_CELL_INDEX.getText());			
			throw new BaseException(ExcelErrorCode.EXCEL_OUT_CELL_INDEX.getValue(),ExcelErrorCode.EXCEL_OUT_CELL_INDEX.getText());		
		}
	}

	/**
	 * @return the dataList
	 */
	public List<Map<String, String>> getDatas() {
		// Returns the live list, so callers see and can change the stored rows.
		return datas;
	}

	public Map<Integer, String> getHeader() {
		return header;
	}

	/**
	 * Replaces the map that later header rows are merged into.
	 */
	public void setHeader(Map<Integer, String> header) {
		this.header = header;
	}

	/**
	 * @return the batchCount
	 */
	public int getBatchCount() {
		return batchCount;
	}

	/**
	 * @param batchCount
	 *            the batchCount to set
	 */
	public void setBatchCount(int batchCount) {
		this.batchCount = batchCount;
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

}
