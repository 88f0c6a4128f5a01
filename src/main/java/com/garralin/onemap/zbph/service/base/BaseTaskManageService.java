/*
 * Keeps analysis tasks and their lifecycle. A task is saved as waiting, either from request
 * parameters with a block list or from an uploaded block file. A scheduled loop sends waiting
 * tasks to the analysis service and polls running ones for results, and callbacks from that
 * service trigger the same poll. Every finished task goes through end. It records the state and
 * result. In the same transaction it updates the VerifyTask rows linked to the task and publishes
 * a StateChanged event. runLocal skips the analysis service and runs the work on the thread pool
 * instead.
 */
package com.garralin.onemap.zbph.service.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.dao.base.BaseTaskManageRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.supoort.FileUploadUtil;
import com.garralin.zhgd.dao.VerifyTaskDao;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.function.Consumer;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;
import org.springframework.web.util.WebUtils;

import cn.hutool.http.HttpRequest;

import static com.garralin.onemap.zbph.domain.base.BaseTaskManage.DONE;
import static com.garralin.onemap.zbph.domain.base.BaseTaskManage.FAILED;
import static com.garralin.onemap.zbph.domain.base.BaseTaskManage.RUNNING;
import static com.garralin.onemap.zbph.domain.base.BaseTaskManage.WAITING;

/**
 * 分析任务：建任务（等待）；startTasks 起的定时任务每 project.task.delaySeconds 秒把等待的任务送分析服务
 * （project.fxfw.url，执行中），并向分析服务取执行中任务的结果；分析服务完成后回调 callBack.do / callBack2.do，
 * 程序即取结果。结果存为任务的 result，图斑面积表写成 project.uploadDir/task/任务id/result.xlsx。
 */
@Service
@PropertySource("classpath:application-project.properties")
public class BaseTaskManageService {
    private static final Logger log = LoggerFactory.getLogger(BaseTaskManageService.class);
    /**
     * Titles and fields pair up by index for the result sheet. The fields are keys of the result
     * rows, and declaredArea is added to each row by done.
     */
    private static final String[] RESULT_TITLES = {"图斑编号", "图斑名称", "面积（平方米）", "申报面积（平方米）"};
    private static final String[] RESULT_FIELDS = {"id", "name", "area", "declaredArea"};

    @Autowired
    private BaseTaskManageRepository taskRepository;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private FileService fileService;
    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    @Autowired
    private ThreadPoolTaskExecutor executor;

    @Value("${project.fxfw.url}")
    private String fxfwUrl;
    @Value("${project.fxfw.service.hj}")
    private String defaultService;
    /**
     * A relative fraction of the declared area. With the default 0.01, a block declared as 1000 m²
     * passes while the computed area stays within 10 m².
     */
    @Value("${project.fxfw.areaTolerance:0.01}")
    private double areaTolerance;
    @Value("${project.systemPath}")
    private String systemPath;
    @Value("${project.uploadDir}")
    private String uploadDir;
    /**
     * Used both as the delay before the first run and as the gap between runs.
     */
    @Value("${project.task.delaySeconds:5}")
    private long delaySeconds;

    /**
     * Stays null until startTasks creates it; both startTasks and stopTasks are synchronized on
     * this service.
     */
    private ThreadPoolTaskScheduler scheduler;

    /**
     * 建任务：type 类型（默认 fxfw）、name 名称、serviceName 分析服务（默认 project.fxfw.service.hj）、
     * blocks 图斑 [{id, name, wkt, area}]（JSON），其余为分析参数；create.do 可代之以上传的图斑文件（.zip shp、.txt 坐标、.xls 界址点）
     */
    public BaseTaskManage create(Map<String, Object> params, SysUser user) throws IOException {
        // Only this entry point rejects a missing user; submit accepts null, which createYzfx
        // relies on.
        if (user == null) {
            throw new IllegalArgumentException("无效token或token已过期");
        }
        MultipartFile file = null;
        // Reads the request bound to the current thread; outside a servlet request thread there is
        // none, and no file is taken.
        HttpServletRequest request = RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes
                ? ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest() : null;
        if (request != null && StringUtils.startsWithIgnoreCase(request.getContentType(), "multipart/")) {
            MultipartHttpServletRequest multipart = WebUtils.getNativeRequest(request, MultipartHttpServletRequest.class);
            // Only the first uploaded file is used. A request not yet wrapped as multipart is
            // wrapped here so its parts can be read.
            file = (multipart != null ? multipart : new StandardMultipartHttpServletRequest(request)).getFileMap().values().stream().findFirst().orElse(null);
        }
        return submit(params, file, user);
    }

