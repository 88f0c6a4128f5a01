/*
 * Adds a rule-driven workflow to the base project service. Each process group's ProcessRule rows,
 * ordered by sort, give for each state the role that handles it, its pass target and its refuse
 * target. List queries build a JPA Specification from group, user region, state category and
 * filter. The dictionaries of state names, allowed operations and counts are derived from the same
 * rules and the user's role names. The public pass, refuse, revert and stop methods all funnel
 * into move. move resolves and validates the target state, calls the beforeMove hook, saves the
 * project and writes a ProcessLog, all within the caller's transaction.
 */
package com.garralin.onemap.zbph.service.base;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.dao.base.ProcessLogRepository;
import com.garralin.onemap.zbph.dao.base.ProcessRuleRepository;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.domain.base.ProcessLog;
import com.garralin.onemap.zbph.domain.base.ProcessRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

/**
 * 走流程的项目：按流程组的规则（tb_zbph_process_rule）查询与办理。新项目进入 p0（草稿）；
 * 通过、退回到规则给出的状态（退回也可指定此前的某一状态），撤回由上一状态的角色把项目收回，终止到 p52；
 * p51（通过）与 p52（终止）为办结。每次办理记一条流程日志
 */
public abstract class AbstractProcessXmxxService<T extends BaseProcessXmxx> extends AbstractXmxxService<T> {
    /**
     * PASSED and STOPPED are the finished states: move rejects every operation from them, and the
     * DOING category excludes them along with DRAFT.
     */
    public static final String DRAFT = "p0";
    public static final String PASSED = "p51";
    public static final String STOPPED = "p52";

    /**
     * Verb used in move's error message, keyed by operation name.
     */
    private static final Map<String, String> OPER_NAMES = Map.of("pass", "通过", "refuse", "退回", "revert", "撤回", "stop", "终止");

    @Autowired
    protected ProcessRuleRepository ruleRepository;
    @Autowired
    protected ProcessLogRepository logRepository;

    protected AbstractProcessXmxxService(BaseXmxxRepository<T> repository) {
        super(repository);
    }

    /** 流程组：未给出时为本模块的默认组 */
    protected String group(String processGroup) {
        // A blank or null group falls back to the one a fresh entity's constructor sets, e.g. FNCK
        // for ZgckXmxx.
        return StrUtil.blankToDefault(processGroup, getDefault().getProcessgroup());
    }

    protected List<ProcessRule> rules(String processGroup) {
        // Rules come back in ascending sort. move compares sort values to make sure a refuse goes
        // backwards, and prepareSave takes the first rule.
        List<ProcessRule> rules = ruleRepository.findByProcessgroupOrderBySortAsc(group(processGroup));
        if (rules.isEmpty()) {
            // An empty list means the group has no rules, so every caller fails here instead of
            // working with an empty workflow.
            throw new IllegalArgumentException("流程组未配置：" + group(processGroup));
        }
        return rules;
    }

    private ProcessRule rule(List<ProcessRule> rules, String state) {
        // Matches the state exactly; a project whose state has no rule makes getCurProcessStep and
        // move throw.
        return rules.stream().filter(r -> r.getState().equals(state)).findFirst()
                .orElseThrow(() -> new IllegalStateException("流程状态未配置：" + state));
    }

    private static Set<String> roles(SysUser user) {
        // A null user or role list gives an empty set, so that user matches no rule role and can
        // handle no state.
        return user == null || user.getRoles() == null ? Collections.emptySet()
                : user.getRoles().stream().map(SimpleRole::getRolename).collect(Collectors.toSet());
    }

    /** 新项目进入所在流程组的草稿状态；修改不改变流程组与状态 */
    @Override
    protected void prepareSave(T old, T xmxx) {
        if (old == null) {
            // Reading the group back from the first rule turns a blank group into the module
            // default and makes an unconfigured group fail. The state is forced to draft whatever
            // the client sent.
            xmxx.setProcessgroup(rules(xmxx.getProcessgroup()).get(0).getProcessgroup());
            xmxx.setProcessstate(DRAFT);
        } else {
            // Group and state are copied from the stored row, so an ordinary save cannot move a
            // project through the workflow; only move changes the state.
            xmxx.setProcessgroup(old.getProcessgroup());
            xmxx.setProcessstate(old.getProcessstate());
        }
    }

