/*
 * Manages outbound projects and their supplementary farmland plots. Saving replaces the plots and
 * recomputes the project's farmland, paddy and grain totals. blockSplit divides multi-part plots,
 * sharing their figures out by area. Verification fields can be updated in bulk. Unhooking turns
 * each earlier JSXMGGCK output of a project into an equal FNJSZYGDJGRK ledger input. The class
 * also groups a verification task's results by land class, checks new shapes for overlap with
 * outbound plots, and builds confirmation forms as docx or xlsx for download. Methods that take an
 * xmid or a filter resolve their projects through projects().
 */
package com.garralin.onemap.zbph.service.zgck;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateException;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.dao.zgck.ZgckBcgdDkDetailRepository;
import com.garralin.onemap.zbph.dao.zgck.ZgckXmxxRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.base.QrdDownloadDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Example;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 指标出库：项目与补充耕地地块，分块，核验信息，解除挂钩（指标解挂入库），数据核验与其地类面积，
 * 补充耕地信息确认单（project.uploadDir/qrd/项目id/确认单号.docx|xlsx），与已出库地块的重叠检查
 */
@Service
@PropertySource("classpath:application-project.properties")
public class ZgckManagerService extends AbstractXmxxManagerService<ZgckDTO, ZgckXmxx, ZgckXmxxService> {
    private static final String QRD_TITLE = "补充耕地信息确认单";
    /**
     * The nine table columns. Every row array built in qrdFile has exactly this length, and
     * writeDocx sizes its table by it.
     */
    private static final String[] DK_TITLES = {"序号", "图斑编号", "地块编号", "地块名称", "行政区", "地类编码", "耕地面积（公顷）", "水田面积（公顷）", "粮食产能（公斤）"};
    /**
     * "zip" is used only for packaging the response. downloadQrd rejects it as a requested form
     * type.
     */
    private static final Map<String, String> MIME = Map.of("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "zip", "application/zip");

    @Autowired
    private ZgckXmxxRepository xmxxRepository;
    @Autowired
    private ZgckBcgdDkDetailRepository dkRepository;
    @Autowired
    private ZBKOperateDetailService zbkService;
    @Autowired
    private ZBKOperateDetailRepository operateRepository;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private BaseTaskManageService taskService;

    /**
     * If the property is absent, the analysis service name defaults to GDZBPH_ZGCK. uploadDir has
     * no default, so the property must be set.
     */
    @Value("${project.fxfw.service.zgck:GDZBPH_ZGCK}")
    private String serviceName;
    @Value("${project.uploadDir}")
    private String uploadDir;

    /** 地块随项目整体替换（未给出时保留），未给行政区的地块属项目的行政区；项目的耕地、水田、粮食产能为地块之和 */
    @Override
    protected void saveDetail(ZgckDTO dto) {
        ZgckXmxx x = dto.getXmxx();
        List<ZgckBcgdDkDetail> dks = dto.getDkxx();
        // A null list leaves the stored plots and project totals untouched. An empty list deletes
        // every plot and sets the totals to 0.
        if (dks == null) {
            return;
        }
        dkRepository.deleteByXmid(x.getXmid());
        for (ZgckBcgdDkDetail dk : dks) {
            dk.setId(null);
            dk.setXmid(x.getXmid());
            // A plot with a blank xzqdm takes both the code and the name of the project. A plot
            // with its own code keeps its own name, even if that name is blank.
            if (StrUtil.isBlank(dk.getXzqdm())) {
                dk.setXzqdm(x.getXzqdm());
                dk.setXzqmc(x.getXzqmc());
            }
        }
        dkRepository.saveAll(dks);
        // The getters for keys "1", "2" and "3" of ZgckXmxxService.ZBLX feed gdmj, stmj and lscn
        // in that order.
        x.setGdmj(sum(dks, ZgckXmxxService.ZBLX.get("1")));
        x.setStmj(sum(dks, ZgckXmxxService.ZBLX.get("2")));
        x.setLscn(sum(dks, ZgckXmxxService.ZBLX.get("3")));
    }

    private static double sum(List<ZgckBcgdDkDetail> dks, Function<ZgckBcgdDkDetail, Double> f) {
        // Nulls are skipped and the sum is rounded to 4 decimals. For example, 1.23456 plus 2
        // gives 3.2346.
        return NumberUtil.round(dks.stream().map(f).filter(Objects::nonNull).mapToDouble(Double::doubleValue).sum(), 4).doubleValue();
    }

    @Override
    protected void fillDetail(ZgckDTO dto) {
        dto.setDkxx(dkRepository.findByXmidOrderByDkbhAsc(dto.getXmxx().getXmid()));
    }

    /** 已出库（未解挂）的项目不能删除 */
    @Override
    protected void deleteDetail(String xmid) {
        ZgckXmxx x = service.findById(xmid);
        // A project that is taken out and not yet unhooked cannot be deleted, because its quota is
        // still on the ledger.
        if (x.isTakenOut()) {
            throw new IllegalStateException(String.format("项目[%s]已出库，解除挂钩后才能删除", x.getXmbh()));
        }
        dkRepository.deleteByXmid(xmid);
    }

    /** 项目详情；dkxx 为 false 时不带地块 */
    public ZgckDTO detailByXmid(String xmid, boolean dkxx) {
        ZgckDTO dto = detailByXmid(xmid);
        if (!dkxx) {
            dto.setDkxx(null);
        }
        return dto;
    }

    public ZgckDTO findByXmbh(String xmbh) {
        return detail(service.findByXmbh(xmbh));
    }

    /** 自动分块：多面地块拆成各单面（编号加 -1、-2 …），耕地、水田、粮食产能按面积分摊（末块取余数）；办结的项目不能分块 */
    @Transactional
    public void blockSplit(String xmid) {
        ZgckXmxx x = service.findById(xmid);
        // Finished projects, PASSED or STOPPED, cannot be split.
        if (AbstractProcessXmxxService.PASSED.equals(x.getProcessstate()) || AbstractProcessXmxxService.STOPPED.equals(x.getProcessstate())) {
            throw new IllegalStateException(String.format("项目[%s]已办结，不能分块", x.getXmbh()));
        }
        for (ZgckBcgdDkDetail dk : dkRepository.findByXmidOrderByDkbhAsc(xmid)) {
            Geometry g = dk.getShape();
            // Plots without a shape, or with a single-part shape, are left as they are.
            if (g == null || g.getNumGeometries() < 2) {
                continue;
            }
            // The original row is removed, and each piece copies every field except id and shape,
            // so zbid, xmid and dlbm carry over.
            dkRepository.delete(dk);
            int n = g.getNumGeometries();
            double[] total = {value(dk.getGdmj()), value(dk.getStmj()), value(dk.getLscn())};
            double[] left = total.clone();
            for (int i = 0; i < n; i++) {
                ZgckBcgdDkDetail p = new ZgckBcgdDkDetail();
                BeanUtil.copyProperties(dk, p, "id", "shape");
                Geometry part = g.getGeometryN(i);
                // The parent's SRID is set on each piece explicitly, so every saved piece carries
                // the same SRID as its parent.
                part.setSRID(g.getSRID());
                p.setShape(part);
                p.setDkbh(dk.getDkbh() + "-" + (i + 1));
                // Each piece gets its area share of each figure, rounded to 4 decimals, and the
                // last piece takes what is left. For example, gdmj 1.0 over three equal parts
                // gives 0.3333, 0.3333 and 0.3334, so the pieces add up to the original.
                double share = part.getArea() / g.getArea();
                double[] v = new double[3];
                for (int k = 0; k < 3; k++) {
                    v[k] = i == n - 1 ? NumberUtil.round(left[k], 4).doubleValue() : NumberUtil.round(total[k] * share, 4).doubleValue();
                    left[k] -= v[k];
                }
                p.setGdmj(v[0]);
                p.setStmj(v[1]);
                p.setLscn(v[2]);
                dkRepository.save(p);
            }
        }
    }

    private static double value(Double d) {
        return d == null ? 0d : d;
    }

    /** 项目 xmid，未给出时为 filter 选出的项目（二者都没有时报错） */
    private List<ZgckXmxx> projects(String xmid, String filter) {
        // A non-blank xmid wins over the filter. A filter has to match at least one project.
        if (StrUtil.isNotBlank(xmid)) {
            return new ArrayList<>(List.of(service.findById(xmid)));
        }
        if (StrUtil.isBlank(filter)) {
            throw new IllegalArgumentException("缺少项目：请给出 xmid 或 filterParam");
        }
        List<ZgckXmxx> list = service.findByFilter(filter);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("没有符合条件的项目");
        }
        return list;
    }

