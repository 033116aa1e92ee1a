package com.norsavel.lovehome.common.utils;

import java.io.File;

public class ClearUtils {

    /**
     * Deletes the file, or the folder with everything in it. true when all of it is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