    /** 用户可见的项目：流程组、状态类别、用户所在行政区（queryChildXzq 时含下级）与查询条件 */
    protected Specification<T> spec(SysUser user, String processGroup, EnumProcessStateType type, String filterParam, boolean queryChildXzq) {
        String group = group(processGroup);
        Set<String> roles = roles(user);
        List<String> todo = rules(group).stream().filter(r -> roles.contains(r.getRole())).map(ProcessRule::getState).collect(Collectors.toList());
        String xzqdm = user == null ? null : user.getXzqdm();
        Specification<T> base = FilterParamParser.toSpecification(filterParam);
        return base.and((root, query, cb) -> {
            List<javax.persistence.criteria.Predicate> ps = new ArrayList<>();
            ps.add(cb.equal(root.get("processgroup"), group));
            if (StrUtil.isNotBlank(xzqdm)) {
                // With queryChildXzq, trailing "00" pairs are stripped and a prefix match is used:
                // 330100 becomes 3301 and matches 330102, and 330000 becomes 33. Without it, only
                // the exact code matches. A blank region code adds no region condition at all.
                ps.add(queryChildXzq ? cb.like(root.get("xzqdm"), xzqdm.replaceAll("(00)+$", "") + "%") : cb.equal(root.get("xzqdm"), xzqdm));
            }
            switch (type) {
                case DRAFT: ps.add(cb.equal(root.get("processstate"), DRAFT)); break;
                // When the user handles no state, disjunction() (an empty OR, which is false)
                // returns no rows.
                case TODO: ps.add(todo.isEmpty() ? cb.disjunction() : root.get("processstate").in(todo)); break;
                case DOING: ps.add(cb.not(root.get("processstate").in(DRAFT, PASSED, STOPPED))); break;
                case PASS: ps.add(cb.equal(root.get("processstate"), PASSED)); break;
                case STOP: ps.add(cb.equal(root.get("processstate"), STOPPED)); break;
                // ALL, and any category not listed, adds no state condition.
                default:
            }
            return cb.and(ps.toArray(new javax.persistence.criteria.Predicate[0]));
        });
    }

    public Page<T> findPageByFilter(SysUser user, String processGroup, EnumProcessStateType type, String filterParam, String sortParam,
                                    String groupCode, boolean queryChildXzq, int page, int rows) {
        // page is 1-based for callers: page 1 becomes PageRequest index 0.
        return repository.findAll(spec(user, processGroup, type, filterParam, queryChildXzq), PageRequest.of(page - 1, rows, sortOf(sortParam)));
    }

    /** 按流程状态类别导出台账 .xlsx（列同 exportExcel） */
    public void exportExcelByProcessState(HttpServletResponse response, String fileName, SysUser user, String processGroup, EnumProcessStateType type,
                                          String filterParam, String sortParam, String groupCode, Map<String, Map> valueMap, String template, boolean queryChildXzq) {
        // Same conditions as the list, but unpaged. fieldMap is passed as null, so the columns
        // come from the groupCode metadata fields.
        writeExcel(response, fileName, repository.findAll(spec(user, processGroup, type, filterParam, queryChildXzq), sortOf(sortParam)), groupCode, valueMap, null);
    }

    public List<String> findIds(String filterParam) {
        // Uses only the filter, with no group, state or region condition, in the default order
        // from sortOf.
        return findByFilter(filterParam).stream().map(T::getXmid).collect(Collectors.toList());
    }

    /** 状态字典：状态 -> 名称；在该状态办理的角色看到 name，其他角色看到 viewName */
    public Map<String, String> getProcessStateMap(SysUser user, String processGroup) {
        Set<String> roles = roles(user);
        Map<String, String> map = new LinkedHashMap<>();
        // Insertion order follows rule sort; if two rules share a state, the later one wins. A
        // blank viewName falls back to name.
        rules(processGroup).forEach(r -> map.put(r.getState(),
                roles.contains(r.getRole()) ? r.getName() : StrUtil.blankToDefault(r.getViewName(), r.getName())));
        return map;
    }

