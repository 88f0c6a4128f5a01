/*
 * Spring MVC controller exposing HTTP endpoints for file records tied to business objects: it
 * pages and queries records, saves and deletes them, stores uploads on disk, streams downloads and
 * previews, parses uploaded coordinate text or zipped shapefiles into parcel data, links files by
 * UUID and serves template files. JSON endpoints delegate to BaseFileService and wrap the result
 * in a response object, turning any exception into status "FAILURE" rather than an HTTP error.
 * Uploads and downloads share the uploadDir field: updateFile stores files under
 * uploadDir/<year>/<month>/<uuid>/, and readers resolve a record's createPath first as given, then
 * relative to uploadDir. Streaming endpoints write straight to the servlet response, and on error
 * they log and return.
 */
package com.garralin.stxf.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.LoginServiceUIS;
import com.garralin.onemap.core.service.system.MyTokenService;
import com.garralin.onemap.core.service.system.SysUserService;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.stxf.constant.LandShpParser;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.stxf.vo.UUIDFileVo;
import com.garralin.web.anno.RequireAuth;
import com.garralin.zhgd.domain.BaseFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 文件管理
 */
@PropertySource("classpath:application-project.properties")
@Controller
@RequestMapping("/baseFile")
public class BaseFileAction{

    /**
     * Used by the upload and preview paths; the other handlers print stack traces instead.
     */
    Logger logger = Logger.getLogger(BaseFileAction.class);
    /**
     * Service behind every record lookup, save, delete, upload registration, download lookup and
     * template search in this controller.
     */
    @Autowired
    private BaseFileService baseFileService;

    /**
     * Consulted only in downloadAttach: when its UIS mode is enabled, the download token is
     * resolved through it, otherwise through tokenService.
     */
    @Autowired
    LoginServiceUIS loginServiceUIS;

    @Autowired
    SysUserService sysUserService;

    /**
     * Fallback token resolver for downloadAttach when UIS mode is off.
     */
    @Autowired
    MyTokenService tokenService;


    /**
     * Generic table query service, used to read project range rows by f_project_id from tables
     * chosen by the type parameter.
     */
    @Autowired
    ModelManageService modelManageService;

