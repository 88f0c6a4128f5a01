/*
 * Receives uploaded spatial and attachment files, saves them under the configured upload
 * directory, and parses shapefile, text, archive or Excel content into a map returned to the
 * client. uploadShpFile and uploadData write each upload into a per-request folder and use
 * isInsideFolder to check that every target path stays inside that folder. Saved paths are then
 * recorded in Redis under a generated key through cachePath, which appends to any value already
 * stored. The remaining endpoints pass uploads, download-URL lookups and graphic analysis to
 * injected services. Errors become failure responses rather than exceptions.
 */
package com.garralin.stxf.action;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.support.SnowflakeIdWorker;
import com.garralin.onemap.biz.service.system.RedisService;
import com.garralin.onemap.stxf.utils.FileUnZipRar;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.supoort.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@PropertySource(value = "classpath:application-project.properties")
@Controller
@RequestMapping("/upload")
public class UploadAction {
    private static final Logger log = LoggerFactory.getLogger(UploadAction.class);

    @Autowired
    RedisService redisService;
    @Autowired
    private FileUploadUtil fileUploadUtil;

    @Autowired
    private GraphicAnalysisService graphicAnalysisService;

    @Value("${project.uploadDir}")
    protected String uploadDir;//获取路径配置

    /**
     * Defaults to empty; when empty, no property-name list is passed to the zip shapefile reader.
     */
    @Value("${project.xzgdfw.field:}")
    protected String xzgdfwField;

    @RequestMapping("/uploadShp.do")
    @ResponseBody
    public BaseResponse uploadShpFile(HttpServletRequest request,@RequestParam(name = "file")MultipartFile[] mfiles){
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try{
            Map<String,Object> result = new HashMap<String,Object>();
            //先保存到硬盘上
            File[] files = saveToDisk(mfiles,uploadDir+ File.separator+"temp"+File.separator+ UUID.randomUUID());
            //保存cpg prj shp文件路径  redis缓存
            String uuid = UUID.randomUUID().toString();
            List<String> path = new ArrayList<>();
            for(File file:files) {
                //遍历文件 获取shp文件
                path.add(file.getAbsolutePath());
                // The loop stops at the first .shp file, so paths of files that follow it are not
                // added to the cached list.
                if(file.getName().toLowerCase().endsWith(".shp")){
                    List<Map<String, Object>> properties = ShpUtils.getNoGeoProperties(file.getAbsolutePath());
                    result.put("properties",properties);
                    break;
                }
            }

            String pathStr= StringUtils.join(path,";");
            // Paths are joined with ";" and then Base64-encoded as a single value, which cachePath
            // appends to whatever is already stored under the key.
            cachePath(uuid, Base64.encodeBase64String(pathStr.getBytes("UTF-8")));
            result.put("uuid",uuid);
            baseObjectResponse.setData(result);
            return baseObjectResponse;
        }catch(Exception e){
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
        }
        return baseObjectResponse;
    }