    /** 操作权限：状态 -> 用户在该状态可做的操作（pass、refuse、stop、revert） */
    public Map<String, List<String>> getProcessOperMap(SysUser user, String processGroup) {
        Set<String> roles = roles(user);
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (ProcessRule r : rules(processGroup)) {
            // Rules for roles the user lacks add nothing, not even a revert entry.
            if (!roles.contains(r.getRole())) {
                continue;
            }
            List<String> opers = map.computeIfAbsent(r.getState(), k -> new ArrayList<>());
            if (r.getPassTo() != null) {
                opers.add("pass");
            }
            if (r.getRefuseTo() != null) {
                opers.add("refuse");
            }
            // stop needs no target in the rule, so it is listed for every state the user handles.
            opers.add("stop");
            // The handler of a state may revert from the state it passes to, unless that state is
            // p51. E.g. rule p1 (role A, passTo p2) gives role A pass at p1 and revert at p2,
            // matching how move picks a revert target.
            if (r.getPassTo() != null && !PASSED.equals(r.getPassTo())) {
                map.computeIfAbsent(r.getPassTo(), k -> new ArrayList<>()).add("revert");
            }
        }
        return map;
    }

    /** 项目当前所在的流程步骤及其流程日志 */
    public Map<String, Object> getCurProcessStep(String xmid) {
        T t = findById(xmid);
        // Throws if the project is missing or its state has no rule.
        ProcessRule r = rule(rules(t.getProcessgroup()), t.getProcessstate());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("xmid", xmid);
        map.put("processgroup", t.getProcessgroup());
        map.put("processstate", t.getProcessstate());
        map.put("name", r.getName());
        map.put("role", r.getRole());
        // Logs are ordered oldest first.
        map.put("logs", logRepository.findByXmidOrderByTimeAsc(xmid));
        return map;
    }

    /** 各流程状态的项目数（含 all 合计） */
    public Map<String, Long> getCountGroupByProcessState(SysUser user, String processGroup, String filterParam, boolean queryChildXzq) {
        // Uses category ALL, so only group, region and filter apply. Projects in states that have
        // no rule still count toward all.
        Map<String, Long> counts = repository.findAll(spec(user, processGroup, EnumProcessStateType.ALL, filterParam, queryChildXzq)).stream()
                .collect(Collectors.groupingBy(T::getProcessstate, Collectors.counting()));
        Map<String, Long> map = new LinkedHashMap<>();
        map.put("all", counts.values().stream().mapToLong(Long::longValue).sum());
        // Every configured state appears, with 0 when no project is in it.
        rules(processGroup).forEach(r -> map.put(r.getState(), counts.getOrDefault(r.getState(), 0L)));
        return map;
    }

    @Transactional
    public void pass(List<String> xmids, SysUser user, String comment, String checkFileName, String checkFilePath, String tag, EnumIsCheck isCheck) {
        // The four operations differ only in the name handed to move. Because the public method is
        // transactional, a failure on any project undoes the whole batch.
        move(xmids, user, "pass", null, comment, checkFileName, checkFilePath, tag, isCheck);
    }

    @Transactional
    public void refuse(List<String> xmids, SysUser user, String comment, String checkFileName, String checkFilePath, String tag, EnumIsCheck isCheck) {
        move(xmids, user, "refuse", null, comment, checkFileName, checkFilePath, tag, isCheck);
    }

    /** 退回；checkState 不为空时退回到该状态（须在当前状态之前） */
    @Transactional
    public void refuse(List<String> xmids, SysUser user, String comment, String checkFileName, String checkFilePath, String checkState, String tag, EnumIsCheck isCheck) {
        // checkState becomes the target; when blank, the rule's refuseTo is used.
        move(xmids, user, "refuse", checkState, comment, checkFileName, checkFilePath, tag, isCheck);
    }

