package androidx.appcompat.widget;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The app's own code (R8 put it in this package; no AndroidX class). */
public final class r_2
{
    /** What a lazy value holds before its initializer has run. */
    public static final Object p = new Object();

    /** Copies a file into the public Pictures/<folder> through the media store (API 29 and up); returns its path. */
    public static String o(Context context, File file, String folder) throws IOException
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("No media store entry for " + file);
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + file.getName()).getPath();
    }

    /** Copies a file into the public Pictures/<folder> (before API 29); returns the copy's path. */
    public static String p(File file, String folder) throws IOException
    {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        directory.mkdirs();
        File copy = new File(directory, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    private r_2()
    {
    }
}