    BaseTaskManage submit(Map<String, Object> params, MultipartFile file, SysUser user) throws IOException {
        // Copies the caller's map so the removals below don't touch it; the token is dropped so it
        // never lands in the stored params.
        JSONObject p = new JSONObject(new HashMap<>(params));
        p.remove("token");
        JSONArray blocks = p.getJSONArray("blocks");
        // A task needs blocks from somewhere: an uploaded file, or a non-empty blocks array.
        if (file == null && (blocks == null || blocks.isEmpty())) {
            throw new IllegalArgumentException("没有图斑：请上传图斑文件或给出 blocks");
        }
        // fastjson's getJSONArray also parses a JSON string, so this stores blocks in array form,
        // or null when a file supplies them.
        p.put("blocks", blocks);
        BaseTaskManage t = new BaseTaskManage();
        // type, name and serviceName are removed so the stored params hold only analysis
        // parameters and blocks; the name falls back to the type.
        t.setType(StringUtils.defaultIfBlank(Objects.toString(p.remove("type"), null), "fxfw"));
        t.setName(StringUtils.defaultIfBlank(Objects.toString(p.remove("name"), null), t.getType()));
        t.setServiceName(StringUtils.defaultIfBlank(Objects.toString(p.remove("serviceName"), null), defaultService));
        if (file != null) {
            t.setFileName(FilenameUtils.getName(file.getOriginalFilename()));
            t.setFilePath(fileUploadUtil.upload(file));
        }
        t.setParams(p.toJSONString());
        t.setState(WAITING);
        t.setCreateTime(new Date());
        // With no user, as from createYzfx, the task has no owner, so only administrators see it
        // in queryPage.
        if (user != null) {
            t.setUserId(user.getId());
            t.setUserName(StringUtils.defaultIfBlank(user.getAlisname(), user.getUsername()));
        }
        // Saved as waiting; runTasks later claims and sends it.
        return taskRepository.save(t);
    }

    /** 任务分页（page 自 1 起，默认按创建时间倒序）；管理员看全部，其他用户看自己建的 */
    public Page<BaseTaskManage> queryPage(String filter, String sort, int page, int size, SysUser user) {
        if (user == null) {
            throw new IllegalArgumentException("无效token或token已过期");
        }
        Specification<BaseTaskManage> spec = FilterParamParser.toSpecification(filter);
        // Users without the 管理员 role, including those whose roles list is null, are restricted to
        // tasks whose userId is their own.
        if (user.getRoles() == null || user.getRoles().stream().noneMatch(r -> "管理员".equals(r.getRolename()))) {
            spec = spec.and((root, query, cb) -> cb.equal(root.get("userId"), user.getId()));
        }
        Sort order = FilterParamParser.toSort(sort, BaseTaskManage.class);
        // Pages are 1-based on input: page 1 maps to index 0, and 0 or negative also maps to 0.
        // With no sort given, the newest tasks come first.
        return taskRepository.findAll(spec, PageRequest.of(Math.max(page - 1, 0), size, order.isSorted() ? order : Sort.by(Sort.Order.desc("createTime"))));
    }

    /** 任务详情，带参数 params 与结果 result（JSON） */
    public Map<String, Object> queryInfo(String id) {
        BaseTaskManage t = find(id);
        JSONObject info = (JSONObject) JSON.toJSON(t);
        // Server-side file paths are kept out of the response.
        info.remove("filePath");
        info.remove("resultPath");
        // params and result are stored as JSON text and parsed back so the caller gets structured
        // values.
        info.put("params", JSON.parse(t.getParams()));
        info.put("result", t.getResult() == null ? null : JSON.parse(t.getResult()));
        return info;
    }