    /**
     * 分页查询文件信息
     *
     * @param page
     * @param size
     * @return
     */
    @RequestMapping(value = "/findPages.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public EasyUIResponse findPages(@RequestParam(name = "filterParam", required = false) String filterParam,
                                    @RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam,
                                    @RequestParam(name = "page", defaultValue = "1") int page,
                                    @RequestParam(name = "rows", defaultValue = "10") int size) {
        // The response starts as a success, and only the catch block changes its status.
        EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
        try {
            // Clients send 1-based page numbers while Spring Data pages are 0-based, so page=1
            // with rows=10 asks for index 0, that is, records 1 to 10.
            Page<BaseFile> pages = baseFileService.findPages(filterParam, sortParam, page - 1, size);
            response.setRows(pages.getContent());
            response.setTotal(pages.getTotalElements());
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据查询条件查询文件信息
     *
     * @return
     */
    @RequestMapping(value = "/findAll.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findAll(@RequestParam(name = "filterParam", required = false) String filterParam, @RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam) {
        // Unlike findPages, the full matching list goes into data with no paging or total.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<BaseFile> pages = baseFileService.findAll(filterParam, sortParam);
            response.setData(pages);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据项目id查询其相应的所有附件
     *
     * @param projectId
     * @return
     */
    @RequestMapping(value = "/findProjAttachs.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findProjAttachs(@RequestParam(name = "projectId") String projectId,String type) {
        BaseObjectResponse response = new BaseObjectResponse();
        List<BaseFile> attachs = new ArrayList<>();
        try {
            // Attachments bound directly to the project (relation type SHFJ) come first, newest
            // upload first; the filter string syntax is interpreted by the service.
            List<BaseFile> list = baseFileService.findAll("Q_relationType_S_EQ=SHFJ;Q_relationId_S_EQ=" + projectId, "SORT_uploadTime_desc");
            attachs.addAll(list);
            // type picks both the range table and the relation type of its attachments; a missing
            // or unknown type leaves both strings empty.
            String tableName = "";
            String fjType="";
            if ("jhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_jhk_xmfw";
                fjType="JHK1";
            } else if ("fhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_fhk_xmfw";
                fjType="FHK1";
            } else if ("lsk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_lsk_xmfw";
                fjType="LSK1";
            }
            // 转义单引号，防止SQL注入
            List<Map<String, Object>> tbList = modelManageService.findList(tableName, null, " and f_project_id = '" + StringUtils.replace(projectId, "'", "''") + "'");
            // Each range row must carry a non-null f_id, otherwise toString throws and the whole
            // request reports FAILURE.
            List<String> xmfwIds = new ArrayList<>();
            for (Map<String, Object> m : tbList) {
                xmfwIds.add(m.get("f_id").toString());
            }
         // The second lookup runs only when range rows exist, so no IN filter is built from an
         // empty list. For example, rows with ids A and B produce the filter value
         // "Q_relationId_S_IN=A,B".
         if (xmfwIds.size()>0){
             List<BaseFile> pages = baseFileService.findAll("Q_relationType_S_EQ="+fjType+";Q_relationId_S_IN=" + StringUtils.join(xmfwIds,","), "SORT_uploadTime_desc");
             attachs.addAll(pages);
         }
            // The data is the project's own attachments followed by those of its range rows, and
            // each group is ordered by upload time, newest first.
            response.setData(attachs);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据项目id查询其相应的项目范围(xmfw)记录
     *
     * @param projectId
     * @return
     */
    @RequestMapping(value = "/findProjectTBFJ.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findProjectTBFJ(@RequestParam(name = "projectId") String projectId,String type) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // Same type-to-table mapping as findProjAttachs, but this endpoint returns the range
            // rows themselves instead of their attachments.
            String tableName = "";
            String fjType="";
            if ("jhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_jhk_xmfw";
                fjType="JHK1";
            } else if ("fhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_fhk_xmfw";
                fjType="FHK1";
            } else if ("lsk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_lsk_xmfw";
                fjType="LSK1";
            }
            // 转义单引号，防止SQL注入
            List<Map<String, Object>> tbList = modelManageService.findList(tableName, null, " and f_project_id = '" + StringUtils.replace(projectId, "'", "''") + "'");
            // Rows are returned as raw column-name maps straight from modelManageService.
            response.setData(tbList);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据项目id查询其相应的xzgdfw范围记录
     *
     * @param projectId
     * @return
     */
    @RequestMapping(value = "/findProjectXZGD.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findProjectXZGD(@RequestParam(name = "projectId") String projectId,String type) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // Same mapping as findProjectTBFJ, but it selects the xzgdfw tables.
            String tableName = "";
            String fjType="";
            if ("jhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_jhk_xzgdfw";
                fjType="JHK1";
            } else if ("fhk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_fhk_xzgdfw";
                fjType="FHK1";
            } else if ("lsk".equalsIgnoreCase(type)) {
                tableName = "tb_project_gdbh_cbbcgd_lsk_xzgdfw";
                fjType="LSK1";
            }
            // 转义单引号，防止SQL注入
            List<Map<String, Object>> gdList = modelManageService.findList(tableName, null, " and f_project_id = '" + StringUtils.replace(projectId, "'", "''") + "'");
            response.setData(gdList);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 保存文件信息
     *
     * @param baseFile
     * @return
     */
    @RequestMapping(value = "/saveBaseFile.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse saveBaseFile(@ModelAttribute BaseFile baseFile) {
        // @ModelAttribute binds request parameters onto a new BaseFile, and the client receives
        // whatever the service returns after saving.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            BaseFile baseFileDb = baseFileService.saveBaseFile(baseFile);
            response.setData(baseFileDb);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据传入的id删除文件信息
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/delBaseFileById.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse delBaseFileById(@RequestParam(name = "id") String id) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // The service deletes by an array of ids, so the single id is wrapped; on success the
            // response carries no data.
            baseFileService.delBaseFile(new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * 根据传入的id对文件进行查询
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/getBaseFileById.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getBaseFileById(@RequestParam(name = "id") String id) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // The record is returned as the service yields it, with no existence check here.
            BaseFile baseFile = baseFileService.findById(id);
            response.setData(baseFile);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    /**
     * Injected from application-project.properties. When it is blank, the upload and download
     * handlers assign the webapp's /page/upload real path to it, and since the controller bean is
     * shared, that value then stays for all later requests.
     */
    @Value("${project.uploadDir}")
    protected String uploadDir;

    /**
     * 项目材料上传附件
     *
     * @param myfile
     * @return
     */
    @RequestMapping(value = "/updateFile.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @RequireAuth
    public BaseResponse updateFile(HttpServletRequest request, @RequestParam(name = "token", required = false) String token, @RequestParam(name = "myfile", required = false) MultipartFile[] myfile, @RequestParam(required = false) String file_id, @RequestParam String relationId, @RequestParam String relationType) {
        // The parameter myfile is optional, but when no file part is sent the array is null, the
        // loop throws, and the catch reports FAILURE with the exception message.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // The authenticated user, required by @RequireAuth, is passed to the service as the
            // uploader of each stored file.
            SysUser user = SysUserUtil.getSysUser(request);
            if (StringUtils.isBlank(uploadDir)) {
                uploadDir = request.getRealPath("/page/upload");
            }
            List<BaseFile> baseFiles = new ArrayList<>();
            for (MultipartFile file : myfile) {
                // The calendar is read for each file, so year and month reflect the time that file
                // is stored. Calendar months are 0-based, hence the +1: March gives "3", with no
                // zero padding.
                Calendar calendar = Calendar.getInstance();
                String year = calendar.get(Calendar.YEAR) + "";
                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                // getName drops any directory part a browser includes in the client-supplied
                // filename, so "C:\docs\a.pdf" becomes "a.pdf".
                String name = FilenameUtils.getName(file.getOriginalFilename());
                File uploadDirFile = new File(uploadDir);
                // The base directory is checked for every file; if creating it fails, the request
                // stops with FAILURE, and files stored earlier in the loop stay on disk and
                // registered.
                if (!uploadDirFile.exists()) {
                    if (!uploadDirFile.mkdirs()) {
                        logger.error("上传目录读取失败，请检查文件配置路径是否正确！");
                        response.setStatus("FAILURE");
                        response.setMessage("上传目录读取失败，请检查文件配置路径是否正确！");
                        return response;
                    }
                }
                // A fresh UUID folder per file keeps two uploads with the same name from
                // overwriting each other.
                UUID uuid = UUID.randomUUID();//防止重名文件
                // The path looks like /<year>/<month>/<uuid>/, starting with a separator so it can
                // be appended to uploadDir; downloads later rebuild the full path the same way.
                String storePath = File.separator + year + File.separator + month + File.separator + uuid + File.separator;
                String upFilePath = uploadDir + storePath;
                File filedir = new File(upFilePath);
                //新建目录
                if (!filedir.exists()) {
                    // The result of mkdirs is ignored here, so a failure only surfaces when the
                    // copy below cannot write the file.
                    filedir.mkdirs();
                }
                File targetFile = new File(upFilePath, name);
                // The upload is written to disk before the service is called, so the service
                // receives a file that already exists.
                FileUtils.copyInputStreamToFile(file.getInputStream(), targetFile);
                // The service creates the record linking the stored file to relationId and
                // relationType for this user and returns it.
                BaseFile baseFile = baseFileService.uploadFile(targetFile, relationId, relationType, user);
                baseFiles.add(baseFile);
            }
            // 单个文件答其记录，多个文件答记录列表
            response.setData(baseFiles.size() == 1 ? baseFiles.get(0) : baseFiles);

        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
            // The exception message is passed back to the client as the response message.
            response.setMessage(e.getMessage());
        }
        return response;
    }

    /**
     * 项目材料下载附件
     */
    @RequestMapping(value = "/downloadAttach.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public void downloadAttach(@RequestParam String fileId, @RequestParam(name = "token", required = false) String token, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Octet-stream is the default content type; only files with a .docx extension get a
        // different type below.
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/octet-stream");
        if (StringUtils.isBlank(uploadDir)) {
            uploadDir = request.getRealPath("/page/upload");
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        SysUser user = null;
        try {
            // The token is optional: without it the user stays null and an empty string is passed
            // as the user id to downLoadFile.
            if (token != null) {
                if (loginServiceUIS.isUISEnable()) {
                    user = loginServiceUIS.querySysUserByToken(token);
                } else {
                    user = tokenService.querySysUserByToken(token);
                }
            }
            // The record returned by downLoadFile supplies the relation type, storage path and
            // file name; if it is null, the resulting exception is caught and nothing is written.
            BaseFile baseFile = baseFileService.downLoadFile(fileId, user != null ? user.getId() : "");
            // FWJ0 records are streamed straight from the stored file, while all others go through
            // a temporary copy made by getFileInputStream.
            if ("FWJ0".equals(baseFile.getRelationType())) {
                // createPath is tried first as an absolute path; if no file is there, it is
                // treated as relative to uploadDir, matching the layout updateFile stores.
                File f = new File(baseFile.getCreatePath());
                if (f.exists()) {
                    inputStream = new FileInputStream(new File(baseFile.getCreatePath()));
                } else {
                    inputStream = new FileInputStream(new File(uploadDir + baseFile.getCreatePath()));
                }
            } else {
                inputStream = getFileInputStream(baseFile);
            }
            // The name is URL-encoded for the header, and URLEncoder turns spaces into '+', so "my
            // file.pdf" is sent as "my+file.pdf".
            String fileName = URLEncoder.encode(baseFile.getFileName(), "UTF-8");
            // The extension is the text after the last dot, so "report.docx" gives "docx"; a name
            // without a dot gives the whole name, because lastIndexOf returns -1 and -1 + 1 is 0.
            String fileType = baseFile.getFileName().substring(baseFile.getFileName().lastIndexOf(".") + 1);
            if ("docx".equals(fileType)) {
                response.setContentType("application/msword");
            }

            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
            outputStream = response.getOutputStream();
            // The file is copied in 2048-byte chunks until read returns -1 at end of stream.
            byte[] b = new byte[2048];
            int length;
            while ((length = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, length);
            }
        } catch (Exception e) {
            // An error after bytes were written leaves the client with a partial body, because the
            // status is not changed.
            e.printStackTrace();
            return;
        } finally {
            // Closing a stream from getFileInputStream also deletes its temporary copy.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * 将附件复制到临时下载目录，并返回临时文件的输入流（关闭该流时删除临时文件）
     */
    private InputStream getFileInputStream(BaseFile baseFile) throws Exception {
        // The stored file is copied into uploadDir/download-tmp, and a stream over that copy is
        // returned. The copy deletes itself when the caller closes the stream, so callers must
        // close it to keep the folder from filling up.
        File f = new File(baseFile.getCreatePath());
        FileInputStream is = null;
        FileOutputStream out = null;
        try {
            if (f.exists()) {
                is = new FileInputStream(new File(baseFile.getCreatePath()));
            } else {
                is = new FileInputStream(new File(uploadDir + baseFile.getCreatePath()));
            }
            // The name is split at its last dot: "plan.v2.pdf" gives base "plan.v2" and type
            // "pdf".
            String onlyFileName = StringUtils.substringBeforeLast(baseFile.getFileName(), ".");
            String fileType = baseFile.getFileName().substring(baseFile.getFileName().lastIndexOf(".") + 1);

            String parentUrl = uploadDir + "/download-tmp";
            File parentFile = new File(parentUrl);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The millisecond timestamp separates copies of the same file, for example
            // plan.v2_<millis>.pdf.
            String tmpUrl = parentUrl + "/" + onlyFileName + "_" + System.currentTimeMillis() + "." + fileType;
            File tempFile = new File(tmpUrl);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            out = new FileOutputStream(tempFile);
            FileChannel inputChannel = is.getChannel();
            FileChannel outputChannel = out.getChannel();
            // The source bytes are copied channel to channel, from position 0 up to the source
            // size.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            // Closing a channel obtained from a stream also closes that stream, so the close calls
            // in finally have nothing left to do on this path.
            inputChannel.close();
            outputChannel.close();
            // An anonymous subclass overrides close so the temporary file is deleted right after
            // the stream is released.
            return new FileInputStream(tempFile) {
                @Override
                public void close() throws IOException {
                    super.close();
                    tempFile.delete();
                }
            };
        } finally {
            // This finally closes only the source and the writer, on both success and error; the
            // returned stream is separate and stays open.
            if (out != null) {
                out.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 预览附件
     *
     * @param fileId
     * @throws IOException
     */
    @RequestMapping(value = "/previewAttach.do", method = {RequestMethod.GET, RequestMethod.POST})
    public void previewAttach(@RequestParam String fileId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setCharacterEncoding("utf-8");
        // PDF is the default type; formats not matched below are still sent with this content
        // type.
        response.setContentType("application/pdf;charset=UTF-8");
        // This header lets pages from any origin fetch the preview.
        response.setHeader("Access-Control-Allow-Origin", "*");
        InputStream is = null;
        OutputStream os = null;
        try {
            logger.info(String.format("文件预览ID:%s", fileId));
            // The record's fileFormat decides both the content type and how the bytes are read.
            BaseFile baseFile = baseFileService.findById(fileId);
            response.setHeader("Content-Disposition", "inline;fileName=" + URLEncoder.encode(baseFile.getFileName(), "UTF-8"));
            // The pdf match is case-sensitive while jpg and mp4 ignore case, and only pdf goes
            // through a temporary copy.
            if ("pdf".equals(baseFile.getFileFormat())) {
                response.setContentType("application/pdf");
                is = getFileInputStream(baseFile);
            } else if ("jpg".equalsIgnoreCase(baseFile.getFileFormat())) {
                // Images and videos are read only from uploadDir plus createPath, with no
                // absolute-path attempt; this method never fills a blank uploadDir, so it relies
                // on the configured value or an earlier upload or download.
                response.setContentType("image/jpeg");
                is = new FileInputStream(new File(uploadDir + baseFile.getCreatePath()));
            } else if ("mp4".equalsIgnoreCase(baseFile.getFileFormat())) {
                response.setContentType("video/mpeg4");
                File vfile = new File(uploadDir + baseFile.getCreatePath());
                is = new FileInputStream(vfile);
            } else {
                // Other formats use the same lookup as downloads: absolute path first, then
                // relative to uploadDir.
                File f = new File(baseFile.getCreatePath());
                if (f.exists()) {
                    is = new FileInputStream(new File(baseFile.getCreatePath()));
                } else {
                    is = new FileInputStream(new File(uploadDir + baseFile.getCreatePath()));
                }
            }
            os = response.getOutputStream();
            // The file is copied in 1024-byte chunks until read returns -1.
            byte[] b = new byte[1024];
            int length;
            while ((length = is.read(b)) > 0) {
                os.write(b, 0, length);
            }
        } catch (IOException io) {
            // Failures are only logged, so the client gets whatever was written so far, possibly
            // an empty body.
            logger.error(io.getMessage());
            return;
        } catch (Exception e) {
            logger.error(e.getMessage());
            return;
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 上传txt坐标文件或shp压缩包并解析地块信息
     *
     * @param file
     * @param request
     * @return
     */
    @RequestMapping(value = "/uploadTxtOrShpFile.do", headers = "Accept=*/*", method = {RequestMethod.POST}, produces = {"application/json;charset=utf-8"})
    @ResponseBody
    public BaseObjectResponse uploadFile(HttpServletRequest request, @RequestParam("fileData") MultipartFile file) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();
        // Each request gets its own temporary folder under uploadDir/temp, and the finally block
        // deletes it whole, removing both the upload and anything unpacked from it.
        String folder = uploadDir + "/temp" + "/" + UUID.randomUUID().toString();
        try {
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            // The suffix includes the dot, as in ".zip"; a name with no dot makes substring(-1)
            // throw, and the request reports FAILURE.
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            new File(folder).mkdirs();
            String tempFileName = folder + "/" + fileName;
            File tempFile = new File(tempFileName);
            file.transferTo(tempFile);
            JSONObject xmxx = new JSONObject();
            // Other suffixes skip both parsing branches and return an empty JSON object.
            if (".txt".equalsIgnoreCase(suffix)) {
                // The text parser returns a map whose geoJsonMap entry holds the geometries and
                // the spatialInfo used below.
                Map txtInfo = ShpUtils.readTxt2WKTWithoutProj(tempFile);
                //解析坐标串为wkt格式
                xmxx = (JSONObject) txtInfo.get("geoJsonMap");
                JSONArray geometries = xmxx.getJSONArray("geometries");
                // spatialInfo is replaced by the service's version with converted property names.
                xmxx.put("spatialInfo", baseFileService.convertHJUpPropName(xmxx.getJSONObject("spatialInfo")));
                List<Map<String, Object>> dkzbs = new ArrayList<>();
                // Each geometry's recognised Chinese attribute keys are copied into f_ column
                // names; unknown keys are dropped, and a missing key leaves that column out of the
                // map.
                for (int i = 0; i < geometries.size(); i++) {
                    String jsonstring = geometries.get(i).toString();
                    JSONObject json = JSONObject.parseObject(jsonstring);
                    Map<String, Object> map = new HashMap<>();
                    for (String key : json.keySet()) {
                        if ("地块号".equals(key)) {
                            map.put("f_dikuai_no", json.get(key));
                        }
                        if ("地块名称".equals(key)) {
                            map.put("f_pl_name", json.get(key));
                        }
                        if ("wkt".equals(key)) {
                            map.put("f_shap", json.get(key));
                        }
                        if ("地块面积".equals(key)) {
                            map.put("f_dikuai_area", json.get(key));
                        }
                        if ("用途".equals(key)) {
                            map.put("f_purpose", json.get(key));
                        }
                        if ("图幅号".equals(key)) {
                            map.put("f_map_no", json.get(key));
                        }
                        if ("rings".equals(key)) {
                            map.put("f_rings", json.get(key));
                        }
                        if ("图斑类型".equals(key)) {
                            map.put("f_patchtype", json.get(key));
                        }
                        if ("地类".equals(key)) {
                            map.put("f_landtype", json.get(key));
                        }
                        if ("平均质量等别".equals(key)) {
                            map.put("f_avggrade1", json.get(key));
                        }
                        if ("改造后平均质量等别".equals(key)) {
                            map.put("f_avggrade2", json.get(key));
                        }
                    }
                    // One map is added per geometry, so dkzb keeps the same order and count as
                    // geometries.
                    dkzbs.add(map);
                }
                xmxx.put("dkzb", dkzbs);
            } else if (".zip".equalsIgnoreCase(suffix)) {
                // The project's own unpack helper extracts the archive into the temp folder, using
                // gbk for entry names.
                com.garralin.onemap.stxf.utils.FileUtils.unpack(tempFileName, folder, "gbk");
                // The archive is expected to unpack into a folder named after the zip without its
                // extension, so "parcels.zip" gives folder/parcels; if that folder is missing,
                // listFiles returns null and the loop throws.
                String unpackFolder = folder + "/" + fileName.substring(0, fileName.lastIndexOf("."));
                for (File one : new File(unpackFolder).listFiles()) {
                    // Only the first entry whose lower-case name ends in "shp" is parsed, and
                    // listing order depends on the file system; with no match, xmxx stays an empty
                    // object.
                    if (one.getName().toLowerCase(Locale.ROOT).endsWith("shp")) {
                        xmxx = LandShpParser.parse(one.getAbsolutePath());
                        break;
                    }
                }
            }
            baseResponse.setData(xmxx);

        } catch (Exception e) {
            e.printStackTrace();
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
        } finally {
            // This runs on both success and failure, so no temporary files stay behind.
            FileUtils.deleteQuietly(new File(folder));
        }
        return baseResponse;
    }

    /**
     * 根据UUID保存文件与业务对象的关联
     */
    @RequestMapping(value = "/uuidFiles", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @RequireAuth
    public BaseResponse saveUUIDFiles(HttpServletRequest request, @RequestBody List<UUIDFileVo> uuidFileVos) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Each object is saved in turn, but setData is overwritten each time, so the response
            // holds only the last result; an exception stops the rest, while earlier saves remain.
            for (UUIDFileVo uuidFileVo : uuidFileVos) {
                response.setData(baseFileService.saveUUIDFiles(uuidFileVo.getRelationId(), uuidFileVo.getBaseFiles(), uuidFileVo.getUuids(), user));
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
            response.setMessage(e.getMessage());
        }
        return response;
    }

    /**
     * 下载模板文件
     *
     * @throws IOException
     */
    @RequestMapping(value = "/downloadTemplate", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public void downloadTemplate(@RequestParam(name = "fileName", required = false) String fileName,
                               HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/octet-stream");

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Only the first match is served; a missing fileName is passed on to the service as
            // null.
            List<File> tempFiles = baseFileService.searchTemplateFile(fileName);
            // With no match, the method returns with an empty body and no error status.
            if (tempFiles == null || tempFiles.size() == 0) {
                return;
            }
            File tempFile = tempFiles.get(0);
            FileInputStream fileInputStream = new FileInputStream(tempFile);
            inputStream = new BufferedInputStream(fileInputStream);
            // The whole template is read into memory with a single read, into a buffer sized from
            // available().
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            // reset clears the buffer, the status and the headers set so far before the attachment
            // headers are written.
            response.reset();
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
            // Content-Length is taken from the file's size on disk.
            response.setHeader("Content-Length", "" + tempFile.length());

            outputStream = new BufferedOutputStream(response.getOutputStream());
            outputStream.write(buffer);
            outputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Closing the buffered output stream flushes it and also closes the servlet output
            // stream.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
