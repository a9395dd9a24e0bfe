/*
 * File helpers over the app's private files dir: one makes a named subfolder on demand, the other
 * removes a whole tree depth-first.
 */
package app.device.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The folder name inside the app's files dir, created when missing.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so a name such as "a/b" makes both levels.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file is left as it is.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only folders recurse; children go first because
        // File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
