/*
 * Unpacks uploaded zip or rar archives and then finds shapefile parts inside the unpacked folder.
 * Zip goes through FileUtils.extract with GBK as the fallback name charset, and rar goes through
 * Junrar after the destination is created. The three search methods share first(), a depth-first
 * walk in sorted order that matches the suffix against the lower-cased file name, so upper-case
 * extensions such as ".SHP" are found too.
 */
package com.garralin.onemap.stxf.utils;

import com.github.junrar.Junrar;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/** 解压 zip、rar，并在解压目录中找第一个 .shp、.prj、.cpg */
public class FileUnZipRar {

    /** zip 解到 destDir（未标 UTF-8 的文件名按 GBK） */
    public static void unZipFiles(String zipPath, String destDir) throws IOException {
        // Unlike FileUtils.unpack, this writes straight into destDir, with no folder named after
        // the archive; a single shared top folder is still stripped.
        FileUtils.extract(new File(zipPath), new File(destDir), "GBK");
    }

    public static void unRarFile(String rarPath, String destDir) throws Exception {
        File dest = new File(destDir);
        // The folder is created before extraction so Junrar has a directory to write into.
        dest.mkdirs();
        Junrar.extract(new File(rarPath), dest);
    }

    public static String searchFirstFileBySuffix(File dir) {
        return first(dir, ".shp");
    }

    public static String searchFirstPrjBySuffix(File dir) {
        return first(dir, ".prj");
    }

    public static String searchFirstCpgBySuffix(File dir) {
        return first(dir, ".cpg");
    }

    /** 目录（含子目录，按名称顺序）中第一个以 suffix 结尾的文件的绝对路径，没有时为 null */
    private static String first(File dir, String suffix) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, which ends this
        // branch of the search.
        if (files == null) {
            return null;
        }
        // Sorting by path makes the result independent of the order listFiles returns; a subfolder
        // is searched at its sorted place, so "a/x.shp" wins over "b.shp".
        Arrays.sort(files);
        for (File f : files) {
            // Directories are searched recursively before later siblings; a file matches only on
            // its lower-cased name, so the suffix passed in must be lower case.
            String found = f.isDirectory() ? first(f, suffix) : f.getName().toLowerCase(Locale.ROOT).endsWith(suffix) ? f.getAbsolutePath() : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
