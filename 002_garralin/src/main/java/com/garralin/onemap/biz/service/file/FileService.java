package com.garralin.onemap.biz.service.file;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

import cn.hutool.core.date.DateUtil;

/**
 * 文件下载：行数据导出为 .xlsx
 */
@Service
public class FileService {

    public void exportExcel(HttpServletResponse response, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        exportExcel(response, "导出", rows, titles, fields);
    }

    /** 首行为标题，其后每行按 fields 的次序取值；下载名 fileName.xlsx */
    public void exportExcel(HttpServletResponse response, String fileName, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment;filename*=UTF-8''"
                + URLEncoder.encode(fileName + ".xlsx", StandardCharsets.UTF_8).replace("+", "%20"));
        writeExcel(response.getOutputStream(), fileName, rows, titles, fields);
    }

    /** 把行数据写成 .xlsx（工作表名 sheetName）到 out */
    public void writeExcel(OutputStream out, String sheetName, List<Map<String, Object>> rows, String[] titles, String[] fields) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(sheetName);
            Row head = sheet.createRow(0);
            for (int i = 0; i < titles.length; i++) {
                head.createCell(i).setCellValue(titles[i]);
            }
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < fields.length; i++) {
                    Object v = rows.get(r).get(fields[i]);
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
