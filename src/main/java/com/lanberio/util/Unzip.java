/*
 * Extracts a zip file into a target directory entry by entry, creating directories as needed and
 * copying each file through a 1 KB buffer. The public method owns the file stream and closes it
 * even on failure, while the private method walks the ZipInputStream. Backslashes are removed from
 * entry names before the names are resolved against the target.
 */
package com.lanberio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

    private static final int BUF_SIZE = 1024;

    /**
     * 解压到指定目录
     **/
    public static void unzip(File zipFile, File descDir)
            throws IOException {
        InputStream input = new FileInputStream(zipFile);
        try {
            unzip(input, descDir);
        } finally {
            input.close();
        }
    }

    private static void unzip(InputStream input, File descDir)
            throws IOException {
        ZipInputStream zis = new ZipInputStream(input);
        byte[] buffer = new byte[BUF_SIZE];
        // The trailing separator makes the prefix test match whole directory names, so for target
        // "out" a sibling path "out2/a" does not pass.
        String descPath = descDir.getCanonicalPath() + File.separator;
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
            int count;
            // zip中的文件名
            String name = entry.getName().replace("\\", "");
            // 创建当前文件
            File targetFile = new File(descDir, name);
            // 跳过解压目标目录之外的条目
            if (!targetFile.getCanonicalPath().startsWith(descPath)) {
                // For example, "../x.txt" resolves to the parent of the target, fails the prefix
                // test and is closed without being written.
                zis.closeEntry();
                continue;
            }
            if (!entry.isDirectory()) {
                File dir = targetFile.getParentFile();
                // Parents are created here because a file entry may come before any directory
                // entry for its folder.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Any existing file at this path is overwritten.
                FileOutputStream fos = new FileOutputStream(targetFile);

                try {
                    while ((count = zis.read(buffer))
                            != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } else {
                targetFile.mkdirs();
            }

            zis.closeEntry();
        }

    }
}