    @RequestMapping(value = "/uploadData.do",method = RequestMethod.POST,consumes = {"multipart/form-data"})
    @ResponseBody
    public BaseResponse uploadData(HttpServletRequest request,@RequestParam(name ="file")MultipartFile mfile) throws IOException {

        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        Map rtnMap = new HashMap();
        String dataFileName = "";
        try{
            if(mfile == null) return BaseResponse.buildFailureResponse("上传的文件为空");
            SnowflakeIdWorker worker = new SnowflakeIdWorker();
            String fileName = mfile.getOriginalFilename();
            // A name with no dot makes substring(-1) throw, and the catch below turns that into
            // the coordinate-format message.
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The snowflake id names the folder, serves as the Redis key and is returned to the
            // client as uuid.
            String uuid = String.valueOf(worker.nextId());
            // The folder has the form uploadDir/<yyyy-MM-dd>/<id>, and the file keeps its original
            // name inside it.
            String folderName = uploadDir+File.separator+sdf.format(new Date())+File.separator+uuid;
            String tempFileName = folderName+File.separator+fileName;
            File tempFile = new File(tempFileName);
            // Rejects names such as "../x.shp" whose canonical path would fall outside the request
            // folder.
            if(!isInsideFolder(new File(folderName), tempFile)){
                return BaseResponse.buildFailureResponse("上传的文件名无效");
            }
            tempFile.getParentFile().mkdirs();
            mfile.transferTo(tempFile);

            String createPath = "";
            if(".txt".equalsIgnoreCase(suffix)){
                rtnMap = ShpUtils.readTxt2WKT(tempFile);
                dataFileName = fileName;
            }else if (".shp".equalsIgnoreCase(suffix)){
                rtnMap = ShpUtils.readShp2WKT(tempFileName);
                dataFileName = fileName;
            }else if(".zip".equalsIgnoreCase(suffix)){
                // The whole path is lower-cased before ".zip" is removed, so ".../Data.ZIP" is
                // extracted into ".../data".
                String destName = tempFileName.toLowerCase().replace(".zip","");
                FileUnZipRar.unZipFiles(tempFileName,destName);
                File dir = new File(destName);
                String shpPath = FileUnZipRar.searchFirstFileBySuffix(dir);
                String prjPath = FileUnZipRar.searchFirstPrjBySuffix(dir);
                String cpgPath = FileUnZipRar.searchFirstCpgBySuffix(dir);
                // In a zip, a .shp and a .prj are required, while a .cpg is optional and its path
                // may be empty.
                if(StrUtil.isEmpty(shpPath)){return  BaseObjectResponse .buildFailureResponse("压缩包中没找到有效 .shp文件！");}
                if(StrUtil.isEmpty(prjPath) ){return  BaseObjectResponse .buildFailureResponse("压缩包中缺少空间定义 .prj文件！");}
                List<String> propList =null;
                if(StrUtil.isNotEmpty(xzgdfwField)){
                    // Spaces are removed before splitting, so "a, b" yields ["a","b"].
                    propList = Arrays.asList(xzgdfwField.replaceAll(" ","").split(","));
                }
                rtnMap = ShpUtils.readValidShp2WKT2(shpPath,prjPath,cpgPath,propList);
                // Only the .shp path is cached for archives, and the name returned is that of the
                // shapefile inside the archive.
                cachePath(uuid, Base64.encodeBase64String(shpPath.getBytes("UTF-8")));
                dataFileName = shpPath.substring(shpPath.lastIndexOf(File.separator)+1);

            }else if(".rar".equalsIgnoreCase(suffix)){
                String destName = tempFileName.toLowerCase().replace(".rar","");
                FileUnZipRar.unRarFile(tempFileName,destName);//支持rar解压
                File dir = new File(destName);
                String shpPath = FileUnZipRar.searchFirstFileBySuffix(dir);
                String prjPath = FileUnZipRar.searchFirstPrjBySuffix(dir);

                // For rar, only the .shp is checked; a missing .prj still passes its empty path to
                // the reader.
                if(StrUtil.isNotBlank(shpPath)){
                    cachePath(uuid, Base64.encodeBase64String(shpPath.getBytes("UTF-8")));
                    rtnMap = ShpUtils.readShp2WKT2(shpPath,prjPath);
                }else{
                    return BaseObjectResponse.buildFailureResponse("不是有效的shp文件");
                }
                dataFileName = shpPath.substring(shpPath.lastIndexOf(File.separator)+1);

            }else if (".xlsx".equalsIgnoreCase(suffix) || ".xls".equalsIgnoreCase(suffix)) {
                // Excel uploads leave dataFileName empty and cache nothing. Any other suffix
                // leaves rtnMap empty and still returns success with uuid and paths.
                rtnMap = ShpUtils.readExcel2Wkt(tempFile);
            }
            // Removes the first uploadDir.length() characters: with uploadDir "/data/up",
            // "/data/up/<date>/123/a.shp" becomes "/<date>/123/a.shp".
            createPath = tempFile.getAbsolutePath().substring(uploadDir.length());
            rtnMap.put("uuid",uuid);
            rtnMap.put("fileName",dataFileName);
            rtnMap.put("createPath",createPath);
        }
        catch (Exception e){
            e.printStackTrace();
            String errMsg = e.getMessage();
            // Uses indexOf > 0, so only a message that contains "LinearRing" after its first
            // character gets the unclosed-polygon text. Every other error gets the general format
            // message.
            if(errMsg != null && errMsg.indexOf("LinearRing")>0){
                errMsg = "面状图形坐标有不封闭情况，请核实！";
            }else{
                errMsg = "坐标格式有误、解析失败，请核实！";
            }
            return  BaseObjectResponse.buildFailureResponse(errMsg);
        }
        // The parsing helpers can also report failure in the returned map through its status and
        // message keys, and that failure is passed on here.
        if(rtnMap!=null && "FAILURE".equals(rtnMap.get("status"))){
            String msg = rtnMap.get("message").toString();
            return  BaseObjectResponse.buildFailureResponse(msg);
        }else{
            baseObjectResponse.setData(rtnMap);
        }
        return baseObjectResponse;
    }

