/*
 * Turns lists of row maps into .xlsx workbooks and reads uploaded .xls/.xlsx files back into row
 * maps. exportExcel sets the download headers on the response and hands its output stream to
 * writeExcel, which builds the workbook in memory and writes it once at the end. readExcel checks
 * the file extension before parsing and closes the stream it is given.
 */
package com.garralin.onemap.biz.service.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

/**
 * 文件下载：行数据导出为 .xlsx；读 .xls/.xlsx 为行数据
 */
@Service
public class FileService {

    public void exportExcel(HttpServletResponse response, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        // Default download and sheet name when the caller gives none.
        exportExcel(response, "导出", rows, titles, fields);
    }

    /** 首行为标题，其后每行按 fields 的次序取值；下载名 fileName.xlsx */
    public void exportExcel(HttpServletResponse response, String fileName, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // Headers go out before anything is written to the output stream. filename* with UTF-8
        // percent-encoding carries non-ASCII names; URLEncoder turns spaces into +, so they are
        // changed to %20 to keep the spaces.
        response.setHeader("Content-Disposition", "attachment;filename*=UTF-8''"
                + URLEncoder.encode(fileName + ".xlsx", StandardCharsets.UTF_8).replace("+", "%20"));
        writeExcel(response.getOutputStream(), fileName, rows, titles, fields);
    }

    /** 读 .xls/.xlsx 的第一个工作表：首行为列名，其后每个非空行为 列名 -> 单元格的值（原样）；fileName 只用来认扩展名 */
    public List<Map<String, Object>> readExcel(InputStream in, String fileName) throws IOException {
        // A null name becomes empty, has no extension and is rejected. The check ignores case, so
        // report.XLSX passes.
        if (!Arrays.asList("xls", "xlsx").contains(FilenameUtils.getExtension(StrUtil.nullToEmpty(fileName)).toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("请上传 .xls 或 .xlsx 文件：" + fileName);
        }
        // Binding in to is means the caller's stream is closed together with the reader.
        try (InputStream is = in; ExcelReader reader = ExcelUtil.getReader(is)) {
            return reader.readAll();
        }
    }

    /** 把行数据写成 .xlsx（工作表名 sheetName）到 out */
    public void writeExcel(OutputStream out, String sheetName, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(sheetName);
            Row head = sheet.createRow(0);
            // Header cells come from titles and data cells from fields by index, so column i pairs
            // titles[i] with fields[i]; extra titles leave columns with no data.
            for (int i = 0; i < titles.length; i++) {
                head.createCell(i).setCellValue(titles[i]);
            }
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < fields.length; i++) {
                    Object v = rows.get(r).get(fields[i]);
                    // Numbers become numeric cells, dates become formatted text, and other values
                    // use toString. A null or missing field leaves the cell uncreated.
                    if (v instanceof Number) {
                        row.createCell(i).setCellValue(((Number) v).doubleValue());
                    } else if (v != null) {
                        row.createCell(i).setCellValue(v instanceof Date ? DateUtil.formatDateTime((Date) v) : v.toString());
                    }
                }
            }
            workbook.write(out);
        }
    }
}