    /** 下载任务的结果文件；任务不存在或尚无结果时答失败的 JSON */
    public void downloadByTaskId(HttpServletResponse response, String taskId) {
        download(response, taskId, null, "结果.xlsx");
    }

    /** 下载任务目录（project.uploadDir/task/任务id）下的文件 name（null 为结果文件），下载名为任务名 + suffix；任务不存在或尚无该文件时答失败的 JSON */
    public void download(HttpServletResponse response, String taskId, String name, String suffix) {
        try {
            BaseTaskManage t = find(taskId);
            // With no name, the path is the stored resultPath; otherwise it points into the task
            // directory. Either way it is relative to uploadDir.
            String path = name == null ? t.getResultPath() : taskPath(t.getId(), name);
            if (path == null || !new File(uploadDir, path).isFile()) {
                throw new IllegalArgumentException("任务尚无结果文件，状态：" + t.getState());
            }
            // The media type is resolved from the suffix's extension, so "结果.xlsx" yields the
            // spreadsheet type.
            response.setContentType(MediaTypeFactory.getMediaType(suffix).orElse(MediaType.APPLICATION_OCTET_STREAM) + ";charset=UTF-8");
            // RFC 5987 filename encoding. URLEncoder turns a space into "+", which is rewritten to
            // "%20" so a task named "a b" downloads as "a b结果.xlsx".
            response.setHeader("Content-Disposition", "attachment;filename*=UTF-8''"
                    + URLEncoder.encode(t.getName() + suffix, StandardCharsets.UTF_8).replace("+", "%20"));
            Files.copy(new File(uploadDir, path).toPath(), response.getOutputStream());
        } catch (IllegalArgumentException | IOException e) {
            try {
                response.setContentType("application/json;charset=UTF-8");
                response.getWriter().write(JSON.toJSONString(BaseResponse.buildFailureResponse(e)));
            } catch (IOException io) {
                throw new UncheckedIOException(io);
            }
        }
    }

    /** 任务目录下文件的相对路径（相对 project.uploadDir） */
    public static String taskPath(String taskId, String name) {
        // For example, taskPath("42", "result.xlsx") gives "/task/42/result.xlsx".
        return "/task/" + taskId + "/" + name;
    }