    /** 更新核验信息（批准机关、批准时间、核验时间；未给出的不变），答更新后的项目 */
    @Transactional
    public List<ZgckXmxx> updateVerification(String xmid, String approvalOffice, String approvalTime, String verificationTime, String filter) {
        // Dates are parsed before any project is loaded, so a bad date fails before anything
        // changes. A blank date, or a blank office, keeps the stored value.
        Date pzsj = date(approvalTime);
        Date hysj = date(verificationTime);
        List<ZgckXmxx> list = projects(xmid, filter);
        for (ZgckXmxx x : list) {
            x.setPzjg(StrUtil.blankToDefault(approvalOffice, x.getPzjg()));
            x.setPzsj(pzsj == null ? x.getPzsj() : pzsj);
            x.setHysj(hysj == null ? x.getHysj() : hysj);
            x.setGxsj(new Date());
        }
        return xmxxRepository.saveAll(list);
    }

    private static Date date(String s) {
        // DateUtil.parse guesses the pattern. A string it cannot read becomes an
        // IllegalArgumentException that quotes the input.
        try {
            return StrUtil.isBlank(s) ? null : DateUtil.parse(s);
        } catch (DateException e) {
            throw new IllegalArgumentException("日期格式不正确：" + s);
        }
    }

    /** 解除挂钩：已出库（未解挂）的项目出库的指标原数解挂入库，答入库的台账记录 */
    @Transactional
    public List<ZBKOperateDetail> unhook(String xmid, String unhookInfo, SysUser user, String filter) {
        List<ZBKOperateDetail> ins = new ArrayList<>();
        // Every project must be taken out and not yet unhooked. A runtime exception on a later
        // project rolls back the inputs and flags already written for earlier ones in this
        // transaction.
        for (ZgckXmxx x : projects(xmid, filter)) {
            if (!x.isTakenOut()) {
                throw new IllegalStateException(String.format("项目[%s]未出库或已解除挂钩，不能解挂", x.getXmbh()));
            }
            // Finds this project's earlier JSXMGGCK outputs by example, with ywid set to the
            // project id and crlx set to OUT.
            ZBKOperateDetail probe = new ZBKOperateDetail();
            probe.setYwid(x.getXmid());
            probe.setCrlx(ZBKOperateDetail.OUT);
            probe.setCzlx(EnumZBKOutputType.JSXMGGCK.toValue());
            for (ZBKOperateDetail out : operateRepository.findAll(Example.of(probe))) {
                // Each output returns as an input with the same region, type and sizes, tagged
                // with this project and the unhook note. A project with no matching outputs is
                // still marked as unhooked.
                ZBKOperateDetail d = ZBKOperateDetail.of(out.getZbxzqdm(), out.getZbxzqmc(), out.getZblx(), out.getStgm(), out.getZbgm(), x.getXmid(), x.getXmbh());
                d.setBz(unhookInfo);
                ins.add(zbkService.input(EnumZBKInputType.FNJSZYGDJGRK, d, user));
            }
            // sfjg "1" marks the project as unhooked. qrdFile prints jgsj and jgsm from it in the
            // form's status line.
            x.setSfjg("1");
            x.setJgsm(unhookInfo);
            x.setJgsj(new Date());
            xmxxRepository.save(x);
        }
        return ins;
    }

