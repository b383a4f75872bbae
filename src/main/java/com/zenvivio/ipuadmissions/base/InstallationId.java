/*
 * Returns an id that is created once per installation: on the first call a random UUID is written
 * to a file in the app's files directory, and every call reads that file back. The id therefore
 * stays the same across launches until the app's data is removed. The method is synchronized so
 * two threads cannot both find the file missing and write different ids.
 */
package com.zenvivio.ipuadmissions.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * One id per installation, made on first use and kept in a file of the app.
 */
public class InstallationId {

    private static final String FILE_NAME = "INSTALLATION";

    public static synchronized String getInstallationId(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            // Reads the whole file; its length fits an int because it only ever holds one UUID
            // string.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need no checked exception handling.
            throw new RuntimeException(e);
        }
    }
}