    /** 任务目录下的文件（目录随之建好） */
    public File taskFile(String taskId, String name) {
        File file = new File(uploadDir, taskPath(taskId, name));
        // Creates the task directory so callers can open the file for writing at once.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * 由本程序执行的任务（如导入）：上传的文件存下后建任务，即为执行中（不送分析服务），work 在线程池中执行，
     * 把结果（result、resultPath）写到所给的任务上；work 正常返回则任务完成，抛出则任务失败（message 为原因）
     */
    public BaseTaskManage runLocal(String type, JSONObject params, MultipartFile file, SysUser user, Consumer<BaseTaskManage> work) throws IOException {
        BaseTaskManage t = new BaseTaskManage();
        t.setType(type);
        t.setName(FilenameUtils.getBaseName(file.getOriginalFilename()));
        t.setFileName(FilenameUtils.getName(file.getOriginalFilename()));
        t.setFilePath(fileUploadUtil.upload(file));
        t.setParams(params.toJSONString());
        // Starts as running with no swapId. runTasks only sends waiting tasks and only polls tasks
        // that have a swapId, so it never touches this one.
        t.setState(RUNNING);
        t.setCreateTime(new Date());
        t.setStartTime(t.getCreateTime());
        t.setUserId(user.getId());
        t.setUserName(StringUtils.defaultIfBlank(user.getAlisname(), user.getUsername()));
        BaseTaskManage saved = taskRepository.save(t);
        // work runs on the pool after the save. It must set result and resultPath on the same
        // saved object, because end reads them from it.
        executor.execute(() -> {
            try {
                work.accept(saved);
                end(saved.getId(), DONE, saved.getResult(), saved.getResultPath(), null, null);
            } catch (RuntimeException e) {
                log.warn("任务 {}：{}", saved.getId(), e.toString());
                end(saved.getId(), FAILED, null, null, e.getMessage(), null);
            }
        });
        return saved;
    }

    /** 分析服务报任务 taskId（其任务号 swapId）完成 */
    public void callBack(String swapId, String taskId) {
        report(taskId, swapId);
    }

    /** 分析服务报业务 businessId（即任务 id）的任务（其任务号 uniqueTaskId）完成 */
    public void callBack2(String businessId, String uniqueTaskId) {
        report(businessId, uniqueTaskId);
    }

    /** 启动定时任务（只起一次）：固定间隔执行 runTasks */
    public synchronized void startTasks() {
        // Repeated calls keep the single existing scheduler.
        if (scheduler != null) {
            return;
        }
        scheduler = new ThreadPoolTaskScheduler();
        scheduler.setThreadNamePrefix("zbph-task-");
        scheduler.initialize();
        // The first run comes delaySeconds after the start. After that, each run begins
        // delaySeconds after the previous one ends, so runs never overlap.
        scheduler.scheduleWithFixedDelay(this::runTasks, Instant.now().plusSeconds(delaySeconds), Duration.ofSeconds(delaySeconds));
    }

    @PreDestroy
    public synchronized void stopTasks() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /** 送出等待的任务，向分析服务取执行中任务的结果 */
    void runTasks() {
        try {
            // Takes at most 20 waiting tasks per run, oldest first.
            for (BaseTaskManage t : taskRepository.findTop20ByStateOrderByCreateTimeAsc(WAITING)) {
                // A task is sent only when claim returns 1; any other count skips it.
                if (taskRepository.claim(t.getId(), new Date()) == 1) {
                    send(t);
                }
            }
            // Polls at most 20 running tasks, oldest first. Tasks without a swapId, such as local
            // tasks, are skipped.
            for (BaseTaskManage t : taskRepository.findTop20ByStateOrderByCreateTimeAsc(RUNNING)) {
                if (t.getSwapId() != null) {
                    pickUp(t, t.getSwapId());
                }
            }
        } catch (RuntimeException e) {
            log.warn("任务调度：{}", e.toString());
        }
    }

    private BaseTaskManage find(String id) {
        // A null id becomes an empty string, so the lookup ends in the 任务不存在 error.
        return taskRepository.findById(StringUtils.defaultString(id)).orElseThrow(() -> new IllegalArgumentException("任务不存在：" + id));
    }

    private void send(BaseTaskManage t) {
        // The linked projects are marked running before the request goes out. If the request
        // fails, end sets them to failed.
        inTransaction(() -> verifyState(t.getId(), BaseTaskManage.STATES.indexOf(RUNNING), null, Collections.emptyList()));
        try {
            JSONObject p = JSON.parseObject(t.getParams());
            // blocks are sent at the top level of the body, not inside params.
            Object blocks = p.remove("blocks");
            JSONObject body = new JSONObject(true);
            body.put("serviceName", t.getServiceName());
            body.put("businessId", t.getId());
            body.put("params", p);
            // Tasks created from an uploaded file have no blocks in their params, so these are
            // read from the file.
            body.put("blocks", blocks != null ? blocks : readBlocks(t));
            // Points the callback at callBack2.do for yzfx tasks and at callBack.do otherwise; the
            // literal {id} stays in the URL as sent.
            body.put("callback", systemPath + (DataVerifyTaskService.TYPE.equals(t.getType())
                    ? "/zbph/task/callBack2.do?businessId=" + t.getId() + "&uniqueTaskId={id}"
                    : "/zbph/task/callBack.do?taskId=" + t.getId() + "&swapId={id}"));
            JSONObject answer = call(HttpRequest.post(fxfwUrl + "/task").body(body.toJSONString(), "application/json"));
            // The service's taskId becomes the swapId. Polling uses it, and callbacks are matched
            // against it.
            taskRepository.updateSwapId(t.getId(), answer.getJSONObject("data").getString("taskId"));
        } catch (Exception e) {
            end(t.getId(), FAILED, null, null, "送分析服务失败：" + e.getMessage(), null);
        }
    }

    /** 上传文件中的图形：编号为次序，名称取 地块名称 或 DKMC（不分大小写） */
    private JSONArray readBlocks(BaseTaskManage t) throws Exception {
        JSONArray blocks = new JSONArray();
        for (Object o : GraphicAnalysisService.readRows(new File(uploadDir, t.getFilePath()))) {
            Map<String, Object> row = (Map<String, Object>) o;
            JSONObject b = new JSONObject(true);
            // Ids are 1-based positions in file order, for example "1", "2" and "3" for three
            // shapes.
            b.put("id", String.valueOf(blocks.size() + 1));
            // 地块名称 wins when that key is present, even with a null value; otherwise the first key
            // equal to DKMC in any case is used.
            b.put("name", row.getOrDefault("地块名称", row.entrySet().stream().filter(e -> "DKMC".equalsIgnoreCase(e.getKey()))
                    .map(Map.Entry::getValue).findFirst().orElse(null)));
            b.put("wkt", row.get("wkt"));
            blocks.add(b);
        }
        return blocks;
    }

    private void report(String taskId, String serviceId) {
        BaseTaskManage t = taskId == null ? null : taskRepository.findById(taskId).orElse(null);
        // Ignores callbacks for unknown or non-running tasks, or whose number differs from a
        // stored swapId. A null swapId is accepted because the callback may arrive before
        // updateSwapId has run.
        if (t == null || serviceId == null || !RUNNING.equals(t.getState()) || (t.getSwapId() != null && !t.getSwapId().equals(serviceId))) {
            log.warn("回调不对应执行中的任务：taskId={}, 分析服务任务号={}", taskId, serviceId);
            return;
        }
        try {
            // A connection failure is only logged, and the task stays running for the scheduled
            // poll.
            pickUp(t, serviceId);
        } catch (RuntimeException e) {
            log.warn("取任务 {} 的结果：{}", taskId, e.toString());
        }
    }

    /** 向分析服务取结果：完成则存结果，失败或分析服务不认此任务则任务失败，执行中则不动；连不上分析服务时抛出 */
    private void pickUp(BaseTaskManage t, String serviceId) {
        JSONObject data;
        try {
            // The swapId is URL-encoded as a query value. call throws IllegalStateException when
            // the answer's status isn't SUCCESS.
            data = call(HttpRequest.get(fxfwUrl + "/task/result?taskId=" + URLEncoder.encode(serviceId, StandardCharsets.UTF_8))).getJSONObject("data");
        } catch (IllegalStateException e) {
            // A rejecting answer fails the task. Other exceptions, such as connection errors, are
            // not caught here.
            end(t.getId(), FAILED, null, null, "分析服务：" + e.getMessage(), null);
            return;
        }
        // Any state other than failed or done leaves the task running for the next poll.
        if (FAILED.equals(data.getString("state"))) {
            end(t.getId(), FAILED, null, null, "分析服务：" + data.getString("message"), null);
        } else if (DONE.equals(data.getString("state"))) {
            done(t, data.getJSONObject("result"));
        }
    }

    /**
     * 存结果：给图斑配上申报面积（任务参数中图斑的 area），算出的面积与之相差超过 project.fxfw.areaTolerance（相对）的
     * 记入 ruleErrors；规则核验状态 1 通过、2 不通过；图斑面积表写成结果文件
     */
    private void done(BaseTaskManage t, JSONObject result) {
        Map<String, Double> declared = new HashMap<>();
        // Declared areas come from the task's own params, keyed by block id. Blocks without area,
        // including those read from files, are never checked.
        JSONArray blocks = JSON.parseObject(t.getParams()).getJSONArray("blocks");
        for (int i = 0; blocks != null && i < blocks.size(); i++) {
            if (blocks.getJSONObject(i).getDouble("area") != null) {
                declared.put(blocks.getJSONObject(i).getString("id"), blocks.getJSONObject(i).getDouble("area"));
            }
        }
        JSONArray rows = result.getJSONArray("blocks");
        JSONArray errors = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Double area = declared.get(row.getString("id"));
            row.put("declaredArea", area);
            // The check is relative. With a declared area of 1000 and a tolerance of 0.01, the
            // limit is 10, so a computed 1012 differs by 12 and is recorded as an error, while
            // 1008 is not.
            if (area != null && Math.abs(row.getDoubleValue("area") - area) > areaTolerance * area) {
                errors.add(row);
            }
        }
        result.put("ruleErrors", errors);
        String path = taskPath(t.getId(), "result.xlsx");
        // Writes the sheet from the result rows, which now include declaredArea.
        try (OutputStream out = Files.newOutputStream(taskFile(t.getId(), "result.xlsx").toPath())) {
            fileService.writeExcel(out, "结果", (List) rows, RESULT_TITLES, RESULT_FIELDS);
        } catch (IOException e) {
            // A write failure still stores the result text, but the task ends as failed with no
            // result file and no rule status.
            end(t.getId(), FAILED, result.toJSONString(), null, "写结果文件失败：" + e.getMessage(), null);
            return;
        }
        // Rule status is 1 when no block broke the tolerance and 2 otherwise.
        end(t.getId(), DONE, result.toJSONString(), path, null, errors.isEmpty() ? 1 : 2);
    }

