/*
 * Drives Activiti approval flows for metadata-managed business tables and mirrors their progress
 * into table rows through ModelManageService. Starting takes a comma-separated list of business
 * keys and creates one instance per key. The first task of each instance is claimed and completed
 * at once as the caller, and the row gets its process id and a check state. Later steps complete
 * every task of the listed instances using a single keyWF/valueWF variable. Each step writes the
 * completed task's definition key into f_check_state, optionally merged with JSON business fields.
 * Query methods turn task names into process-id filters for paged table searches, and admin
 * helpers list or delete definitions, instances and task history.
 */
package com.garralin.acti.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.SysRoleService;
import com.garralin.onemap.core.support.JsonUtils;
import com.garralin.onemap.stxf.service.GdbhService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkflowService {
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private ModelManageService modelManageService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private ProcessEngine processEngine;
    @Autowired
    HistoryService historyService;
    @Autowired
    private SysRoleService roleService;
    /**
     * Used only in doBusinessTask, for the review case on the fhk project table.
     */
    @Autowired
    private GdbhService gdbhService;

    /**
     * Starts one instance per comma-separated business key and completes its first task as userId,
     * returning the new instance ids in key order. Unlike startProcessInstanceByKey, it writes
     * f_process_id through updateModel and merges businessParam into the check-state update.
     */
    @Transactional
    public List<String> startProcess(String processKey, String businessKey, String tableName, String businessParam, String userId) throws Exception {
        List<String> result = new ArrayList<>();
        // This runs before the key check, so an unknown processKey fails with the unknown-type
        // exception even when businessKey is empty. The same map is reused for every instance.
        Map<String, Object> variables = getVariables(processKey);
        // Null and empty both throw. A value of "," passes, but split drops trailing empty
        // strings, so it yields zero keys and an empty result list.
        if (StringUtils.isAnyEmpty(businessKey)) {
            throw new Exception("流程必填字段为空");
        }
        String[] bkArr = businessKey.split(",");
        for (int i = 0; i < bkArr.length; i++) {
            String bk = bkArr[i];
            ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(processKey, variables);
            // The business key is attached only after the instance has started.
            runtimeService.updateBusinessKey(processInstance.getId(), bk);
            if (StringUtils.isNotBlank(tableName)) {
                Map<String, Object> update = new HashMap<>();
                update.put("f_id", bk);
                update.put("f_process_id", processInstance.getId());
                modelManageService.updateModel(update, tableName);
            }
            // singleResult expects at most one active task right after start; a definition whose
            // first step forks into parallel tasks makes the engine throw here.
            Task task = taskService.createTaskQuery().processInstanceId(processInstance.getId()).active().singleResult();
            JSONObject busObj = null;
            // An array is indexed by key position: keys "a,b" with a two-element array pair
            // element 1 with "b", and an array shorter than the key list throws on getJSONObject.
            // A single object applies to every key.
            if (StringUtils.isNotBlank(businessParam)) {
                Object jsobj = JSONObject.parse(businessParam);
                if (jsobj instanceof JSONArray) {
                    JSONArray jsonArray = JSONArray.parseArray(businessParam);
                    busObj = jsonArray.getJSONObject(i);
                } else if (jsobj instanceof JSONObject) {
                    busObj = JSONObject.parseObject(businessParam);
                }
            }
            // Completes with null variables, so nothing is set for a following gateway; the row's
            // f_check_state becomes this task's definition key unless busObj carries its own.
            claimThenComplete(tableName, task, userId, null, busObj);
            result.add(processInstance.getId());
        }
        return result;
    }

    /**
     * Uses the same start-and-complete loop, but the row goes through updateProcessId with flag 1
     * and the caller's state, and no JSON fields are merged. businessKey is not checked: "" splits
     * into one empty key, so one instance starts with an empty business key.
     */
    @Transactional
    public List<String> startProcessInstanceByKey(String processKey, String businessKey,Integer state,String tableName, String userId) throws Exception {
        List<String> list = new ArrayList<>();
        Map<String, Object> variables = getVariables(processKey);
        for (String bk : businessKey.split(",")) {
            list.add(startProcessInstance(bk, processKey, userId, tableName, variables,state));
        }
        return list;
    }

    /**
     * 节点中间不存在并行时使用
     *
     * @param ids           流程id集合，逗号分隔
     * @param keyWF         流程节点条件key
     * @param valueWF       流程节点条件value
     * @param tableName     业务表
     * @param businessParam 业务表参数json：{f_id:'',xxx:''}
     * @param userId        操作人id
     * @return 节点key集合，逗号分隔
     */
    @Transactional
    public String claimThenComplete(String ids, String keyWF, String valueWF, String tableName, String businessParam,String otherBusinessParam, String userId) throws Exception {
        // The returned keys are those of the tasks just completed, in id order and then task
        // order. For ids "7,9" whose single tasks sit at nodes p1 and p2, the result is "p1,p2".
        List<String> cmpKeys = doBusinessTask(ids, businessParam, tableName, keyWF, valueWF, userId);
        // The extra table writes run once per call, after every listed task has been completed.
        if (StringUtils.isNotBlank(otherBusinessParam)) {
            doOtherBusiness(otherBusinessParam, userId);
        }
        return StringUtils.join(cmpKeys, ",");
    }

    /**
     * Deletes every running instance that carries this business key, then resets the row through
     * updateProcessId with a null id and flag 0, the counterpart of flag 1 used at start. The row
     * reset also runs when no instance was found.
     */
    public void deleteProcessInstance(String businessKey, String tableName,Integer state) {
        List<ProcessInstance> processInstances =
                runtimeService.createProcessInstanceQuery().processInstanceBusinessKey(businessKey).includeProcessVariables().list();
        if (processInstances != null && processInstances.size() > 0) {
            for (ProcessInstance processInstance : processInstances) {
                String processId = processInstance.getId();
                runtimeService.deleteProcessInstance(processId, "用户撤销");//删除流程实例
            }
        }
        if (StringUtils.isNotBlank(tableName)) {
            modelManageService.updateProcessId(tableName, businessKey, null, 0,state);
        }
    }

    /**
     * Completes every task of each listed instance with one shared variable map and records each
     * completion via updateBusState. Unlike the public claimThenComplete, it takes no JSON,
     * returns nothing and has no empty-ids check.
     */
    @Transactional
    public void claimAndComplete(String ids, String keyWF, String valueWF, String tableName, String userId) {
        Map<String, Object> variables = new HashMap<>();
        // A blank keyWF leaves the map empty, so the completion sets no variable; valueWF is
        // always stored as a String.
        if (StringUtils.isNotBlank(keyWF)) {
            variables.put(keyWF, valueWF);
        }
        for (String id : ids.split(",")) {
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(id).list();
            for (Task task : tasks) {
                claimComplete(tableName, task, userId, variables);
            }
        }
    }

    /**
     * Looks up the instance before completing, because completing its last task ends the instance
     * and the runtime query would then return null. Returns the definition key of the node just
     * completed, not of the next one. Claiming a task already held by another user makes Activiti
     * throw.
     */
    private String claimThenComplete(String tableName, Task task, String userId, Map<String, Object> variables, JSONObject businessParam) {
        ProcessInstance instance = runtimeService.createProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).singleResult();
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), variables);
        if (Strings.isNotEmpty(tableName) && (instance != null)) {
            updateBusiness(tableName, task, instance, businessParam);
        }
        return task.getTaskDefinitionKey();
    }

    /**
     * 流程任务
     *
     * @param nodeName    节点名，逗号分隔
     * @param filterParam 附加查询条件
     * @param tableName   业务表名
     * @param groupCode   业务组id
     */
    public Page<Map<String, Object>> findPages(String nodeName, String filterParam, String tableName, String groupCode, String sortParam, int rows, int page, String userId) {
        // Tasks are matched by name across all users, not by assignee, and the where clause shows
        // rows of any of those instances plus every row of userId. Example: tasks in instances 11
        // and 12 for user u1 give " and (f_process_id in ('11','12') OR (f_user_id = 'u1'))". With
        // no matching task, only u1's rows without an instance remain.
        List<String> nameList = new ArrayList<>();
        for (String name : nodeName.split(",")) {
            nameList.add(name);
        }
        // An instance with several matching tasks is added once per task; the repeats only
        // duplicate values in the IN list.
        List<Task> tasks = taskService.createTaskQuery().taskNameIn(nameList).list();
        List<String> processIds = new ArrayList<>();
        for (Task task : tasks) {
            processIds.add(task.getProcessInstanceId());
        }
        // 转义单引号，防止拼接SQL注入
        String safeUserId = StringUtils.replace(userId, "'", "''");
        String where = " and (f_process_id is null AND f_user_id = '" + safeUserId + "')";
        if (tasks != null && tasks.size() > 0) {
            where = " and (f_process_id in ('" + StringUtils.join(processIds, "','") + "') OR (f_user_id = '" + safeUserId + "'))";
        }
        return modelManageService.findPageList(tableName, groupCode, where,
                ModelManageService.requestFilter(filterParam), modelManageService.requestOrder(tableName, sortParam), rows, page);
    }

    /**
     * Checks the roles already loaded on the user first, and asks the role service only when none
     * of them is named 管理员. The result is never null.
     */
    public Boolean isAdmin(SysUser user) {
        Set<SimpleRole> simpleRoles = user.getRoles();
        if (simpleRoles != null && simpleRoles.size() > 0) {
            SimpleRole role = simpleRoles.stream().filter(item -> "管理员".equals(item.getRolename())).findAny().orElse(null);
            if (role != null) {
                return true;
            }
        }
        List<SysRole> roles = roleService.findRoleByUserId(user.getId());
        for (SysRole role : roles) {
            if ("管理员".equals(role.getRolename())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared worker for the public claimThenComplete. It validates ids, builds one variable map
     * reused for all tasks, and completes every task of each instance in order, collecting their
     * definition keys.
     */
    private List<String> doBusinessTask(String ids, String businessParam, String tableName, String keyWF, String valueWF, String userId) throws Exception {
        if (StringUtils.isEmpty(ids)) {
            throw new Exception("{ids}流程id字段不能为空");
        }
        List<String> cmpKeys = new ArrayList<>();
        Map<String, Object> variables = new HashMap<>();
        if (StringUtils.isNotBlank(keyWF)) {
            variables.put(keyWF, valueWF);
        }
        // i is the instance's position in ids. An array businessParam therefore pairs element i
        // with instance i, and parallel tasks of one instance all receive the same element.
        String[] idArr = ids.split(",");
        for (int i = 0; i < idArr.length; i++) {
            String id = idArr[i];
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(id).list();
            for (Task task : tasks) {
                JSONObject busObj = null;
                if (StringUtils.isNotBlank(businessParam)) {
                    Object jsobj = JSONObject.parse(businessParam);
                    if (jsobj instanceof JSONArray) {
                        JSONArray jsonArray = JSONArray.parseArray(businessParam);
                        busObj = jsonArray.getJSONObject(i);
                    } else if (jsobj instanceof JSONObject) {
                        busObj = JSONObject.parseObject(businessParam);
                    }
                }

                String key = claimThenComplete(tableName, task, userId, variables, busObj);
                cmpKeys.add(key);
                //项目管理流程定制：复核成功，项目入到总表
                if ("tb_project_gdbh_cbbcgd_fhk".equals(tableName) && "check".equalsIgnoreCase(keyWF) && "1".equalsIgnoreCase(valueWF)) {
                    // Runs after each completed task of a matching instance, so an instance with
                    // two tasks triggers it twice. f_id is read from busObj, so this table needs
                    // businessParam supplied.
                    gdbhService.saveFHK2ZBK(busObj.getString("f_id"), userId, "+", "复核项目入库", null);
                }
            }
        }
        return cmpKeys;
    }

    /**
     * Builds the row update from every businessParam entry, then sets f_id and f_check_state last
     * so they override the copies. Example: {f_id:'A', f_note:'x'} for task p2 of an instance
     * keyed B updates row A with f_note x and f_check_state p2. Returns true or throws.
     */
    private Boolean updateBusiness(String tableName, Task task, ProcessInstance instance, JSONObject businessParam) {
        String busKey = instance.getBusinessKey();
        String defKey = task.getTaskDefinitionKey();
        try {
            Map<String, Object> modelObj = new HashMap<>();
            if (businessParam != null) {
                for (Map.Entry entry : businessParam.entrySet()) {
                    modelObj.put(entry.getKey().toString(), entry.getValue());
                }
                // A non-blank f_id in the parameter redirects the update away from the instance's
                // business key.
                if (StringUtils.isNotBlank(businessParam.getString("f_id"))) {
                    busKey = businessParam.getString("f_id");
                }
                if (StringUtils.isNotBlank(businessParam.getString("f_check_state"))) {
                    defKey = businessParam.getString("f_check_state");
                }
            }
            modelObj.put("f_check_state", defKey);
            modelObj.put("f_id", busKey);
            modelManageService.updateModel(modelObj, tableName);
            return true;
        } catch (Exception e) {
            // Logging and rethrowing keeps the failure visible to the caller, so the surrounding
            // transaction sees it.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Each item names its own tableName and a data object; mode "add" inserts through saveModel,
     * and any other or missing mode updates. JSON that is neither an object nor an array is
     * ignored.
     */
    private void doOtherBusiness(String otherBusinessParam, String userId) throws Exception {
        Object jsobj = JSONObject.parse(otherBusinessParam);
        if (jsobj instanceof JSONArray) {
            JSONArray jsonArray = JSONArray.parseArray(otherBusinessParam);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject param = jsonArray.getJSONObject(i);
                String tableName = param.getString("tableName");
                Map<String, Object> data = JsonUtils.jsonToMap(param.getJSONObject("data"));
                if (StringUtils.isNotBlank(param.getString("mode")) && "add".equals(param.getString("mode"))) {
                    modelManageService.saveModel(data, tableName, userId, false);
                } else {
                    modelManageService.updateModel(data, tableName);
                }
            }
        } else if (jsobj instanceof JSONObject) {
            JSONObject param = JSONObject.parseObject(otherBusinessParam);
            String tableName = param.getString("tableName");
            Map<String, Object> data = JsonUtils.jsonToMap(param.getJSONObject("data"));
            if (StringUtils.isNotBlank(param.getString("mode")) && "add".equals(param.getString("mode"))) {
                modelManageService.saveModel(data, tableName, userId, false);
            } else {
                modelManageService.updateModel(data, tableName);
            }
        }
    }

    /**
     * Starts one instance, stamps its business key and the row (flag 1 plus the caller's state),
     * then completes the single active first task with no variables. Returns the instance id.
     */
    private String startProcessInstance(String businessKey, String key, String userId, String tableName, Map<String, Object> variables,Integer state) {
        ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(key, variables);
        runtimeService.updateBusinessKey(processInstance.getId(), businessKey);
        if (StringUtils.isNotBlank(tableName)) {
            modelManageService.updateProcessId(tableName, businessKey, processInstance.getId(), 1,state);
        }
        Task task = taskService.createTaskQuery().processInstanceId(processInstance.getId()).active().singleResult();
        claimComplete(tableName, task, userId, null);
        return processInstance.getId();
    }

    /**
     * The table update follows completion, so updateBusState reads an instance that may already
     * have finished.
     */
    private void claimComplete(String tableName, Task task, String userId, Map<String, Object> variables) {
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), variables);
        if (Strings.isNotEmpty(tableName)) {
            updateBusState(tableName, task);
        }
    }

    /**
     * Writes only f_check_state (the completed task's definition key) and f_id; any update failure
     * is logged and rethrown.
     */
    private boolean updateBusState(String tableName, Task task) {
        ProcessInstance instance = runtimeService.createProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).singleResult();
        // 完成的是结束流程的任务时实例已不在运行中，业务键取自历史
        String busKey = instance != null ? instance.getBusinessKey() : historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(task.getProcessInstanceId()).singleResult().getBusinessKey();
        String defKey = task.getTaskDefinitionKey();
        Map<String, Object> modelObj = new HashMap<>();
        modelObj.put("f_check_state", defKey);
        modelObj.put("f_id", busKey);
        try {
            modelManageService.updateModel(modelObj, tableName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns start variables per process key, each preset to null. myProcess_jhk starts with
     * none. Any other key, including myProcess_rcjg, throws, and a null key throws
     * NullPointerException from the string switch.
     */
    private Map<String, Object> getVariables(String key) throws Exception {
        Map<String, Object> variables = new HashMap<>();
        switch (key) {
            case "myProcess_jhk":
                break;
            case "myProcess_fhk":
                variables.put("check", null);
                variables.put("day", null);
                break;
            case "myProcess_zbtr":
                variables.put("check", null);
                variables.put("recheck", null);
                break;
            case "myProcess_zbtc":
                variables.put("check", null);
                variables.put("recheck", null);
                break;
            default:
                throw new Exception("没有该流程类型");
        }
        return variables;
    }

    /**
     * Takes the first role, in the order returned, that is named 管理员 or 作业员. A user holding both
     * gets whichever comes first, and a user with neither gets null.
     */
    private String getNodeNameByRole(SysUser user) {
        List<SysRole> roles = roleService.findRoleByUserId(user.getId());
        String nodeName = null;
        for (SysRole role : roles) {
            if ("管理员".equals(role.getRolename())) {
                nodeName = "计划审核";
                break;
            } else if ("作业员".equals(role.getRolename())) {
                nodeName = "计划申请";
                break;
            }
        }
        return nodeName;
    }

    /**
     * Lists every deployed definition version, sorted by version number ascending across all keys,
     * as maps with descriptive labels. An empty repository gives an empty list.
     */
    public List processDefinition() {
        List<ProcessDefinition> list = processEngine.getRepositoryService()
                .createProcessDefinitionQuery()
                .orderByProcessDefinitionVersion().asc().list();

        List re = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ProcessDefinition processDefinition : list) {
                Map m = new HashMap();
                m.put("流程定义ID", processDefinition.getId());
                m.put("流程定义名称", processDefinition.getName());
                m.put("流程定义的key", processDefinition.getKey());
                m.put("流程定义的版本", processDefinition.getVersion());
                m.put("资源名称bpmn文件", processDefinition.getResourceName());
                m.put("资源名称png文件", processDefinition.getDiagramResourceName());
                m.put("部署对象ID", processDefinition.getDeploymentId());
                re.add(m);
            }
        }
        return re;
    }

    /**
     * Deletes the deployment behind every version of the key with cascade true, which in Activiti
     * also removes their instances and history. Returns one "id___version;" entry per version: two
     * versions give "<id1>___1;<id2>___2;", and an unknown key gives "".
     */
    public String deletebyKey(String key) {
        List<ProcessDefinition> list = processEngine.getRepositoryService()
                .createProcessDefinitionQuery()
                .processDefinitionKey(key).list();

        StringBuffer stringBuffer = new StringBuffer();
        for (ProcessDefinition pd : list) {
            String idandversion = pd.getId() + "___" + pd.getVersion();
            stringBuffer.append(idandversion + ";");
            processEngine.getRepositoryService().deleteDeployment(pd.getDeploymentId(), true);
        }

        return stringBuffer.toString();
    }

    /**
     * Returns running instances of the key, highest instance id first, each with its task history
     * from processHis. Start time is formatted by Date.toLocaleString in the default locale and
     * time zone.
     */
    public List getProcessInstance(String key) {
        List<ProcessInstance> instanceList = runtimeService.createProcessInstanceQuery().processDefinitionKey(key).orderByProcessInstanceId().desc().list();
        List re = new ArrayList<>();
        for (ProcessInstance instance : instanceList) {
            Map<String, Object> m = new HashMap<>();
            String processId = instance.getId();
            m.put("id", processId);
            m.put("parentId", instance.getParentId());
            m.put("businessKey", instance.getBusinessKey());
            m.put("desc", instance.getDescription());
            m.put("name", instance.getName());
            m.put("startTime", instance.getStartTime().toLocaleString());
            m.put("isEnd", instance.isEnded());
            List his = processHis(processId);
            m.put("his", his);
            re.add(m);
        }


        return re;
    }

    /**
     * An empty nodeName returns all running tasks of the definition key; otherwise only tasks
     * whose name is in the comma-separated list are returned.
     */
    public List<Map<String, String>> getProcessTaskByNode(String key, String nodeName) {
        List<Task> tasks;

        if (StringUtils.isEmpty(nodeName)) {
            tasks = taskService.createTaskQuery().processDefinitionKey(key).list();
        } else {
            List<String> nameList = new ArrayList<>();
            for (String name : nodeName.split(",")) {
                nameList.add(name);
            }
            tasks = taskService.createTaskQuery().processDefinitionKey(key).taskNameIn(nameList).list();
        }
        List<Map<String, String>> list = new ArrayList<>();
        tasks.stream().forEach(task -> {
            Map m = new HashMap<>();
            m.put("id", task.getId());
            m.put("nodeName", task.getName());
            m.put("assignee", task.getAssignee());
            m.put("createTime", task.getCreateTime().toLocaleString());
            m.put("processInstanceId", task.getProcessInstanceId());
            m.put("processDefinitionId", task.getProcessDefinitionId());
            // Costs one instance query per task. businessKey is left out of the map when this
            // lookup returns null.
            ProcessInstance instance = runtimeService.createProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).singleResult();
            if (instance != null) {
                String businessKey = instance.getBusinessKey();
                m.put("businessKey", businessKey);
            }
            list.add(m);
        });
        return list;
    }

    /**
     * Returns every historic task of the instance, finished or not, oldest first. Missing times
     * become empty strings, and state depends only on whether an end time exists.
     */
    public List processHis(String processId) {

        List<HistoricTaskInstance> historicTaskInstanceList = historyService
                .createHistoricTaskInstanceQuery()
                .processInstanceId(processId)
                .orderByTaskCreateTime()
                .asc()
                .list();
        List re = new ArrayList();
        for (HistoricTaskInstance historicTaskInstance : historicTaskInstanceList) {
            Map<String, String> m = new HashMap<>();
            String parentId = historicTaskInstance.getParentTaskId();
            String taskId = historicTaskInstance.getId();
            String defKey = historicTaskInstance.getTaskDefinitionKey();
            Date endTime = historicTaskInstance.getEndTime();
            Date startTime = historicTaskInstance.getStartTime();
            String name = historicTaskInstance.getName();
            String desc = historicTaskInstance.getDescription();
            m.put("parentId", parentId);
            m.put("taskId", taskId);
            m.put("defKey", defKey);
            m.put("endTime", endTime == null ? "" : endTime.toLocaleString());
            m.put("startTime", startTime == null ? "" : startTime.toLocaleString());
            m.put("name", name);
            m.put("desc", desc);
            if (endTime != null) {
                m.put("state", "已结束");
            } else {
                m.put("state", "运行中");
            }
            re.add(m);
        }
        return re;
    }

    /**
     * 复核任务查询
     */
    public Page<Map<String, Object>> findFHKTaskPages(String nodeName, String filterParam, String tableName, String groupCode, String sortParam, int rows, int page, String type, String userId) {
        // Types "end" and "pass" filter only on f_check_result (2 and 1) and ignore the task list
        // and the user. Any other non-blank type limits the user's rows to those without an
        // instance. A blank type keeps the broader f_user_id form used by findPages.
        List<String> nameList = new ArrayList<>();
        for (String name : nodeName.split(",")) {
            nameList.add(name);
        }
        List<Task> tasks = taskService.createTaskQuery().taskNameIn(nameList).list();
        List<String> processIds = new ArrayList<>();
        for (Task task : tasks) {
            processIds.add(task.getProcessInstanceId());
        }
        // 转义单引号，防止拼接SQL注入
        String safeUserId = StringUtils.replace(userId, "'", "''");
        String where = "";
        if (StringUtils.isNotBlank(type)) {
            switch (type) {
                case "end":
                    where = " and f_check_result = 2";
                    break;
                case "pass":
                    where = " and f_check_result = 1";
                    break;
                default:
                    where = " and (f_process_id is null AND f_user_id = '" + safeUserId + "')";
                    if (tasks != null && tasks.size() > 0) {
                        where = " and (f_process_id in ('" + StringUtils.join(processIds, "','") + "') OR (f_process_id is null AND f_user_id = '" + safeUserId + "'))";
                    }
            }
        } else {
            where = " and (f_process_id is null AND f_user_id = '" + safeUserId + "')";
            if (tasks != null && tasks.size() > 0) {
                where = " and (f_process_id in ('" + StringUtils.join(processIds, "','") + "') OR ( f_user_id = '" + safeUserId + "'))";
            }
        }
        return modelManageService.findPageList(tableName, groupCode, where,
                ModelManageService.requestFilter(filterParam), modelManageService.requestOrder(tableName, sortParam), rows, page);
    }

    /**
     * 查询方案
     */
    public Page<Map<String, Object>> findJHKTaskPages(String tableName, String groupCode, String filterParam, String sortParam, String step, int rows, int page, SysUser user) {
        // Maps step to a filter on f_check_state: "1" to p1–p4, "2" to p51, "3" to p52, "0" to p0,
        // and "all" to no extra condition. Any other value keeps " and 1=1", which also matches
        // every row.
        String sqlUser = "";
        String sqlToAudit = " and f_check_state in ('p1','p2','p3','p4')";
        String sqlPass = " and f_check_state = 'p51'";
        String sqlStop = " and f_check_state = 'p52'";
        String where = " and 1=1";
        if ("all".equals(step)) {//全部
            where = sqlUser;
        } else if ("1".equals(step)) {//待审核
            where = sqlUser + sqlToAudit;
        } else if ("2".equals(step)) {//已通过
            where = sqlUser + sqlPass;
        } else if ("3".equals(step)) {//已终止
            where = sqlUser + sqlStop;
        } else if ("0".equals(step)) {//草稿
            where = " and f_check_state = 'p0'";
        }
        // The step filter goes in ahead of the conditions parsed from filterParam and the order
        // built from sortParam; rows and page select the slice returned.
        return modelManageService.findPageList(tableName, groupCode, where,
                ModelManageService.requestFilter(filterParam), modelManageService.requestOrder(tableName, sortParam), rows, page);
    }
}
