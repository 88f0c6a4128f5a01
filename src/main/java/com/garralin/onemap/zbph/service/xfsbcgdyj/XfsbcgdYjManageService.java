/*
 * Exposes pre-check records, stored through GdbhService as ProjectGdbhCbbcgdYjk, as XfsbcgdYjXmxx
 * views with the current verify task id attached. dataVerify submits the records' WKT to the
 * analysis service named by project.fxfw.service.yj and marks them waiting. verifyStateChanged
 * then copies task status and per-record rule results back as the task moves on. Stored status is
 * the task status plus one, so 0 stays "never checked", and queryTotal counts each value through
 * GdbhService's paged query.
 */
package com.garralin.onemap.zbph.service.xfsbcgdyj;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.service.GdbhService;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdyj.XfsbcgdyjDTO;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdYjkRepository;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;
import com.garralin.zhgd.domain.VerifyTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 补充耕地预检：预检记录由 GdbhService 保存、查询、删除（与 gdbh 的 /yjk 同一张表）；此处加编号、数据核验与统计。
 * 核验把记录的图形（申报面积 area，平方米）送分析服务 project.fxfw.service.yj，记录的 status、ruleStatus 随核验任务更新
 */
@Service
@PropertySource("classpath:application-project.properties")
public class XfsbcgdYjManageService {
    /**
     * Each name's position is the stored status value queryTotal counts under it. dataVerify
     * stores 1, which lines up with "waiting".
     */
    private static final String[] STATUS_NAMES = {"unchecked", "waiting", "running", "done", "failed"};

    @Autowired
    private GdbhService gdbhService;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private ProjectGdbhCbbcgdYjkRepository yjkRepository;
    @Autowired
    private VerifyTaskDao verifyTaskDao;

    /**
     * Serves both as the analysis service passed to createYzfx and as the VerifyTask type used to
     * find a record's task in view() and verifyStateChanged.
     */
    @Value("${project.fxfw.service.yj}")
    private String serviceName;

    /** 新建（无 id）时记录人取自用户；未给出的行政区、编号沿用原记录，新建时取用户的行政区、编新号；status、ruleStatus 只由核验写入 */
    public XfsbcgdYjXmxx saveOrUpdate(XfsbcgdyjDTO dto, SysUser user) {
        if (dto.getXmxx() == null) {
            throw new IllegalArgumentException("缺少预检项目信息");
        }
        // Fields are copied by name onto a fresh entity; any field the DTO lacks stays null.
        ProjectGdbhCbbcgdYjk info = BeanUtil.copyProperties(dto.getXmxx(), ProjectGdbhCbbcgdYjk.class);
        // A non-blank id that matches no record is treated as new. The id is cleared so the store
        // assigns one, and the current user becomes the owner; on update, userId is whatever the
        // copied DTO carried.
        ProjectGdbhCbbcgdYjk old = StrUtil.isBlank(info.getId()) ? null : gdbhService.queryYjkById(info.getId());
        if (old == null) {
            info.setId(null);
            info.setUserId(user.getId());
        }
        // A blank xzqdm keeps the old record's region on update and takes the user's region on
        // create.
        info.setXzqdm(StrUtil.blankToDefault(info.getXzqdm(), old == null ? user.getXzqdm() : old.getXzqdm()));
        if (StrUtil.isBlank(info.getYjbh())) {
            // A new record gets the "code" entry GdbhService.createYjkProject returns; an update
            // keeps the old number.
            info.setYjbh(old == null ? gdbhService.createYjkProject(user).get("code") : old.getYjbh());
        }
        info.setStatus(null);
        info.setRuleStatus(null);
        return view(gdbhService.saveYjkInfo(info));
    }

    public void deleteById(String id) {
        gdbhService.deleteYjkById(id);
    }

    public XfsbcgdYjXmxx detailById(String id) {
        return view(gdbhService.queryYjkById(id));
    }

    public Page<XfsbcgdYjXmxx> queryPage(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer rows) {
        return gdbhService.queryPageYjk(yjbh, name, status, ruleStatus, xzqdm, page, rows).map(this::view);
    }