    /** 完成的核验任务按地块的地类编码分组的面积：[{dlbm, count, area（平方米）, mj（公顷）}]；不是出库地块的图斑记在“未知”下 */
    public List<Map<String, Object>> getDlbmGroupArea(String taskId) {
        Map<String, Object> task = taskService.queryInfo(taskId);
        // Only a task whose state is DONE has a result with a blocks array that can be read.
        if (!BaseTaskManage.DONE.equals(task.get("state"))) {
            throw new IllegalStateException("任务尚未完成，状态：" + task.get("state"));
        }
        JSONArray blocks = ((JSONObject) task.get("result")).getJSONArray("blocks");
        // Block ids are looked up as plot ids. A block whose id is not a plot, or that points to a
        // plot with a blank dlbm, is grouped under "未知".
        List<String> ids = blocks.stream().map(b -> ((JSONObject) b).getString("id")).filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, String> dlbm = dkRepository.findAllById(ids).stream()
                .collect(Collectors.toMap(ZgckBcgdDkDetail::getId, dk -> StrUtil.blankToDefault(dk.getDlbm(), "未知")));
        // The TreeMap orders the groups by dlbm string.
        Map<String, Map<String, Object>> groups = new TreeMap<>();
        for (Object o : blocks) {
            JSONObject b = (JSONObject) o;
            Map<String, Object> g = groups.computeIfAbsent(dlbm.getOrDefault(b.getString("id"), "未知"), k -> new LinkedHashMap<>());
            g.put("dlbm", dlbm.getOrDefault(b.getString("id"), "未知"));
            g.put("count", (int) g.getOrDefault("count", 0) + 1);
            // area is in square metres and is rounded to 2 decimals at each addition. mj is that
            // running area divided by 10000 and rounded to 4 decimals, so 12345.67 square metres
            // gives mj 1.2346.
            g.put("area", NumberUtil.round((double) g.getOrDefault("area", 0d) + b.getDoubleValue("area"), 2).doubleValue());
            g.put("mj", NumberUtil.round((double) g.get("area") / 10000, 4).doubleValue());
        }
        return new ArrayList<>(groups.values());
    }

