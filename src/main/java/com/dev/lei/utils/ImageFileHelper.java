/*
 * Keeps two folders under the app's private files directory and hands out new, uniquely named PNG
 * paths in them.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.UUID;

public class ImageFileHelper {

    private File cropDir;
    private File iconDir;

    {
        // Runs for each new instance and creates demo/crop and demo/icon if they are missing.
        File rootDir = new File(Utils.getApp().getFilesDir(), "demo");

        cropDir = new File(rootDir, "crop");
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
        iconDir = new File(rootDir, "icon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    /**
     * Returns a path with a random UUID name but does not create the file, so the caller must
     * write it. cropDir is set in the initializer, so the name is not empty here.
     */
    public File createCropFile() {
        String fileName = "";
        if (cropDir != null) {
            fileName = UUID.randomUUID().toString() + ".png";
        }
        return new File(cropDir, fileName);
    }

    public File createIconFile() {
        String fileName = "";
        if (iconDir != null) {
            fileName = UUID.randomUUID().toString() + ".png";
        }
        return new File(iconDir, fileName);
    }
}
