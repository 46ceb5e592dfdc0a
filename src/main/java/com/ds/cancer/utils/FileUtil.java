/*
 * Places app files in a "cancer" directory at the root of external storage, creating it on every
 * lookup.
 */
package com.ds.cancer.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类，文件放在外部存储的 cancer 目录下
 */
public class FileUtil {

    private static File dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "cancer");
        // The result is ignored, so a failure to create the directory shows up later as an
        // IOException when a file is opened.
        dir.mkdirs();
        return dir;
    }

    /**
     * 将bitmap保存为jpg文件
     */
    public static File saveBitmap(Bitmap bitmap) throws IOException {
        // Always the same name, so each save overwrites the previous upload image.
        File file = new File(dir(), "upload.jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 90. The stream is closed in finally even if compress or flush
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 更新下载的apk文件
     */
    public static File loadApkFile() {
        // Only builds the path; the file may not exist yet.
        return new File(dir(), "cancer.apk");
    }
}