    /** 地块送分析服务（project.fxfw.service.zgck）做数据核验，答等待中的任务 */
    public BaseTaskManage sendDataVerify(List<TaskBlockDTO> blocks) throws IOException {
        HashMap<String, Object> params = new HashMap<>();
        // The shapes are sent with areaType TerranArea to the service named by
        // project.fxfw.service.zgck.
        params.put("areaType", "TerranArea");
        return dataVerifyTaskService.createYzfx(blocks, params, serviceName);
    }

    /** 图斑（WKT）与已出库且未解挂的地块重叠时拒绝，说明与哪个项目的哪个地块重叠 */
    public void blockRepeatVerify(List<String> wkts) {
        if (wkts == null || wkts.isEmpty()) {
            throw new IllegalArgumentException("没有要验证的图斑");
        }
        List<String> conflicts = new ArrayList<>();
        // Every shape is checked and all conflicts are collected, so a single error lists every
        // overlap. Indexes in the messages start at 1. In each result row, the first two columns
        // fill the project and plot slots.
        for (int i = 0; i < wkts.size(); i++) {
            if (ZgckBcgdDkDetail.read(wkts.get(i)) == null) {
                throw new IllegalArgumentException(String.format("第%d个图斑没有图形", i + 1));
            }
            for (Object[] r : dkRepository.findTakenOverlapping(wkts.get(i))) {
                conflicts.add(String.format("第%d个图斑与已出库项目[%s]的地块[%s]重叠", i + 1, r[0], r[1]));
            }
        }
        if (!conflicts.isEmpty()) {
            throw new IllegalArgumentException(String.join("；", conflicts));
        }
    }

