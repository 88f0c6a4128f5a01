/*
 * Imports plots from an uploaded spreadsheet as a background task. input checks the process group
 * and reads every row up front, then BaseTaskManageService.runLocal runs importRows, which parses,
 * validates and saves each row on its own through ZbkTbrkDetailService. importRows writes
 * data.xlsx with the saved plots, log.txt with a summary and one line per row, and a JSON result
 * of total, success and failed. The download methods serve those two files by task id, and getStat
 * hands counting to the detail service.
 */
package com.garralin.onemap.zbph.service.xfstbrk;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.RegionService;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxDk;
import com.garralin.onemap.zbph.dto.xfstbrk.ZbkTbrkDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图斑入库：上传的 .xls/.xlsx（首行列名见 COLUMNS）作为任务导入，每行一个图斑，进入流程组的草稿；有错的行不导入，
 * 记入任务日志（第几行、原因）。任务的数据文件为导入的图斑，日志为逐行的结果
 */
@Service
public class ZbkTbrkManagerService extends AbstractXmxxManagerService<ZbkTbrkDTO, ZbkTbrkDetail, ZbkTbrkDetailService> {
    /**
     * Task type under which runLocal records the import.
     */
    public static final String TASK_TYPE = "tbrk";
    /** 导入文件的列：图斑编号、行政区代码、新增耕地面积必填，图形为 WKT（CGCS2000） */
    public static final String[] COLUMNS = {"图斑编号", "项目名称", "所属项目编号", "行政区代码", "地类编码", "新增耕地面积", "新增水田面积", "新增粮食产能", "备注", "图形"};
    /**
     * DATA_TITLES and DATA_FIELDS pair by position and must stay the same length; xmbh is the
     * number assigned on save, shown under 编号.
     */
    private static final String[] DATA_TITLES = {"编号", "图斑编号", "项目名称", "所属项目编号", "行政区代码", "行政区名称", "地类编码",
            "新增耕地面积（公顷）", "新增水田面积（公顷）", "新增粮食产能（公斤）", "流程组", "流程状态"};
    private static final String[] DATA_FIELDS = {"xmbh", "tbbh", "xmmc", "ssxmbh", "xzqdm", "xzqmc", "dlbm", "gdmj", "stmj", "lscn", "processgroup", "processstate"};

    @Autowired
    private BaseTaskManageService taskService;
    @Autowired
    private FileService fileService;
    @Autowired
    private RegionService regionService;

