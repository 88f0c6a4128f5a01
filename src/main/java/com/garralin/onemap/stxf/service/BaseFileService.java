/*
 * Keeps attachment records through IBaseFileDao and download events through IBaseFileDownloadDao,
 * with the files themselves under the configured upload directory. A record is tied to a business
 * object by relationId. uploadFile and saveUUIDFiles build records from files on disk through
 * newFile, which stores createPath relative to uploadDir when the file lies inside it. delBaseFile
 * later joins uploadDir with that path to remove the file. Every record this class writes goes
 * through saveBaseFile, which fills upload time and lowercase format, and the class-level
 * @Transactional gives each public call one transaction.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.biz.service.system.RedisService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.zhgd.dao.IBaseFileDao;
import com.garralin.zhgd.dao.IBaseFileDownloadDao;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.BaseFileDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 附件记录：查询、保存、删除、上传登记、下载登记，按 uuid 关联业务对象，程序自带的模板 */
@Service
@Transactional
public class BaseFileService {

    /** 坐标文件 [属性描述] 的键 -> 项目字段 */
    private static final Map<String, String> SPATIAL_KEYS = new HashMap<>();

    static {
        // Entries alternate between a header key and its project field name, so the array must
        // keep an even length; the loop below reads pairs[i + 1] for each key.
        String[] pairs = {"格式版本号", "f_gsbbh", "数据产生单位", "f_sjcsdw", "数据产生日期", "f_sjcsrq", "坐标系", "f_zbx", "几度分带", "f_jdfd",
                "投影类型", "f_tylx", "计量单位", "f_jldw", "带号", "f_dh", "精度", "f_jd", "转换参数", "f_zhcs"};
        for (int i = 0; i < pairs.length; i += 2) {
            SPATIAL_KEYS.put(pairs[i], pairs[i + 1]);
        }
    }

    @Autowired
    private IBaseFileDao baseFileDao;
    @Autowired
    private IBaseFileDownloadDao baseFileDownloadDao;
    @Autowired
    private RedisService redisService;
    /**
     * Joined to createPath by plain string concatenation in delBaseFile, which works because
     * newFile keeps the leading separator on relative paths.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;

    /**
     * page is zero-based, as PageRequest.of takes it; filter and sort strings are parsed by
     * FilterParamParser.
     */
    public Page<BaseFile> findPages(String filterParam, String sortParam, int page, int size) {
        return baseFileDao.findAll(FilterParamParser.toSpecification(filterParam), PageRequest.of(page, size, FilterParamParser.toSort(sortParam)));
    }

    public List<BaseFile> findAll(String filterParam, String sortParam) {
        return baseFileDao.findAll(FilterParamParser.toSpecification(filterParam), FilterParamParser.toSort(sortParam));
    }

    /**
     * Throws instead of returning null, so delBaseFile, downLoadFile and GdbhService.linkAttaches
     * stop at the first unknown id.
     */
    public BaseFile findById(String id) {
        BaseFile file = baseFileDao.findBaseFileById(id);
        if (file == null) {
            throw new IllegalArgumentException("附件不存在：" + id);
        }
        return file;
    }

    public BaseFile saveBaseFile(BaseFile baseFile) {
        // Only missing values are filled, so re-saving an existing record keeps its original
        // upload time and format; for example "Plan.DWG" gets format "dwg".
        if (baseFile.getUploadTime() == null) {
            baseFile.setUploadTime(new Date());
        }
        if (baseFile.getFileFormat() == null && baseFile.getFileName() != null) {
            baseFile.setFileFormat(FilenameUtils.getExtension(baseFile.getFileName()).toLowerCase(Locale.ROOT));
        }
        return baseFileDao.save(baseFile);
    }

    /** 删除附件记录、其下载记录与文件（只删上传目录里的） */
    public void delBaseFile(String[] ids) throws IOException {
        for (String id : ids) {
            // An unknown id throws here, and the runtime exception rolls back the records already
            // deleted in this call, though files already removed from disk stay removed.
            BaseFile file = findById(id);
            baseFileDownloadDao.deleteByFileId(id);
            baseFileDao.delete(file);
            File stored = new File(uploadDir + file.getCreatePath());
            // The null check runs first, so a record without createPath never has its path
            // resolved; otherwise the file is removed only when its canonical path lies strictly
            // below the canonical uploadDir, so a path using ".." to leave the directory is
            // skipped, and a failed delete does not stop the loop.
            if (file.getCreatePath() != null && stored.getCanonicalPath().startsWith(new File(uploadDir).getCanonicalPath() + File.separator)) {
                stored.delete();
            }
        }
    }

    /** 登记已存入上传目录的文件为 relationId 的附件 */
    public BaseFile uploadFile(File file, String relationId, String relationType, SysUser user) throws IOException {
        // Meant for a file already under uploadDir, so createPath is stored relative; the uploader
        // fields come from user when it is given.
        BaseFile baseFile = newFile(file, user);
        baseFile.setRelationId(relationId);
        baseFile.setRelationType(relationType);
        return saveBaseFile(baseFile);
    }

    /** 下载：记下谁下载了它 */
    public BaseFile downLoadFile(String fileId, String userId) {
        // Writes one download row on every call, repeats included, and only returns the record; it
        // does not stream the file.
        BaseFile file = findById(fileId);
        BaseFileDownload download = new BaseFileDownload();
        download.setFileId(fileId);
        download.setUserId(userId);
        download.setDownloadTime(new Date());
        baseFileDownloadDao.save(download);
        return file;
    }

