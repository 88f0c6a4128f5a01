/*
 * Stores uploaded files under a dated, per-upload folder and builds public URLs for them. The
 * relative path returned by upload is what both downloadUrl and the resource handler resolve
 * against.
 */
package com.garralin.onemap.zbph.supoort;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 普通文件上传：存到 project.uploadDir/年/月/日/uuid/文件名，答相对路径；下载地址为
 * project.systemPath/resource/upload/相对路径（/resource/** 为免登录路径，本类把它映射到上传目录）。
 */
@Component
@PropertySource("classpath:application-project.properties")
public class FileUploadUtil implements WebMvcConfigurer {

    @Value("${project.uploadDir}")
    private String uploadDir;
    @Value("${project.systemPath}")
    private String systemPath;

    public String upload(MultipartFile file) throws IOException {
        LocalDate d = LocalDate.now();
        // Month and day are not zero-padded, so month 3 gives /3/. The random UUID folder keeps
        // two uploads with the same name apart, and getName drops any directory part of the
        // client's file name.
        String path = "/" + d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + UUID.randomUUID() + "/"
                + FilenameUtils.getName(file.getOriginalFilename());
        File dest = new File(uploadDir + path).getAbsoluteFile();
        // mkdirs creates the whole dated chain, because transferTo needs the parent directory to
        // exist.
        dest.getParentFile().mkdirs();
        file.transferTo(dest);
        return path;
    }

    public String downloadUrl(String path) {
        // A slash is added only when missing: a/b.txt and /a/b.txt both give
        // systemPath/resource/upload/a/b.txt.
        return systemPath + "/resource/upload" + (path.startsWith("/") ? "" : "/") + path;
    }

    /** 各键的路径换成下载地址 */
    public Map<String, String> batchDownloadUrl(Map<String, String> paths) {
        Map<String, String> urls = new LinkedHashMap<>();
        // Keeps the key order and passes null paths through as null.
        paths.forEach((k, v) -> urls.put(k, v == null ? null : downloadUrl(v)));
        return urls;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The trailing slash makes Spring treat the location as a directory.
        registry.addResourceHandler("/resource/upload/**").addResourceLocations("file:" + new File(uploadDir).getAbsolutePath() + "/");
    }
}
