/*
 * Merges cells down single columns of a sheet written with EasyExcel, from a map built before
 * writing. It is handed to EasyExcel as a write handler. When EasyExcel calls merge for the
 * sheet's first data cell, every range in the map becomes one merged region.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.test.demo2;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.write.merge.AbstractMergeStrategy;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.RowRangeDto;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 合并单元格策略: key = column index, value = the row ranges of that column to merge
 */
public class BizMergeStrategy extends AbstractMergeStrategy {

    /**
     * Each key is a column index in text form, such as "0". Each range holds zero-based row
     * indices of the whole sheet, header rows included, and both ends are included.
     */
    private Map<String, List<RowRangeDto>> strategyMap;

    public BizMergeStrategy(Map<String, List<RowRangeDto>> strategyMap) {
        this.strategyMap = strategyMap;
    }

    @Override
    protected void merge(Sheet sheet, Cell cell, Head head, Integer relativeRowIndex) {
        // once a sheet, at its first data cell
        if (relativeRowIndex != 0 || cell.getColumnIndex() != 0) {
            return;
        }
        for (Map.Entry<String, List<RowRangeDto>> entry : strategyMap.entrySet()) {
            // A key that is not an integer throws NumberFormatException here, while the sheet is
            // being written.
            int column = Integer.parseInt(entry.getKey());
            for (RowRangeDto range : entry.getValue()) {
                // Worked example: key "0" with range 1..2 merges A2:A3, the first column of the
                // two rows below a one-row header. POI's addMergedRegionUnsafe skips the overlap
                // checks, so ranges that overlap are not rejected here.
                sheet.addMergedRegionUnsafe(new CellRangeAddress(range.getStart(), range.getEnd(), column, column));
            }
        }
    }
}
