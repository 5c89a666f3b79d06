package app.utils;

import android.media.MediaScannerConnection;

import com.bumptech.glide.c_2;

import java.io.File;

/** The app's file helpers. */
public final class FileUtils
{
    private FileUtils()
    {
    }

    /** The file at that path, or null for a null or blank path. */
    public static File getFile(String path)
    {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path)
    {
        File file = getFile(path);
        return file != null && file.exists();
    }

    /** The size in bytes of a file, or of everything under a folder; -1 when there is nothing there. */
    public static long getDirectorySize(File file)
    {
        if (file == null || !file.exists()) {
            return -1;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += Math.max(0, getDirectorySize(child));
            }
        }
        return size;
    }

    /** Makes the folder when it is missing; true when it stands afterwards. */
    public static boolean createDirectory(File directory)
    {
        return directory != null && (directory.isDirectory() || directory.mkdirs());
    }

    /** Registers a saved file with the media store so that galleries list it. */
    public static void handleSavedFile(String path)
    {
        MediaScannerConnection.scanFile(c_2.G(), new String[]{path}, null, null);
    }
}