    /** 坐标文件属性描述的中文键换成项目字段名，其余键不变 */
    public JSONObject convertHJUpPropName(JSONObject spatialInfo) {
        // JSONObject(true) keeps insertion order; a null input gives an empty object, and for
        // example {"坐标系": "X", "其他": 1} becomes {"f_zbx": "X", "其他": 1}, with a later key
        // overwriting an earlier one that maps to the same name.
        JSONObject out = new JSONObject(true);
        if (spatialInfo != null) {
            spatialInfo.forEach((k, v) -> out.put(SPATIAL_KEYS.getOrDefault(k, k), v));
        }
        return out;
    }

    /**
     * 把先上传、后有业务对象的文件挂到 relationId 上：baseFiles 各存为它的附件；uuids 中每个 uuid 在 Redis 里记的上传路径
     * （上传时以 Base64 记、; 分隔）各登记一条附件，类别取 baseFiles 第一条的类别。答该对象的全部附件。
     */
    public List<BaseFile> saveUUIDFiles(String relationId, List<BaseFile> baseFiles, List<String> uuids, SysUser user) throws IOException {
        // type ends as the first non-null relationType among baseFiles; with no baseFiles it stays
        // null, and the uuid records get no type.
        String type = null;
        for (BaseFile f : baseFiles == null ? new ArrayList<BaseFile>() : baseFiles) {
            type = type == null ? f.getRelationType() : type;
            f.setRelationId(relationId);
            // Uploader fields are filled only when missing, preferring the alias name and falling
            // back to the username when it is blank.
            if (user != null && f.getUploaderId() == null) {
                f.setUploaderId(user.getId());
                f.setUploader(StringUtils.defaultIfBlank(user.getAlisname(), user.getUsername()));
            }
            saveBaseFile(f);
        }
        for (String uuid : uuids == null ? new ArrayList<String>() : uuids) {
            String cached = redisService.get(uuid);
            // A missing key aborts the call, and the runtime exception rolls back every record
            // saved earlier in it.
            if (cached == null) {
                throw new IllegalArgumentException("上传记录不存在或已过期：" + uuid);
            }
            // Two levels of ";": each cached part is Base64 of UTF-8 text that may itself hold
            // several paths, so two parts, the first decoding to two paths and the second to one,
            // register three records; an invalid Base64 part throws IllegalArgumentException.
            for (String part : cached.split(";")) {
                for (String path : new String(Base64.getDecoder().decode(part), StandardCharsets.UTF_8).split(";")) {
                    // newFile reads the size from disk, and File.length gives 0 for a path that
                    // does not exist.
                    BaseFile f = newFile(new File(path), user);
                    f.setRelationId(relationId);
                    f.setRelationType(type);
                    saveBaseFile(f);
                }
            }
        }
        // Answers every attachment of relationId, including ones linked before this call.
        return baseFileDao.findByRelationId(relationId);
    }

    /** 程序自带的模板（classpath template/ 下），复制到上传目录的 template/ 后给出 */
    public List<File> searchTemplateFile(String fileName) throws IOException {
        List<File> files = new ArrayList<>();
        // Rejects separators and wildcards so the name cannot reach into other folders or widen
        // the pattern; a blank name gives an empty list.
        if (StringUtils.isBlank(fileName) || StringUtils.containsAny(fileName, "/\\*?")) {
            return files;
        }
        // classpath*: searches every classpath root and jar, and ** matches template subfolders at
        // any depth.
        for (Resource r : new PathMatchingResourcePatternResolver().getResources("classpath*:template/**/" + fileName)) {
            // Copies are flattened by file name alone, so two templates with the same name from
            // different folders or jars land on one file, the last copied wins, and the list holds
            // two File objects for that path.
            File f = new File(uploadDir, "template/" + r.getFilename());
            f.getParentFile().mkdirs();
            try (InputStream in = r.getInputStream()) {
                // REPLACE_EXISTING refreshes the copy from the classpath on every call.
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            files.add(f);
        }
        return files;
    }

    /** 文件的附件记录：createPath 在上传目录内时为相对它的路径（以分隔符开头），否则为绝对路径 */
    private BaseFile newFile(File file, SysUser user) throws IOException {
        // Both sides are canonical so symlinks or ".." in either path do not break the
        // inside-uploadDir test.
        String path = file.getCanonicalPath();
        String base = new File(uploadDir).getCanonicalPath();
        BaseFile baseFile = new BaseFile();
        baseFile.setFileName(file.getName());
        baseFile.setFileSize(file.length());
        // Appending the separator keeps /data/up2 from counting as inside /data/up; with uploadDir
        // /data/up, /data/up/gdbh/a.pdf is stored as "/gdbh/a.pdf" and /tmp/a.pdf stays absolute.
        baseFile.setCreatePath(path.startsWith(base + File.separator) ? path.substring(base.length()) : path);
        if (user != null) {
            baseFile.setUploaderId(user.getId());
            baseFile.setUploader(StringUtils.defaultIfBlank(user.getAlisname(), user.getUsername()));
        }
        return baseFile;
    }
}
