/*
 * Exposes the workflow features over HTTP under /workflow, backed by the Activiti engine. Each
 * JSON handler either delegates to WorkflowService or calls an engine service directly:
 * RepositoryService for deploying, TaskService for completing and listing tasks, and
 * RuntimeService for deleting by instance id. Handlers that need the caller resolve a SysUser from
 * the request and usually pass its id on. Most handlers catch their own exceptions and report them
 * in the response body as a failure status, sometimes with a message. Grid endpoints return an
 * EasyUIResponse with rows and a total. The only state is the injected services, and no handler
 * depends on another having run first.
 */
package com.garralin.stxf.action.workflow;

import com.garralin.acti.service.WorkflowService;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.web.anno.RequireAuth;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/workflow")
public class WorkflowAction {

	/**
	 * Project service holding the business-side workflow logic; most endpoints only wrap what it
	 * returns.
	 */
	@Resource
	private WorkflowService flowService;
	
	/**
	 * Activiti repository service, used here only by deploy to register a definition from the
	 * classpath.
	 */
	@Autowired
    private RepositoryService  repositoryService;
    /**
     * Activiti runtime service, used only by the path-variable delete to find and remove a running
     * instance by its id.
     */
    @Autowired
    private RuntimeService runtimeService;
    
    /**
     * Activiti task service, used directly by commit and findTasks to complete and list tasks
     * without going through WorkflowService.
     */
    @Autowired
    private TaskService taskService;
    
