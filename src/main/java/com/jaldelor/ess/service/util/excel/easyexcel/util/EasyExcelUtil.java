package com.jaldelor.ess.service.util.excel.easyexcel.util;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.jaldelor.ess.service.util.config.exception.code.ExcelErrorCode;
import com.jaldelor.ess.service.util.excel.easyexcel.entity.ExcelError;
import com.jaldelor.ess.service.util.excel.easyexcel.listener.NoModelListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName EasyExcelUtil
 * @DESCRIPTION excel 工具类
 */
public class EasyExcelUtil {
    /**
     * 读取excel数据, 读取默认的sheet
     *
     * @param is 数据流
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is) {
        // No sheet, header row, column limit or batch size is given, so the default sheet is read
        // with the listener's own defaults.
        return readExcel(is, null, null, null, null, null);
    }

    /**
     * 读取excel数据, 读取指定的sheet
     *
     * @param is      数据流
     * @param sheetNo 读取第几个sheet
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is, Integer sheetNo) {
        return readExcel(is, sheetNo, null, null, null, null);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 指定行为头行
     *
     * @param is        数据流
     * @param sheetNo   读取第几个sheet
     * @param headerNum 第几行为头行
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is, Integer sheetNo, Integer headerNum) {
        // If sheetNo is null, no sheet name is given either, so the default sheet is read and
        // headerNum is ignored.
        return readExcel(is, sheetNo, null, headerNum, null, null);
    }

    /**
     * @param is        数据流
     * @param sheetName 读取指定名称的sheet
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is, String sheetName) {
        return readExcel(is, null, sheetName, null, null, null);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 指定行为头行
     *
     * @param is        数据流
     * @param sheetName 读取指定名称的sheet
     * @param headerNum 第几行为头行
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is, String sheetName, Integer headerNum) {
        // If sheetName is null, no sheet number is given either, so the default sheet is read and
        // headerNum is ignored.
        return readExcel(is, null, sheetName, headerNum, null, null);
    }

    /**
     * 读取excel数据, 读取默认的sheet, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(Integer validColNum, Integer batchCount, InputStream is) {
        return readExcel(is, null, null, null, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @param sheetNo     读取第几个sheet
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(Integer validColNum, Integer batchCount, InputStream is, Integer sheetNo) {
        return readExcel(is, sheetNo, null, null, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 指定行为头行, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @param sheetNo     读取第几个sheet
     * @param headerNum   第几行为头行
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(Integer validColNum, Integer batchCount, InputStream is, Integer sheetNo, Integer headerNum) {
        return readExcel(is, sheetNo, null, headerNum, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @param sheetName   读取指定名称的sheet
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(Integer validColNum, Integer batchCount, InputStream is, String sheetName) {
        return readExcel(is, null, sheetName, null, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 指定行为头行, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @param sheetName   读取指定名称的sheet
     * @param headerNum   第几行为头行
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(Integer validColNum, Integer batchCount, InputStream is, String sheetName, Integer headerNum) {
        return readExcel(is, null, sheetName, headerNum, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取指定的sheet, 指定行为头行, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param sheetNo     读取第几个sheet
     * @param sheetName   读取指定名称的sheet
     * @param headerNum   第几行为头行
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @return NoModelListener 无实体类解析监听器
     */
    public static NoModelListener readExcel(InputStream is, Integer sheetNo, String sheetName, Integer headerNum, Integer validColNum, Integer batchCount) {
        //创建读取监听器监听Excel读取, 返回解析结果集
        NoModelListener noModelListener = new NoModelListener();
        // A null value leaves what NoModelListener already holds, so the column limit and the
        // batch size can be set independently.
        if (validColNum != null) {
            // 设置最大合法列数
            noModelListener.setColCount(validColNum);
        }
        if (batchCount != null) {
            // 设置缓存行数
            noModelListener.setBatchCount(batchCount);
        }
        //读取指定下标的sheet, sheetNo优先
        if (!Objects.isNull(sheetNo)) {
            // When both sheetNo and sheetName are given, only sheetNo is used. headerNum is handed
            // to the library as passed, including null.
            EasyExcel.read(is, noModelListener).sheet(sheetNo).headRowNumber(headerNum).doRead();
        }
        //读取指定名称的sheet
        else if (!Objects.isNull(sheetName)) {
            EasyExcel.read(is, noModelListener).sheet(sheetName).headRowNumber(headerNum).doRead();
        }
        //未指定sheet时读取默认的sheet, 不设置头行
        else {
            // headerNum is not applied on this branch, so a header row number given without a
            // sheet number or name has no effect.
            EasyExcel.read(is, noModelListener).sheet().doRead();
        }
        // doRead has finished by here, so the listener already holds everything parsed from the
        // sheet.
        return noModelListener;
    }