    /** 导入图斑：先读文件、查流程组，再建任务在后台逐行导入；答任务 */
    public BaseTaskManage input(MultipartFile file, String processGroup, SysUser user) throws IOException {
        // The group is resolved before the file is read, so an unknown group fails before any task
        // exists.
        String group = service.checkGroup(processGroup);
        // Rows are read in the request thread and captured by the lambda below, so the background
        // import never reopens the upload.
        List<Map<String, Object>> rows = readExcel(file);
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("文件中没有图斑");
        }
        JSONObject params = new JSONObject();
        params.put("processGroup", group);
        return taskService.runLocal(TASK_TYPE, params, file, user, t -> importRows(t, rows, group, user));
    }

    private void importRows(BaseTaskManage t, List<Map<String, Object>> rows, String group, SysUser user) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<String> log = new ArrayList<>();
        // seen spans the whole file. A number is added before the later checks, so a repeat of a
        // row that failed on its region is still reported as a duplicate within the file.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            try {
                ZbkTbrkDetail d = parse(rows.get(i), seen, group);
                d.setTaskId(t.getId());
                // Each row is saved by its own call and errors are caught per row, so later rows
                // still import after a bad one.
                d = service.save(d, user);
                data.add(BeanUtil.beanToMap(d));
                // i + 2 turns the zero-based index into the spreadsheet row number: the header is
                // row 1, so rows.get(0) is row 2.
                log.add(String.format("第%d行：图斑%s已导入，编号%s", i + 2, d.getTbbh(), d.getXmbh()));
            } catch (RuntimeException e) {
                String tbbh = text(rows.get(i), "图斑编号");
                log.add(String.format("第%d行%s：%s", i + 2, tbbh == null ? "" : "（图斑" + tbbh + "）", e.getMessage()));
            }
        }
        int failed = rows.size() - data.size();
        // The summary is put at index 0 after the loop so it heads the log, e.g. 10 rows with 2
        // errors gives 共10行，导入8行，失败2行.
        log.add(0, String.format("共%d行，导入%d行，失败%d行", rows.size(), data.size(), failed));
        // Both files are written in one try, so an IOException ends the task with
        // UncheckedIOException after the rows are already saved, and result and resultPath are
        // left unset.
        try (OutputStream out = Files.newOutputStream(taskService.taskFile(t.getId(), "data.xlsx").toPath())) {
            fileService.writeExcel(out, "图斑", data, DATA_TITLES, DATA_FIELDS);
            Files.write(taskService.taskFile(t.getId(), "log.txt").toPath(), log, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The true argument gives fastjson's ordered JSONObject, so the keys keep the order total,
        // success, failed.
        JSONObject result = new JSONObject(true);
        result.put("total", rows.size());
        result.put("success", data.size());
        result.put("failed", failed);
        t.setResult(result.toJSONString());
        t.setResultPath(BaseTaskManageService.taskPath(t.getId(), "data.xlsx"));
    }

    /** 一行成图斑：图斑编号在文件中与流程组中（未终止的）不能重复，行政区须存在，面积不能为负，新增耕地面积须大于 0 且不小于新增水田面积 */
    private ZbkTbrkDetail parse(Map<String, Object> row, Set<String> seen, String group) {
        ZbkTbrkDetail d = new ZbkTbrkDetail();
        d.setTbbh(text(row, "图斑编号"));
        if (d.getTbbh() == null) {
            throw new IllegalArgumentException("缺少图斑编号");
        }
        // Checks run in this order and the first failure decides the row's log message.
        if (!seen.add(d.getTbbh())) {
            throw new IllegalArgumentException("图斑编号在文件中重复：" + d.getTbbh());
        }
        if (service.exists(d.getTbbh(), group)) {
            throw new IllegalArgumentException("图斑已入库或在办理中：" + d.getTbbh());
        }
        // A blank code is looked up as "". The region's own code and name replace the cell value.
        Region region = regionService.queryRegionByCode(StrUtil.nullToEmpty(text(row, "行政区代码")), null);
        if (region == null) {
            throw new IllegalArgumentException("未知的行政区代码：" + text(row, "行政区代码"));
        }
        d.setXzqdm(region.getCode());
        d.setXzqmc(region.getName());
        d.setGdmj(number(row, "新增耕地面积"));
        d.setStmj(number(row, "新增水田面积"));
        d.setLscn(number(row, "新增粮食产能"));
        // gdmj is required and must be above 0. Example: gdmj 2.0 with stmj 2.5 is rejected, while
        // stmj left empty passes.
        if (d.getGdmj() == null || d.getGdmj() <= 0) {
            throw new IllegalArgumentException("新增耕地面积须大于 0");
        }
        if (d.getStmj() != null && d.getStmj() > d.getGdmj()) {
            throw new IllegalArgumentException("新增水田面积不能大于新增耕地面积");
        }
        // With no project name, the plot number is used, e.g. T01 gives 图斑T01.
        d.setXmmc(StrUtil.blankToDefault(text(row, "项目名称"), "图斑" + d.getTbbh()));
        d.setSsxmbh(text(row, "所属项目编号"));
        d.setDlbm(text(row, "地类编码"));
        d.setBz(text(row, "备注"));
        // A blank 图形 cell leaves the shape null rather than failing.
        d.setShape(geometry(text(row, "图形")));
        d.setProcessgroup(group);
        return d;
    }

    private static String text(Map<String, Object> row, String column) {
        // Missing, null and whitespace-only cells all become null, and "  A1 " becomes "A1".
        return StrUtil.trimToNull(Objects.toString(row.get(column), null));
    }

    private static Double number(Map<String, Object> row, String column) {
        Object v = row.get(column);
        if (v == null || StrUtil.isBlank(v.toString())) {
            return null;
        }
        double d;
        try {
            // Numeric cells are used directly; text is trimmed and parsed, e.g. " 1.5 " gives 1.5,
            // and "abc" raises an error that names the column.
            d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(column + "不是数字：" + v);
        }
        if (d < 0) {
            throw new IllegalArgumentException(column + "不能为负：" + v);
        }
        return d;
    }

    private static Geometry geometry(String wkt) {
        try {
            // The factory carries XfsbcgdLxDk.SRID, so imported shapes share the plots' SRID. A
            // parse error becomes a row-level IllegalArgumentException.
            return wkt == null ? null : new WKTReader(new GeometryFactory(new PrecisionModel(), XfsbcgdLxDk.SRID)).read(wkt);
        } catch (ParseException e) {
            throw new IllegalArgumentException("图形不是有效的 WKT：" + e.getMessage());
        }
    }

    /** .xls/.xlsx 第一个工作表的行（列名 -> 值），原样 */
    public List<Map<String, Object>> readExcel(MultipartFile file) throws IOException {
        // The original file name is passed along with the stream.
        return fileService.readExcel(file.getInputStream(), file.getOriginalFilename());
    }

    /** 导入任务的数据：导入的图斑（.xlsx） */
    public void downloadDataByTaskId(String taskId, HttpServletResponse response) {
        // Stored as data.xlsx in the task directory and sent as 数据.xlsx.
        taskService.download(response, taskId, "data.xlsx", "数据.xlsx");
    }

    /** 导入任务的日志：共几行、导入与失败几行，其后逐行的结果 */
    public void downloadLogByTaskId(String taskId, HttpServletResponse response) {
        taskService.download(response, taskId, "log.txt", "日志.txt");
    }

    /** 行政区（含下级）的图斑按流程状态计数 */
    public Map<String, Long> getStat(String xzqdm, String processGroup) {
        return service.countByState(xzqdm, processGroup);
    }

    /** 各行政区（含下级）的图斑按流程状态计数：行政区代码 -> 计数 */
    public Map<String, Map<String, Long>> getStat(List<String> xzqdms, String processGroup) {
        Map<String, Map<String, Long>> map = new LinkedHashMap<>();
        // There is one countByState query per code. Input order is kept, and a repeated code ends
        // up as one entry.
        xzqdms.forEach(x -> map.put(x, getStat(x, processGroup)));
        return map;
    }
}