    /** 执行中的任务结束，同时更新以它核验的项目的状态 */
    private void end(String id, String state, String result, String resultPath, String message, Integer ruleStatus) {
        inTransaction(() -> {
            // Project states are updated only when finish returns 1. The message is cut to at most
            // 2000 characters.
            if (taskRepository.finish(id, state, result, resultPath, StringUtils.abbreviate(message, 2000), new Date()) == 1) {
                // Error ids are read back from the stored result's ruleErrors, and only when a
                // rule status was given; failures pass an empty list.
                List<String> errorIds = ruleStatus == null ? Collections.emptyList() : JSON.parseObject(result).getJSONArray("ruleErrors")
                        .stream().map(e -> ((JSONObject) e).getString("id")).collect(Collectors.toList());
                verifyState(id, BaseTaskManage.STATES.indexOf(state), ruleStatus, errorIds);
            }
        });
    }

    /** 以任务核验的各项目：状态随任务；规则核验状态为其自己图斑（任务参数中 pid 为该项目的）的结果，有面积不符的为 2，否则为 1 */
    private void verifyState(String taskId, int status, Integer ruleStatus, List<String> ruleErrorIds) {
        Set<String> failed = new HashSet<>();
        // Collects the pid of each task block whose id is among the error ids; these are the
        // projects that fail the rule check.
        if (!ruleErrorIds.isEmpty()) {
            JSON.parseObject(taskRepository.findById(taskId).get().getParams()).getJSONArray("blocks").stream().map(b -> (JSONObject) b)
                    .filter(b -> ruleErrorIds.contains(b.getString("id"))).forEach(b -> failed.add(b.getString("pid")));
        }
        // Each VerifyTask linked to this task takes the task state's index as its status.
        verifyTaskDao.findAll((r, q, cb) -> cb.equal(r.get("taskId"), taskId)).forEach(v -> {
            v.setStatus(status);
            // A null ruleStatus stays null. Otherwise a project gets 2 when one of its blocks
            // failed, else 1.
            v.setRuleStatus(ruleStatus == null ? null : failed.contains(v.getPid()) ? 2 : 1);
            verifyTaskDao.save(v);
        });
        // Published inside the caller's transaction, after the VerifyTask rows are saved.
        eventPublisher.publishEvent(new DataVerifyTaskService.StateChanged(taskId, status, ruleStatus, ruleErrorIds));
    }

    private void inTransaction(Runnable work) {
        // A fresh template on each call, so every end or send state update commits on its own.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> work.run());
    }

    /** 调分析服务，答其 JSON；答的 status 不是 SUCCESS 时抛 IllegalStateException（带其 message） */
    private JSONObject call(HttpRequest request) {
        // Waits at most 10000 ms and parses the response body as JSON.
        JSONObject answer = JSON.parseObject(request.timeout(10000).execute().body());
        if (!BaseResponse.SUCCESS.equals(answer.getString("status"))) {
            throw new IllegalStateException(answer.getString("message"));
        }
        return answer;
    }
}
