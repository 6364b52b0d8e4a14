/*
 * Tries out EasyExcel reading and writing against fixed local Windows paths. main opens one
 * workbook and builds a ReadSheet for every sheet it lists, each with its own NoModelListener and
 * head list and three header rows, then reads all sheets in one call. test reads through
 * EasyExcelUtil.readExcel and prints each header by column index with the converted column label,
 * then each data row as JSON. noModelWrite writes a "master" and a "detail" sheet, each with a
 * built multi-row header and ten rows, into an .xlsx file whose name includes a timestamp.
 */
package com.jaldelor.ess.service.util.excel.easyexcel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSON;
import com.jaldelor.ess.service.util.excel.easyexcel.listener.NoModelListener;
import com.jaldelor.ess.service.util.excel.easyexcel.util.EasyExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ExcelTest {

    public static void main(String[] args) {
        // 读取excel文件
        String fileName = "D:\\sampleuser\\roster_import_template2.xls";

        File file = new File(fileName);
        // Kept outside the try so finally can see it; it stays null if opening the file fails.
        ExcelReader excelReader = null;
        // Only FileNotFoundException is caught; any exception EasyExcel throws while reading
        // leaves main after finally runs.
        try {
            // 这里是输入流
            FileInputStream fileInputStream = new FileInputStream(file);

            excelReader = EasyExcel.read(fileInputStream).build();

            // 拿到sheet列表
            int size = excelReader.excelExecutor().sheetList().size();

            // 构造sheet
            List<ReadSheet> readSheets = new ArrayList<>();
            // Each sheet index i gets its own listener and head list at position i, so rows from
            // different sheets are not mixed.
            List<NoModelListener> listeners = new ArrayList<>();
            List<List<List<String>>> heads = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                NoModelListener noModelListener = new NoModelListener();
                List<List<String>> head = new ArrayList<>();
                listeners.add(noModelListener);
                heads.add(head);
                // headRowNumber(3) treats rows 1 to 3 of each sheet as header, so data starts at
                // row 4; the head list passed in starts out empty.
                ReadSheet readSheet = EasyExcel.readSheet(i)
                        .head(head)
                        .headRowNumber(3)
                        .registerReadListener(noModelListener)
                        .build();
                // The head list is still empty when the sheet is built, so this prints 0 for every
                // sheet.
                System.out.println(readSheet.getHead().size());
                readSheets.add(readSheet);
            }

            // 读取
            excelReader.read(readSheets);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // finish runs only when the reader was built, for example not when the file is
            // missing.
            if (excelReader != null) {

                // 关闭excel
                excelReader.finish();
            }

        }
    }

    @Test
    public void test() throws Exception {
        // 读取excel文件
        String fileName = "D:\\sampleuser\\roster_import_template.xls";
        FileInputStream fileInputStream = new FileInputStream(new File(fileName));

        NoModelListener noModelListener = EasyExcelUtil.readExcel(fileInputStream);
        Map<Integer, String> header = noModelListener.getHeader();

        // The loop assumes header keys run from 0 to size-1 without gaps; a missing index prints
        // "null".
        int size = header.size();
        List<Map<String, String>> datas = noModelListener.getDatas();

        for (int i=0; i < size; i++) {
            System.out.println(header.get(i));

            // Passes i+1, so header index 0 is converted as column 1.
            System.out.println(EasyExcelUtil.excelColIndexToStr(i+1));
        }

        datas.forEach(item -> {
            System.out.println(JSON.toJSONString(item));
        });
    }

    @Test
    public void noModelWrite() {
        // The millisecond timestamp gives every run a new file instead of overwriting the last
        // one.
        String fileName = "D:/exportexcel/noModelWrite"// 写入excel演示代码
                + System.currentTimeMillis() + ".xlsx";
        ExcelWriter excelWriter = EasyExcel.write(fileName).build();
        // 这里最终会写到多个sheet里面
        for (int i = 0; i < 2; i++) {
            // 每次都要创建writeSheet 而且sheetName必须不一样
            if (i == 0) {
                WriteSheet master = EasyExcel.writerSheet("master").build();
                // 生成表头
                master.setHead(head1());
                List<List<Object>> list = dataList();
                excelWriter.write(list, master);
            } else {
                WriteSheet detail = EasyExcel.writerSheet("detail").build();
                // 生成表头
                detail.setHead(head2());
                List<List<Object>> list = dataList2();
                excelWriter.write(list, detail);
            }
        }

        // 千万别忘记finish 会帮忙关闭流
        excelWriter.finish();
    }


    /**
     * Each inner list is one column's header read top to bottom, giving three columns with three
     * header rows each, whose first two rows are both "title1" and "title2".
     */
    private List<List<String>> head1() {
        List<List<String>> list = new ArrayList<List<String>>();
        List<String> head0 = new ArrayList<String>();
        head0.add("title1");
        head0.add("title2");
        head0.add("字符串sheet1");
        List<String> head1 = new ArrayList<String>();
        head1.add("title1");
        head1.add("title2");
        head1.add("数字sheet1");
        List<String> head2 = new ArrayList<String>();
        head2.add("title1");
        head2.add("title2");
        head2.add("日期sheet1");
        list.add(head0);
        list.add(head1);
        list.add(head2);

        return list;
    }

    /**
     * Builds 10 rows, from "字符串s0" to "字符串s9", each followed by 0.56 twice, to fill the three
     * columns set by head1.
     */
    private List<List<Object>> dataList() {
        List<List<Object>> list = new ArrayList<List<Object>>();
        for (int i = 0; i < 10; i++) {
            List<Object> data = new ArrayList<Object>();
            data.add("字符串s" + i);
            data.add(0.56);
            data.add(0.56);
            list.add(data);
        }
        return list;
    }

    /**
     * Same layout as head1 but with two header rows per column, so the detail sheet's data starts
     * one row higher.
     */
    private List<List<String>> head2() {
        List<List<String>> list = new ArrayList<List<String>>();
        List<String> head0 = new ArrayList<String>();
        head0.add("title");
        head0.add("字符串sheet2");
        List<String> head1 = new ArrayList<String>();
        head1.add("title");
        head1.add("数字sheet2");
        List<String> head2 = new ArrayList<String>();
        head2.add("title");
        head2.add("日期sheet2");
        list.add(head0);
        list.add(head1);
        list.add(head2);

        return list;
    }

    /**
     * Matches dataList except that the string column runs from "字符串d0" to "字符串d9".
     */
    private List<List<Object>> dataList2() {
        List<List<Object>> list = new ArrayList<List<Object>>();
        for (int i = 0; i < 10; i++) {
            List<Object> data = new ArrayList<Object>();
            data.add("字符串d" + i);
            data.add(0.56);
            data.add(0.56);
            list.add(data);
        }

        return list;
    }
}
