/*
 * A file filter that accepts an entry only when it is a directory.
 */
package com.lanberio.util;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
