package com.jaldelor.ess.service.util.excel.easyexcel.entity;

/**
 * 合并的行范围: rows start to end of a sheet, both included
 */
public class RowRangeDto {

    private int start;

    private int end;

    /**
     * Rows are zero-based sheet indexes, both included, as POI's CellRangeAddress takes them.
     */
    public RowRangeDto(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Only end can change, so a range can grow downward from a fixed start.
     */
    public void setEnd(int end) {
        this.end = end;
    }
}