    /**
     * 读取excel数据, 读取所有的sheet
     *
     * @param is 数据流
     * @return List<NoModelListener> 每个sheet对应的无实体类解析监听器
     */
    public static List<NoModelListener> readExcelAll(InputStream is) {
        return readExcelAll(is, null, null, null);
    }

    /**
     * 读取excel数据, 读取所有的sheet, 指定行为头行
     *
     * @param is        数据流
     * @param headerNum 第几行为头行
     * @return List<NoModelListener> 每个sheet对应的无实体类解析监听器
     */
    public static List<NoModelListener> readExcelAll(InputStream is, Integer headerNum) {
        return readExcelAll(is, headerNum, null, null);
    }

    /**
     * 读取excel数据, 读取所有的sheet, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @return List<NoModelListener> 每个sheet对应的无实体类解析监听器
     */
    public static List<NoModelListener> readExcelAll(Integer validColNum, Integer batchCount, InputStream is) {
        return readExcelAll(is, null, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取所有的sheet, 指定行为头行, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @param headerNum   第几行为头行
     * @return List<NoModelListener> 每个sheet对应的无实体类解析监听器
     */
    public static List<NoModelListener> readExcelAll(Integer validColNum, Integer batchCount, InputStream is, Integer headerNum) {
        return readExcelAll(is, headerNum, validColNum, batchCount);
    }

    /**
     * 读取excel数据, 读取所有的sheet, 指定行为头行, 有效列数, 每次缓存条数
     *
     * @param is          数据流
     * @param headerNum   第几行为头行
     * @param validColNum 有效列数
     * @param batchCount  每次缓存条数
     * @return List<NoModelListener> 每个sheet对应的无实体类解析监听器
     */
    public static List<NoModelListener> readExcelAll(InputStream is, Integer headerNum, Integer validColNum, Integer batchCount) {
        // One reader reads every sheet in a single pass. Each sheet gets its own listener, and the
        // returned list is ordered by sheet index, so element 0 belongs to the first sheet.
        ExcelReader reader = null;
        List<ReadSheet> readSheets = new ArrayList<>();
        List<List<List<String>>> heads = new ArrayList<>();
        // 解析监听器列表
        List<NoModelListener> noModelListeners = new ArrayList<>();
        try {
            reader = EasyExcel.read(is).build();
            //根据 workbook 获取 sheet 数量
            int sheetCount = reader.excelExecutor().sheetList().size();
            // Sheet indexes start at 0. A workbook with no sheets yields an empty list.
            for (int i = 0; i < sheetCount; i++) {
                // 临时头行变量
                List<List<String>> head = new ArrayList<>();
                // 每遍历一个sheet就安装一个监听器
                NoModelListener noModelListener = new NoModelListener();
                if (validColNum != null) {
                    // 设置最大合法列数
                    noModelListener.setColCount(validColNum);
                }
                if (batchCount != null) {
                    // 设置缓存行数
                    noModelListener.setBatchCount(batchCount);
                }
                noModelListeners.add(noModelListener);
                heads.add(head);
                // Every sheet uses the same headerNum, column limit and batch size.
                ReadSheet readSheet = EasyExcel.readSheet(i)
                        .head(head)
                        .headRowNumber(headerNum)
                        .registerReadListener(noModelListener)
                        .build();
                readSheets.add(readSheet);
            }
            // All sheets are read in this one call, and the listeners hold results only after it
            // returns.
            reader.read(readSheets);
        } catch (Exception ex) {
            // The stack trace is printed and the same exception is rethrown, so callers still see
            // the failure.
            ex.printStackTrace();
            throw ex;
        } finally {
            if (reader != null) {
                // finish runs whether reading succeeded or failed.
                reader.finish();
            }
        }
        return noModelListeners;
    }


    /**
     * excel列表标字母转数字索引, 1 for A, 2 for B
     *
     * @param colStr 列标A或者AA, AAA...
     * @param length 列标长度
     * @return int 列数字索引
     */
    public static int excelColStrToNum(String colStr, int length) {
        // colStr is read as base 26 with A=1 through Z=26 and no zero digit, with the rightmost
        // letter lowest. For "AB" with length 2, B gives 2 and A gives 1*26, for a total of 28.
        // Only the first length characters are read, and they must be uppercase A to Z. A length
        // of 0 returns 0.
        int num = 0;
        int result = 0;
        for (int i = 0; i < length; i++) {
            char ch = colStr.charAt(length - i - 1);
            num = ch - 'A' + 1;
            // Math.pow returns a double, and the compound assignment casts the product back to
            // int.
            num *= Math.pow(26, i);
            result += num;
        }
        return result;
    }

    /**
     * excel 表格列标数字转字母, 1 for A, 2 for B
     *
     * @param columnIndex 数字列标
     * @return String 字母列标
     */
    public static String excelColIndexToStr(int columnIndex) {
        // Indexes below 1 have no column letter, so null is returned.
        if (columnIndex <= 0) {
            return null;
        }
        String columnStr = "";
        // Shifting to 0-based makes 26 map to Z instead of carrying into a second letter.
        columnIndex--;
        do {
            if (columnStr.length() > 0) {
                // Each higher letter also starts at A=1, so one more is taken off before every
                // letter after the first. For 28: 27 gives B and leaves 1, which drops to 0 and
                // gives A, producing "AB".
                columnIndex--;
            }
            columnStr = ((char) (columnIndex % 26 + 'A')) + columnStr;
            columnIndex = (columnIndex - columnIndex % 26) / 26;
        } while (columnIndex > 0);
        return columnStr;
    }

    /**
     * 简便的添加错误, 类内枚举 (ExcelErrorCode.exName )
     *
     * @param excelErrors   原始错误集合
     * @param cell          错误单元格
     * @param content       单元格内容
     * @param excelErrorCode 类内枚举
     */
    public static List<ExcelError> addError(List<ExcelError> excelErrors, String cell, String content, ExcelErrorCode excelErrorCode) {
        // Only the first error for a cell is kept, and a later error for the same cell is dropped.
        // The given list is changed in place and returned.
        ExcelError excelError = new ExcelError();
        excelError.setCell(cell).setContent(content).setMsg(excelErrorCode.getText()).setCode(excelErrorCode.getValue());
        List<ExcelError> collect = excelErrors.stream().filter(item -> item.getCell().equals(cell)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(collect)) {
            excelErrors.add(excelError);
        }
        return excelErrors;
    }

    /**
     * 简便的添加错误, whatever you want
     *
     * @param excelErrors 原始错误集合
     * @param cell        错误单元格
     * @param content     单元格内容
     * @param code        错误码
     * @param msg         错误信息
     */
    public static List<ExcelError> addError(List<ExcelError> excelErrors, String cell, String content, String code, String msg) {
        // The same rule applies: at most one error per cell, and the first one wins.
        ExcelError excelError = new ExcelError();
        excelError.setCell(cell).setContent(content).setMsg(msg).setCode(code);
        List<ExcelError> collect = excelErrors.stream().filter(item -> item.getCell().equals(cell)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(collect)) {
            excelErrors.add(excelError);
        }
        return excelErrors;
    }

    @Test
    public void colTest() {
        // Index 1 maps to "A".
        System.out.println(excelColIndexToStr(1));
    }
}
