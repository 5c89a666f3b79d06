package app.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        MediaScannerConnection.scanFile(AppContext.getApplication(), new String[]{path}, null, null);
    }

    /** Copies the content at that uri into a new file in the folder, named by the time and the content's type. */
    public static File copyToFile(Context context, Uri uri, File directory) throws IOException
    {
        createDirectory(directory);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(directory, "picked_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[65536];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