    @Transactional
    public void revert(List<String> xmids, SysUser user, String comment, String checkFileName, String checkFilePath, String tag, EnumIsCheck isCheck) {
        move(xmids, user, "revert", null, comment, checkFileName, checkFilePath, tag, isCheck);
    }

    @Transactional
    public void stop(List<String> xmids, SysUser user, String comment, String checkFileName, String checkFilePath, String tag, EnumIsCheck isCheck) {
        move(xmids, user, "stop", null, comment, checkFileName, checkFilePath, tag, isCheck);
    }

    /** 项目由 from 办理到 to 之前（如通过时动用指标）；抛出异常则本次办理全部不做 */
    protected void beforeMove(T t, String from, String to, SysUser user) {
    }

    /** 逐个办理；有一个不能办理则全部不办 */
    private void move(List<String> xmids, SysUser user, String oper, String checkState, String comment, String checkFileName,
                      String checkFilePath, String tag, EnumIsCheck isCheck) {
        // Roles are resolved once for the whole batch.
        Set<String> roles = roles(user);
        for (String xmid : xmids) {
            T t = findById(xmid);
            // Each project's own stored group chooses its rules, so one batch may mix groups.
            List<ProcessRule> rules = rules(t.getProcessgroup());
            ProcessRule cur = rule(rules, t.getProcessstate());
            String to;
            if ("revert".equals(oper)) {
                // The revert target is the first state, by sort, whose rule role the user holds
                // and whose passTo is the current state. E.g. at p2, with rule p1 (role A, passTo
                // p2), a role A user moves the project back to p1. The current state's role is not
                // checked.
                to = rules.stream().filter(r -> Objects.equals(r.getPassTo(), cur.getState()) && roles.contains(r.getRole()))
                        .map(ProcessRule::getState).findFirst().orElse(null);
            } else if (roles.contains(cur.getRole())) {
                // pass goes to passTo (null if none), stop always goes to p52, and refuse goes to
                // checkState when it is not blank, otherwise to refuseTo.
                to = "pass".equals(oper) ? cur.getPassTo() : "stop".equals(oper) ? STOPPED : StrUtil.blankToDefault(checkState, cur.getRefuseTo());
            } else {
                // Every operation except revert requires the role of the current state's rule.
                throw new IllegalStateException(String.format("项目[%s]当前状态为[%s]，您的角色不能办理", t.getXmbh(), cur.getName()));
            }
            // Rejected when there is no target, when the project is already finished, or when a
            // refuse target's sort is not below the current one. E.g. from sort 3, refusing to
            // sort 3 or 5 fails and to sort 1 succeeds; a checkState with no rule makes rule()
            // throw.
            if (to == null || PASSED.equals(cur.getState()) || STOPPED.equals(cur.getState())
                    || "refuse".equals(oper) && rule(rules, to).getSort() >= cur.getSort()) {
                throw new IllegalStateException(String.format("项目[%s]当前状态为[%s]，不能%s", t.getXmbh(), cur.getName(), OPER_NAMES.get(oper)));
            }
            // Runs before the state changes, with the old and new state; an exception here rolls
            // back this project and all earlier ones in the batch.
            beforeMove(t, cur.getState(), to, user);
            t.setProcessstate(to);
            // gxsj is refreshed on every move.
            t.setGxsj(new Date());
            repository.save(t);
            // One log row per project per operation records the operation, the from and to states,
            // the user, the comment, the attachment and the tag.
            ProcessLog log = new ProcessLog();
            log.setXmid(xmid);
            log.setProcessgroup(t.getProcessgroup());
            log.setOper(oper);
            log.setFromState(cur.getState());
            log.setToState(to);
            // user must not be null here, because its id and name are read.
            log.setUserId(user.getId());
            log.setUserName(user.getUsername());
            log.setComment(comment);
            log.setCheckFileName(checkFileName);
            log.setCheckFilePath(checkFilePath);
            log.setTag(tag);
            // isCheck must not be null; its toValue() is what gets stored.
            log.setIsCheck(isCheck.toValue());
            log.setTime(new Date());
            logRepository.save(log);
        }
    }
}