    /** 下载确认单：一个项目且不打包时为该文件，否则为 zip；出错时答失败的 JSON */
    public void downloadQrd(HttpServletResponse response, QrdDownloadDTO dto) {
        try {
            // The type defaults to docx and is lower-cased, so "XLSX" is accepted. Only docx and
            // xlsx pass.
            String type = StrUtil.blankToDefault(dto.getQrdType(), "docx").toLowerCase();
            if (!MIME.containsKey(type) || "zip".equals(type)) {
                throw new IllegalArgumentException("不支持的确认单类型：" + dto.getQrdType());
            }
            List<File> files = new ArrayList<>();
            List<ZgckXmxx> list = projects(dto.getXmid(), dto.getFilterParam());
            // Every form is built before anything is written to the response, so a failure in any
            // project still allows the JSON error reply.
            for (ZgckXmxx x : list) {
                files.add(qrdFile(x, type, dto));
            }
            boolean zip = files.size() > 1 || Boolean.TRUE.equals(dto.getIsZip());
            // With several files the name is the title plus .zip. With one file that is zipped,
            // the name is the form number plus .zip. Otherwise the file's own name is used.
            String name = files.size() > 1 ? QRD_TITLE + ".zip" : zip ? list.get(0).getBcgdxxqrdh() + ".zip" : files.get(0).getName();
            response.setContentType(MIME.get(zip ? "zip" : type));
            // The file name is sent in the RFC 5987 UTF-8 form. URLEncoder turns spaces into "+",
            // and these are changed back to %20.
            response.setHeader("Content-Disposition", "attachment;filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            if (!zip) {
                Files.copy(files.get(0).toPath(), response.getOutputStream());
                return;
            }
            try (ZipOutputStream out = new ZipOutputStream(response.getOutputStream())) {
                for (File f : files) {
                    out.putNextEntry(new ZipEntry(f.getName()));
                    Files.copy(f.toPath(), out);
                    out.closeEntry();
                }
            }
        } catch (RuntimeException | IOException e) {
            if (!response.isCommitted()) {
                response.reset();
                response.setContentType("application/json;charset=UTF-8");
                try {
                    response.getWriter().write(JSON.toJSONString(BaseResponse.buildFailureResponse(e.getMessage())));
                } catch (IOException io) {
                    throw new UncheckedIOException(io);
                }
            }
        }
    }