    /**
     * Deploys exactly one process definition file from the classpath and returns the resulting
     * Deployment as data. The token parameter is accepted but not read.
     */
    @RequestMapping(value = { "/deploy.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse deploy(@RequestParam(name="name", required=false) String name, @RequestParam(name="classpathResource", required=false) String classpathResource,@RequestParam(name="token",required=false)String token) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	// 只部署 processes/ 下的流程定义
    	if (classpathResource == null || !Paths.get(classpathResource).normalize().startsWith("processes")) {
    		return BaseObjectResponse.buildFailureResponse("只能部署processes/下的流程定义");
    	}
    	// The name parameter is optional, so the deployment may be created with a null name; only
    	// the single named resource is added.
    	Deployment deployment = repositoryService.createDeployment()//创建部署
                .name(name)//添加部署名称
                .addClasspathResource(classpathResource)//classpath的资源中取，一次只能加载一个文件
                .deploy();//完成部署
    	baseObjectResponse.setData(deployment);
    	return baseObjectResponse;
    }
    
    /**
     * Starts a process for a definition key and business record, recorded against the logged-in
     * user, and returns the service's list of strings as data. Any exception, including one raised
     * when no user resolves and user.getId() is called, ends in the catch. That sets a FAILURE
     * status but no message.
     */
    @RequireAuth
    @RequestMapping(value = { "/startProcess"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse startProcess(HttpServletRequest request,@RequestParam(name="key") String key,@RequestParam(name="businessKey") String businessKey, 
    		@RequestParam(name="tableName") String tableName,@RequestParam(name="businessParam",required=false)String businessParam) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	List<String> list;
		try {
			SysUser user = SysUserUtil.getSysUser(request);
	    	list = flowService.startProcess(key, businessKey, tableName, businessParam,user.getId());
	    	baseObjectResponse.setData(list);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
		}
    	
    	return baseObjectResponse;
    }
    
    /**
     * Claims and completes the tasks given in ids as the current user. keyWF, valueWF and both
     * business parameters go to the service unchanged, and the service decides their meaning. Its
     * string result becomes data. On failure, the exception message is returned so the client can
     * show the reason.
     */
    @RequestMapping(value = { "/claimThenComplete"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    @RequireAuth
    public BaseResponse claimThenComplete(HttpServletRequest request,@RequestParam(name="ids") String ids,
    		@RequestParam(name="keyWF", required=false) String keyWF, @RequestParam(name="valueWF", required=false) String valueWF, 
    		@RequestParam(name="tableName", required=false) String tableName,@RequestParam(name="businessParam", required=false) String businessParam,
    		@RequestParam(name="otherBusinessParam", required=false) String otherBusinessParam) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	try {
    		SysUser user = SysUserUtil.getSysUser(request);
			String result = flowService.claimThenComplete(ids, keyWF, valueWF, tableName, businessParam,otherBusinessParam,user.getId());
	    	baseObjectResponse.setData(result);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.markFailure();
			baseObjectResponse.setMessage(e.getMessage());
		}
    	return baseObjectResponse;
    }
    
    /**
     * Administrator variant of claimThenComplete. It first requires that a user resolves and that
     * the service confirms admin rights. Otherwise it returns a failure response before any
     * workflow work is done.
     */
    @RequestMapping(value = { "/claimThenCompleteAdmin"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse claimThenCompleteAdmin(HttpServletRequest request,@RequestParam(name="ids") String ids,
    		@RequestParam(name="keyWF", required=false) String keyWF, @RequestParam(name="valueWF", required=false) String valueWF, 
    		@RequestParam(name="tableName", required=false) String tableName,@RequestParam(name="businessParam", required=false) String businessParam,
    		@RequestParam(name="otherBusinessParam", required=false) String otherBusinessParam) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	SysUser user = SysUserUtil.getSysUser(request);
    	if (user == null || !flowService.isAdmin(user)) {
    		return BaseObjectResponse.buildFailureResponse("只有管理员可以操作");
    	}
    	try {
    		// Once the admin check passes, the service receives the fixed id "1" rather than the
    		// admin's own id, so the claimed and completed tasks are attributed to that id.
    		String userId = "1";
			String result = flowService.claimThenComplete(ids, keyWF, valueWF, tableName, businessParam,otherBusinessParam,userId);
	    	baseObjectResponse.setData(result);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.markFailure();
			baseObjectResponse.setMessage(e.getMessage());
		}
    	return baseObjectResponse;
    }
    
    /**
     * Starts an instance by key with null passed as the table name, while the optional state is
     * forwarded as is. The token is required by the mapping but otherwise unused. Failures give a
     * FAILURE status without a message.
     */
    @RequestMapping(value = { "/startProcessInstanceByKey.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse startProcessInstanceByKey(HttpServletRequest request,@RequestParam(name="key") String key,@RequestParam(name="businessKey") String businessKey, @RequestParam(name="token") String token,@RequestParam(name="state",required=false) Integer state) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	List<String> list;
		try {
			SysUser user = SysUserUtil.getSysUser(request);
			list = flowService.startProcessInstanceByKey(key, businessKey, state,null,user.getId());
	    	baseObjectResponse.setData(list);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
		}
    	return baseObjectResponse;
    }
    /**
     * 启动工作流实例（指定业务表）
     * @param key 工作流key
     * @param businessKey 工作流要传入的参数
     */
    @RequireAuth
    @RequestMapping(value = { "/startProcessInstanceByKey2.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse startProcessInstanceByKey2(HttpServletRequest request,@RequestParam(name="key") String key,@RequestParam(name="businessKey") String businessKey, 
    		@RequestParam(name="tableName") String tableName,@RequestParam(name="token") String token,@RequestParam(name="state",required=false) Integer state) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	List<String> list;
		try {
			SysUser user = SysUserUtil.getSysUser(request);
			// Same service method as startProcessInstanceByKey, except that the caller's tableName
			// takes the fourth position instead of null.
			list = flowService.startProcessInstanceByKey(key, businessKey,state,tableName,user.getId());
	    	baseObjectResponse.setData(list);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
		}
    	return baseObjectResponse;
    }
    
    /**
     * Deletes the process instance tied to a business record in the given table. The check is only
     * that some user resolves from the request: a null user yields an unauthorized failure, and
     * otherwise an empty success response without data is returned. Exceptions from the service
     * are not caught here and propagate to Spring.
     */
    @RequireAuth
    @RequestMapping(value = { "/deleteProcess"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse deleteProcessInstance(HttpServletRequest request,@RequestParam String businessKey,@RequestParam String tableName,@RequestParam(name="state",required=false) Integer state){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	SysUser user = SysUserUtil.getSysUser(request);
    	if (user != null) {
    		flowService.deleteProcessInstance(businessKey, tableName,state);
    	} else {
    		return BaseObjectResponse.buildFailureResponse("未授权的操作");
    	}
    	return baseObjectResponse;
    }
    
    /**
     * 提交某个任务
     * @param taskId 任务Id
     */
    @RequireAuth
    @RequestMapping(value = { "/commit.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse commit(HttpServletRequest request,@RequestParam(name="taskId",required=false) String taskId,@RequestParam(name="token",required=false) String token){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
		try {
			// Completes the task directly on the engine, skipping WorkflowService. Success sets
			// empty data. Any exception marks failure and also places the string "FAILURE" in
			// data.
			taskService.complete(taskId);
			baseObjectResponse.setData("");
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.markFailure();
			baseObjectResponse.setData("FAILURE");
		}
    	return baseObjectResponse;
    }
    
    /**
     * Like claimThenComplete but without the extra business parameters and without a result;
     * success returns empty data.
     */
    @RequestMapping(value = { "/claimAndComplete.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    @RequireAuth
    public BaseResponse claimAndComplete(HttpServletRequest request,@RequestParam(name="ids") String ids, @RequestParam(name="keyWF", required=false) String keyWF, @RequestParam(name="valueWF", required=false) String valueWF, 
    		@RequestParam(name="tableName", required=false) String tableName) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	SysUser user= SysUserUtil.getSysUser(request);
    	try {
    		
			// The user is looked up outside the try, but getId() is evaluated here inside it, so a
			// missing user still ends in the catch and returns its exception message.
			flowService.claimAndComplete(ids, keyWF, valueWF, tableName,user.getId());
	    	baseObjectResponse.setData("");
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.markFailure();
			baseObjectResponse.setMessage(e.getMessage());
		}
    	return baseObjectResponse;
    }
    
    /**
     * Lists engine Task objects assigned to the current user or naming the user as a candidate.
     * The list is unpaged and unfiltered by the optional key.
     */
    @RequestMapping(value = { "/findTasks.do"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
    @ResponseBody
    @RequireAuth
    public BaseResponse findTasks(HttpServletRequest request,@RequestParam(name="key",required=false) String key,@RequestParam(name="token",required=false) String token) {
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	try {
    		SysUser user = SysUserUtil.getSysUser(request);
			List<Task> list = taskService
					.createTaskQuery().taskCandidateOrAssigned(user.getId())
					.list();
			baseObjectResponse.setData(list);
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
			baseObjectResponse.setMessage(e.getMessage());
		}
    	
    	return baseObjectResponse;
    }
    
    /**
     * Paged task grid for one table and node. Page defaults to 1 and rows to 10. The response
     * carries the page content as rows and the total element count across all pages.
     */
    @RequireAuth
    @RequestMapping(value = { "/findTaskPages.json"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
    @ResponseBody
    public BaseResponse findPages(
    		HttpServletRequest request,
    		@RequestParam(name = "filterParam", required = false) String filterParam, 
			@RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam, 
			@RequestParam(name = "page", defaultValue = "1") int page,
			@RequestParam(name = "rows", defaultValue = "10") int rows,
			@RequestParam(name="token",required=false) String token,
			@RequestParam(name="groupCode",required=false) String groupCode,
			@RequestParam(name="tableName") String tableName,
			@RequestParam(name="nodeName") String nodeName
			) {
    	EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
		try {
			SysUser user = SysUserUtil.getSysUser(request);
			// The service takes its arguments in a different order from the request: nodeName
			// first, then filter, table, group and sort, then rows before page, and the user id
			// last. Keep both sides aligned when changing either.
			Page<Map<String,Object>> pages = flowService.findPages(nodeName,filterParam,tableName,groupCode, sortParam, rows, page,user.getId());
			response.setRows(pages.getContent());
			response.setTotal(pages.getTotalElements());
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus("FAILURE");
		}
		
		return response;
    }
  
    /**
     * Returns whatever the service lists as process definitions, with no exception handling.
     */
    @RequestMapping(value = { "/processDefinition"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
	public BaseResponse processDefinition(){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	baseObjectResponse.setData(flowService.processDefinition());
    	return baseObjectResponse;
    }
    
    
    /**
     * Deletes definitions by key through the service and returns its result as data; it is exposed
     * on GET.
     */
    @RequestMapping(value = { "/delprocessDefinition/{key}"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
	public BaseResponse deletebyKey(@PathVariable String key){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	baseObjectResponse.setData(flowService.deletebyKey(key));
    	return baseObjectResponse;
    }
    
    @RequestMapping(value = { "/processInstance"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
	public BaseObjectResponse getProcessInstance(@RequestParam(name="key", required=true) String key){
    	// Looks up the process instance for a definition key; any exception yields only a FAILURE
    	// status.
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
		try {
			baseObjectResponse.setData(flowService.getProcessInstance(key));
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
		}
    	return baseObjectResponse;
    }
    
    @RequestMapping(value = { "/tasks"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
	public BaseObjectResponse getProcessTaskByNode(@RequestParam(name="key", required=true) String key, @RequestParam(name="nodeName", required=false) String nodeName){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
		try {
			// nodeName is optional and is passed to the service even when null.
			baseObjectResponse.setData(flowService.getProcessTaskByNode(key, nodeName));
		} catch (Exception e) {
			e.printStackTrace();
			baseObjectResponse.setStatus("FAILURE");
		}
    	return baseObjectResponse;
    }
    
    
    @RequestMapping(value = { "/deleteProcess/{processId}"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse deleteProcessInstance(@PathVariable String processId){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	//根据流程实例id，来查询流程实例，如果流程实例不为null，则删除
    	ProcessInstance processInstance = runtimeService.createProcessInstanceQuery().processInstanceId(processId).singleResult();
        if(processInstance != null){
            runtimeService.deleteProcessInstance(processId, "用户撤销");
            baseObjectResponse.setMessage("已删除");
        }else{
        	baseObjectResponse.markFailure();
        	baseObjectResponse.setMessage("流程不存在");
        }

    	return baseObjectResponse;
    	
    }
    
    @RequestMapping(value = { "/processHis/{processId}"}, method = { RequestMethod.GET}, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseBody
    public BaseResponse processInstanceHis(@PathVariable String processId){
    	BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
    	
    	// Returns the service's history records for one instance id. The raw List type means
    	// element types are not checked here.
    	List re = flowService.processHis(processId);
    	
    	baseObjectResponse.setData(re);
    	return baseObjectResponse;
    }
    
    /**
     * Variant of the paged task grid that adds an optional type, passed to the service just before
     * the user id. The other arguments keep the same order as in findPages.
     */
    @RequestMapping(value = { "/findFHKTaskPages.json"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
    @ResponseBody
    public BaseResponse findFHKTaskPages(
    		HttpServletRequest request,
    		@RequestParam(name = "filterParam", required = false) String filterParam, 
			@RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam, 
			@RequestParam(name = "page", defaultValue = "1") int page,
			@RequestParam(name = "rows", defaultValue = "10") int rows,
			@RequestParam(name="token",required=false) String token,
			@RequestParam(name="groupCode",required=false) String groupCode,
			@RequestParam(name="tableName") String tableName,
			@RequestParam(name="nodeName") String nodeName,
			@RequestParam(name="type",required=false) String type
			) {
    	EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
		try {
			SysUser user = SysUserUtil.getSysUser(request);
			Page<Map<String,Object>> pages = flowService.findFHKTaskPages(nodeName,filterParam,tableName,groupCode, sortParam, rows, page,type,user.getId());
			response.setRows(pages.getContent());
			response.setTotal(pages.getTotalElements());
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus("FAILURE");
		}
		
		return response;
    }
    
    /**
     * Variant of the paged task grid keyed by step instead of nodeName. Its argument order is
     * table, group, filter, sort, step, rows, page.
     */
    @RequestMapping(value = { "/findJHKTaskPages.json"}, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_UTF8_VALUE })
    @ResponseBody
    public BaseResponse findJHKTaskPages(
    		HttpServletRequest request,
    		@RequestParam(name = "filterParam", required = false) String filterParam, 
			@RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam, 
			@RequestParam(name = "page", defaultValue = "1") int page,
			@RequestParam(name = "rows", defaultValue = "10") int rows,
			@RequestParam(name="groupCode",required=false) String groupCode,
			@RequestParam(name="token",required=false) String token,
			@RequestParam(name="tableName") String tableName,
			@RequestParam(name="step") String step
			) {
    	EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
		try {
			SysUser user = SysUserUtil.getSysUser(request);
			// Unlike the other grids, this call hands the whole SysUser object to the service
			// instead of only its id.
			Page<Map<String,Object>> pages = flowService.findJHKTaskPages(tableName,groupCode, filterParam, sortParam,step, rows, page,user);
			response.setRows(pages.getContent());
			response.setTotal(pages.getTotalElements());
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus("FAILURE");
		}
		
		return response;
    }
}
