/*
 * Small file system helpers for creating directories, renaming files, deleting a directory's
 * contents with exclusions, and collecting file names by extension. Deletion works on File
 * objects: deleteFiles and deleteDirectory turn path strings into Files and hand them to
 * deleteRecursively, which walks the tree depth-first. The collectors walk a directory tree and
 * append only bare file names to the caller's list, so files with the same name in different
 * subdirectories appear more than once.
 */
package com.lanverix.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileUtil {

    /**
     * Creates every missing ancestor of the given path, but not the path itself.
     */
    public static void createParentDirs(String path){
        String parent = new File(path).getParent();
        File parentDir = new File(parent + File.separator);
        if (!parentDir.exists()) {
            FileUtil.createDirs(parentDir);
        }
    }
    public static boolean createDirs(File dir) {
        final String TAG = "FileUtil";
        if (dir != null) {
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // counts an existing directory as success.
            if (!dir.mkdirs() && (!dir.isDirectory())) {
                Log.e(TAG, "FileUtil cannot make dirs: " + dir);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the file or the contents of the directory, skipping entries in includedList;
     * the directory itself is kept.
     */
    public static boolean deleteRecursively(File file, final List includedList) {
        if (file == null) {
            return false;
        }
        boolean success = false;
        // Excluded entries are matched by File.equals, which compares paths, so exclusion paths
        // must be spelled the same way as the paths built here, for example "dir/child".
        if (includedList != null && includedList.contains(file)) {
            success = true;
        } else {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    if (deleteRecursively(new File(file, child), includedList) == false) {
                        // Deletion stops at the first child that fails, and false is returned;
                        // siblings after it are left alone.
                        return success;
                    }
                }
                // The directory itself is not deleted once its children are gone, so
                // deleteDirectory empties the directory but keeps it.
                return true;
            }
            success = file.delete();
        }
        return success;
    }

    public static boolean renameFile(String dir, String oldFileName,
                                     String newFileName) {
        // Renaming a file to its own name returns false.
        if (!oldFileName.equals(newFileName)) {
            File oldFile = new File(dir + "/" + oldFileName);
            File newFile = new File(dir + "/" + newFileName);
            // The rename never overwrites: it fails if the source is missing or the destination
            // already exists.
            if (!oldFile.exists() || newFile.exists()) {
                return false;
            }
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    /**
     * Each string in excludeList is wrapped as a File, so it must use the same path form as the
     * walk, as noted above.
     */
    public static boolean deleteFiles(String dir, List excludeList) {
        List<File> excludes = new ArrayList<File>();
        if (excludeList != null) {
            Iterator iterator = excludeList.iterator();
            while (iterator.hasNext()) {
                excludes.add(new File((String) iterator.next()));
            }
        }
        return deleteRecursively(new File(dir), excludes);
    }

    /**
     * get .apk ,list file
     */

    public static List collectApkFiles(String dir, List target) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The same list is passed down and returned, so every level appends to one
                // accumulator.
                target = collectApkFiles(files[i].getPath(), target);
            }
        } else if (file.getName().endsWith(".apk")) {
            // Only the bare name is added, for example "a.apk", not its full path.
            target.add(file.getName());
        }
        return target;
    }


    public static boolean createDirectory(String path) {
        File file = new File(path);
        // Returns false when the path already exists, even if it is a directory.
        return !file.exists() && file.mkdirs();
    }

    public static List collectDownloadFiles(String dir, List target) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                target = collectDownloadFiles(files[i].getPath(), target);
            }
        } else if (file.getName().endsWith(".download")) {
            target.add(file.getName());
        }
        return target;
    }


    /**
     * 删除文件夹
     */

    public static boolean deleteDirectory(String dir) {
        return deleteFiles(dir, null);
    }
}