    /** 项目的确认单文件：已有且不要求重新生成时用原文件；未出库的项目没有确认单 */
    private File qrdFile(ZgckXmxx x, String type, QrdDownloadDTO dto) throws IOException {
        // Only a project with a form number (bcgdxxqrdh) can have a form.
        if (StrUtil.isBlank(x.getBcgdxxqrdh())) {
            throw new IllegalStateException(String.format("项目[%s]尚未出库，没有确认单", x.getXmbh()));
        }
        File file = new File(uploadDir, "qrd/" + x.getXmid() + "/" + x.getBcgdxxqrdh() + "." + type);
        // An existing file is reused unless isDelOld is true. In that case the file is rebuilt and
        // overwritten from current data.
        if (file.exists() && !Boolean.TRUE.equals(dto.getIsDelOld())) {
            return file;
        }
        // The LinkedHashMap keeps the labels in print order. Dates are formatted and nulls become
        // "" by the replaceAll below.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("确认单编号", x.getBcgdxxqrdh());
        info.put("项目编号", x.getXmbh());
        info.put("项目名称", x.getXmmc());
        info.put("所在行政区", StrUtil.format("{}（{}）", StrUtil.nullToEmpty(x.getXzqmc()), StrUtil.nullToEmpty(x.getXzqdm())));
        info.put("出库类型", x.getCklx());
        info.put("出库时间", x.getCksj());
        info.put("批准机关", x.getPzjg());
        info.put("批准时间", x.getPzsj());
        info.put("核验时间", x.getHysj());
        info.put("挂钩状态", "1".equals(x.getSfjg()) ? StrUtil.format("已解除挂钩（{}）{}", DateUtil.formatDateTime(x.getJgsj()), StrUtil.nullToEmpty(x.getJgsm())) : "挂钩中");
        // The creator is the user's alias, or the username when the alias is blank. With no user,
        // "系统用户" is used.
        info.put("生成人", dto.getUser() == null ? "系统用户" : StrUtil.blankToDefault(dto.getUser().getAlisname(), dto.getUser().getUsername()));
        info.put("生成时间", new Date());
        info.replaceAll((k, v) -> v instanceof Date ? DateUtil.formatDateTime((Date) v) : v == null ? "" : v);
        // The header comes first. Each plot's sequence number is rows.size() at the moment it is
        // added, so the first plot is 1. The totals row at the end is rounded to 4 decimals.
        List<Object[]> rows = new ArrayList<>();
        rows.add(DK_TITLES);
        List<ZgckBcgdDkDetail> dks = dkRepository.findByXmidOrderByDkbhAsc(x.getXmid());
        for (ZgckBcgdDkDetail dk : dks) {
            rows.add(new Object[]{rows.size(), dk.getZbid(), dk.getDkbh(), dk.getDkmc(), dk.getXzqmc(), dk.getDlbm(), dk.getGdmj(), dk.getStmj(), dk.getLscn()});
        }
        rows.add(new Object[]{"合计", "", "", "", "", "", sum(dks, ZgckBcgdDkDetail::getGdmj), sum(dks, ZgckBcgdDkDetail::getStmj), sum(dks, ZgckBcgdDkDetail::getLscn)});
        // Creates uploadDir/qrd/xmid if needed before the file is opened for writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            if ("xlsx".equals(type)) {
                writeXlsx(out, info, rows);
            } else {
                writeDocx(out, info, rows);
            }
        }
        return file;
    }

    private static String text(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * Writes a bold, centred 16-point title, then one "label：value" paragraph for each info entry.
     * After these comes a table sized to the rows and the nine columns.
     */
    private static void writeDocx(OutputStream out, Map<String, Object> info, List<Object[]> rows) throws IOException {
        try (XWPFDocument doc = new XWPFDocument()) {
            XWPFParagraph title = doc.createParagraph();
            title.setAlignment(ParagraphAlignment.CENTER);
            XWPFRun run = title.createRun();
            run.setBold(true);
            run.setFontSize(16);
            run.setText(QRD_TITLE);
            info.forEach((k, v) -> doc.createParagraph().createRun().setText(k + "：" + v));
            XWPFTable table = doc.createTable(rows.size(), DK_TITLES.length);
            for (int i = 0; i < rows.size(); i++) {
                for (int j = 0; j < DK_TITLES.length; j++) {
                    table.getRow(i).getCell(j).setText(text(rows.get(i)[j]));
                }
            }
            doc.write(out);
        }
    }

    private static void writeXlsx(OutputStream out, Map<String, Object> info, List<Object[]> rows) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet(QRD_TITLE);
            sheet.createRow(0).createCell(0).setCellValue(QRD_TITLE);
            // Numbers become numeric cells so that sums and sorting work in the sheet. Everything
            // else becomes text, with null as "".
            BiConsumer<Row, Object[]> fill = (row, cells) -> {
                for (int j = 0; j < cells.length; j++) {
                    if (cells[j] instanceof Number) {
                        row.createCell(j).setCellValue(((Number) cells[j]).doubleValue());
                    } else {
                        row.createCell(j).setCellValue(text(cells[j]));
                    }
                }
            };
            // Row 0 holds the title and the twelve info entries fill rows 1 to 12. The skipped row
            // 13 stays blank, and the plot table starts with its header at row 14.
            int r = 1;
            for (Map.Entry<String, Object> e : info.entrySet()) {
                fill.accept(sheet.createRow(r++), new Object[]{e.getKey(), e.getValue()});
            }
            r++;
            for (Object[] cells : rows) {
                fill.accept(sheet.createRow(r++), cells);
            }
            wb.write(out);
        }
    }
}
