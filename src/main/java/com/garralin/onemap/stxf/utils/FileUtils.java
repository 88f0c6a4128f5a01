/*
 * Extracts zip archives, either into a folder named after the archive inside destDir or into a
 * given folder. extract first reads every entry to decide whether all of them share one top-level
 * folder, then writes each entry with that folder stripped, after checking that its resolved path
 * stays inside the target. Existing files are overwritten and missing parent folders are created.
 */
package com.garralin.onemap.stxf.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 压缩包处理 */
public class FileUtils {

    /**
     * String-path convenience overload that builds File objects and delegates.
     */
    public static void unpack(String zipPath, String destDir, String charset) throws IOException {
        unpack(new File(zipPath), new File(destDir), charset);
    }

    /**
     * 把 zip 解到 destDir 下与压缩包同名（去扩展名）的目录中；包内所有条目同在一个顶层目录时去掉这一层。
     * charset 为未标 UTF-8 的条目名的字符集。
     */
    public static void unpack(File zip, File destDir, String charset) throws IOException {
        String name = zip.getName();
        // Only the last extension is dropped: "parcels.zip" unpacks into destDir/parcels, and a
        // name with no dot is used whole.
        extract(zip, new File(destDir, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name), charset);
    }

    /** 把 zip 解到 dest（条目不得解到 dest 之外）；所有条目同在一个顶层目录时去掉这一层 */
    static void extract(File zip, File dest, String charset) throws IOException {
        try (ZipFile zf = new ZipFile(zip, Charset.forName(charset))) {
            List<ZipEntry> entries = new ArrayList<>();
            // top holds the first path segment of the previous entry, including its trailing
            // slash.
            String top = null;
            boolean oneTop = true;
            for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                entries.add(entry);
                String name = entry.getName().replace('\\', '/');
                // Backslashes are turned into "/" first so archives made with Windows separators
                // are split the same way.
                String first = name.contains("/") ? name.substring(0, name.indexOf('/') + 1) : null;
                // oneTop stays true only while every entry has a "/" and shares the same first
                // segment: "data/a.shp" and "data/b.dbf" give top "data/", but one root-level file
                // clears it for good.
                oneTop = oneTop && first != null && (top == null || top.equals(first));
                top = first;
            }
            // The trailing separator stops a sibling such as "dest2" from passing the prefix test
            // for "dest".
            String base = dest.getCanonicalPath() + File.separator;
            for (ZipEntry entry : entries) {
                String name = entry.getName().replace('\\', '/');
                // With a shared top folder its prefix is cut off, so "data/a.shp" lands at
                // dest/a.shp; the folder's own entry "data/" maps to dest itself.
                File out = new File(dest, oneTop ? name.substring(top.length()) : name);
                // Canonical paths resolve "..", so an entry like "../x" is refused with an
                // IOException; entries already written before it stay on disk.
                if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("压缩包中的文件名无效：" + name);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created for each file because archives need not list directory
                    // entries.
                    out.getParentFile().mkdirs();
                    Files.copy(zf.getInputStream(entry), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
