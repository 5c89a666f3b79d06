package app.utils;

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

/** Copies of files in the public Pictures folder, and the value a lazy value holds before its initializer has run. */
public final class PublicPictures
{
    /** What a lazy value holds before its initializer has run. */
    public static final Object UNINITIALIZED = new Object();

    /** Copies a file into the public Pictures/<folder> through the media store (API 29 and up); returns its path. */
    public static String copyViaMediaStore(Context context, File file, String folder) throws IOException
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
    public static String copyToFolder(File file, String folder) throws IOException
    {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        directory.mkdirs();
        File copy = new File(directory, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    private PublicPictures()
    {
    }
}
