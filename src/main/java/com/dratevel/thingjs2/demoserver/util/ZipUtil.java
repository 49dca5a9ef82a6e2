/*
 * Unpacks a zip archive into a directory, refusing any entry whose resolved path falls outside it,
 * and deletes a directory tree depth first. unzip copies entries without a replace option, so a
 * file that already exists at a target raises an exception.
 */
package com.dratevel.thingjs2.demoserver.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ClassName ZipUtil
 * <pre>
 * <b>说明：</b>
 * 资源压缩包解压及目录删除
 * </pre>
 */
public class ZipUtil {

  /**
   * 删除目录及其下所有文件
   *
   * @param dir 目录
   */
  public static void deleteDir(File dir) {
    // listFiles gives null for a plain file or an unreadable directory, which ends the recursion
    // there.
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteDir(child);
      }
    }
    // Runs after the children are removed, since a non-empty directory cannot be deleted.
    dir.delete();
  }

  /**
   * 解压压缩包到指定目录
   *
   * @param destDir     解压目标目录
   * @param zipFilePath 压缩包路径
   * @return boolean
   * @throws IOException 不是压缩包或读写失败
   */
  public static boolean unzip(String destDir, String zipFilePath) throws IOException {
    File dest = new File(destDir).getCanonicalFile();
    try (ZipFile zipFile = new ZipFile(zipFilePath)) {
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        // Canonicalising resolves ".." parts, so an entry such as "../x" maps outside dest and
        // fails the check below.
        File target = new File(dest, entry.getName()).getCanonicalFile();
        //不解压到目标目录之外
        if (!target.toPath().startsWith(dest.toPath())) {
          throw new IOException("非法压缩包条目: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
        } else {
          // An archive may omit directory entries, so parents are created for every file.
          target.getParentFile().mkdirs();
          Files.copy(zipFile.getInputStream(entry), target.toPath());
        }
      }
    }
    return true;
  }
}
