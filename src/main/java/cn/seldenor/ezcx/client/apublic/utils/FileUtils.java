package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.os.Environment;

import cn.seldenor.ezcx.client.apublic.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's photos, all in its Pictures folder (which the camera may write through the
 * app's FileProvider): the camera's shot, and copies kept in the image folder.
 */
public class FileUtils {

    private static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The one file the camera writes its shot to; each new shot replaces it. */
    public static File getCameraFile(Context context) {
        return new File(picturesDir(context), "pic.jpg");
    }

    /** The folder of photo copies, made when missing. */
    public static File getImageDir() {
        File dir = new File(picturesDir(AppContext.getContext()), "images");
        dir.mkdirs();
        return dir;
    }

    /** Copies in to dir/fileName and closes it; the copy's path, or null when it failed. */
    public static String saveToFile(File dir, String fileName, InputStream in) {
        File file = new File(dir, fileName);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes file, or a folder with all it holds. */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