    private XfsbcgdYjXmxx view(ProjectGdbhCbbcgdYjk info) {
        XfsbcgdYjXmxx xmxx = BeanUtil.copyProperties(info, XfsbcgdYjXmxx.class);
        // The task is found by record id as pid and serviceName as type, the pid that dataVerify
        // gives each block. With no task, taskId is null.
        VerifyTask v = verifyTaskDao.findByPidAndType(info.getId(), serviceName);
        xmxx.setTaskId(v == null ? null : v.getTaskId());
        return xmxx;
    }

    /** 核验 ids（逗号分隔）的预检记录：一个核验任务，每条记录一个图斑；记录转为等待 */
    @Transactional(rollbackFor = Exception.class)
    public void dataVerify(String ids) throws IOException {
        List<TaskBlockDTO> blocks = new ArrayList<>();
        // The split trims and drops empty parts, e.g. "a, ,b" yields a and b.
        for (String id : StrUtil.split(ids, ',', true, true)) {
            ProjectGdbhCbbcgdYjk info = gdbhService.queryYjkById(id);
            // All records are checked before any task is created, so one record without WKT
            // rejects the whole batch.
            if (StrUtil.isBlank(info.getWkt())) {
                throw new IllegalArgumentException("预检项目[" + info.getYjbh() + "]没有图形");
            }
            TaskBlockDTO b = new TaskBlockDTO();
            // Block id and pid are both the record id, so rule error ids and VerifyTask pids map
            // straight back to records.
            b.setId(id);
            b.setPid(id);
            b.setName(info.getName());
            b.setWkt(info.getWkt());
            b.setArea(info.getArea());
            blocks.add(b);
        }
        // One task covers every block, with an empty parameter map.
        dataVerifyTaskService.createYzfx(blocks, new HashMap<>(), serviceName);
        // Status 0 is stored as 1 (waiting) and rule status as 0. The method is transactional with
        // rollbackFor Exception, so the status writes roll back if any step throws, including
        // IOException.
        blocks.forEach(b -> updateState(b.getPid(), 0, null));
    }

    /** 核验任务状态变化时，更新以它核验的预检记录；规则核验按记录各自的图斑（图斑编号即记录 id）判定 */
    @EventListener
    public void verifyStateChanged(DataVerifyTaskService.StateChanged e) {
        // Selects the VerifyTask rows with this task id and this service's type; each row's pid is
        // a record id.
        verifyTaskDao.findAll((r, q, cb) -> cb.and(cb.equal(r.get("taskId"), e.getTaskId()), cb.equal(r.get("type"), serviceName)))
                .forEach(v -> updateState(v.getPid(), e.getStatus(), e.getRuleStatus() == null ? null : e.getRuleErrorIds().contains(v.getPid()) ? 2 : 1));
    }

    private void updateState(String id, int taskStatus, Integer ruleStatus) {
        // The shift by one keeps 0 for records never verified, e.g. an event status of 2 is stored
        // as 3 and counted under STATUS_NAMES[3].
        yjkRepository.updateStatus(id, taskStatus + 1);
        yjkRepository.updateRuleStatus(id, ruleStatus == null ? 0 : ruleStatus);
    }

    /** 用户行政区（含下级）的预检项目数：合计 total，各状态（unchecked … failed），面积核验通过 passed、不通过 notPassed */
    public Map<String, Long> queryTotal(String xzqdm) {
        Map<String, Long> map = new LinkedHashMap<>();
        // Null status and rule status apply no filter, giving every record in the region.
        map.put("total", count(null, null, xzqdm));
        for (int i = 0; i < STATUS_NAMES.length; i++) {
            map.put(STATUS_NAMES[i], count(i, null, xzqdm));
        }
        map.put("passed", count(null, 1, xzqdm));
        map.put("notPassed", count(null, 2, xzqdm));
        return map;
    }

    private long count(Integer status, Integer ruleStatus, String xzqdm) {
        // A page of size 1 is fetched only to read getTotalElements, so each count is one query
        // returning at most one row.
        return gdbhService.queryPageYjk(null, null, status, ruleStatus, xzqdm, 1, 1).getTotalElements();
    }
}