    @RequestMapping("/uploadOne.do")
    @ResponseBody
    public BaseResponse uploadOneFile(HttpServletRequest request,@RequestParam(name = "file")MultipartFile mfile){
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try{
            Map<String,Object> result = new HashMap<String,Object>();
            // This uuid is random and is not cached, unlike those in the shapefile endpoints.
            String uuid = UUID.randomUUID().toString();
            result.put("createPath",fileUploadUtil.upload(mfile));
            result.put("uuid",uuid);
            baseObjectResponse.setData(result);
        }catch (Exception e){
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
        }
        return baseObjectResponse;
    }

    @GetMapping("/getUrl.do")
    @ResponseBody
    public BaseResponse getUrl(@RequestParam("path") String path) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        baseObjectResponse.setData(fileUploadUtil.downloadUrl(path));
        return baseObjectResponse;
    }

    @PostMapping("/getBatchUrl.do")
    @ResponseBody
    public BaseResponse getBatchUrl(@RequestBody Map<String,String> map) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        baseObjectResponse.setData(fileUploadUtil.batchDownloadUrl(map));
        return baseObjectResponse;
    }

    @RequestMapping(value = "/GraphicAnalysis.do",method = RequestMethod.POST,consumes = {"multipart/form-data"})
    @ResponseBody
    public BaseResponse graphicAnalysis(HttpServletRequest request, @RequestParam(name = "file") MultipartFile mfile, String type) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            baseObjectResponse.setData(graphicAnalysisService.analysis(mfile,type));
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e.getMessage());
        }
        return baseObjectResponse;
    }

    /**
     * 先将文件保存到磁盘上
     */
    private File[] saveToDisk(MultipartFile[] files,String destFolder) throws Exception{
        // Files are written one at a time, so an invalid name throws after earlier files have
        // already been saved.
        File destDir = new File(destFolder);
        if(!destDir.exists()){
            destDir.mkdirs();
        }
        File[] destFiles = new File[files.length];
        for(int i=0;i<files.length;i++){
            MultipartFile file = files[i];
            String fileName = file.getOriginalFilename();
            String fileFullName = destDir+File.separator+fileName;
            File dest = new File(fileFullName);
            if(!isInsideFolder(destDir, dest)){
                throw new IOException("上传的文件名无效："+fileName);
            }
            file.transferTo(dest);
            destFiles[i] = dest;
        }
        return destFiles;
    }
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as "/up/temp2/x" from matching folder
        // "/up/temp". The folder path itself does not count as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Synchronized so the read, append and write sequence on one instance is not interleaved.
     * Redis failures are only printed, so the upload itself still succeeds.
     */
    private synchronized void cachePath(String key,String val){
        try{
            String old =  redisService.get(key);
            // With an existing value "A" and new val "B", the stored value becomes "A;B". 6000 is
            // passed as the expiry argument.
            String nowVal = (old==null?"":old+";")+val;
            redisService.set(key,nowVal,6000L);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
