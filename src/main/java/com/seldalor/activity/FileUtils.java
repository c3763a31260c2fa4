/*
 * Static helpers that read, write, copy, measure and delete files. I/O errors are swallowed and
 * reported as an empty result or false, except in copyStreamToFile, which lets them reach the
 * caller. Every stream is closed in a finally block through close, which ignores errors on close,
 * so streams passed in or opened here need no closing by the caller.
 */
package com.seldalor.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Locale;

/**
 * File helpers for the cache, the device id file and the page link plug-in.
 */
public class FileUtils {

    /**
     * Length in bytes; 0 when the file does not exist.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // isFile is false for folders and missing paths, so a folder also reports 0, not the size
        // of its contents.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The whole file as text; empty when it cannot be read.
     */
    public static StringBuilder readFile(String path, String charsetName) {
        StringBuilder text = new StringBuilder();
        Reader reader = null;
        try {
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it also yields empty text.
            reader = new InputStreamReader(new FileInputStream(path), charsetName);
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                text.append(buffer, 0, len);
            }
        } catch (IOException e) {
            // Clears any text read so far, so a failure midway never returns a truncated file.
            text.setLength(0);
        } finally {
            close(reader);
        }
        return text;
    }

    public static boolean writeFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates missing parent folders; if that fails, the FileOutputStream below throws
                // and false is returned.
                file.getParentFile().mkdirs();
            }
            // Replaces any existing content; the text is stored as UTF-8 bytes.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies the stream into the file and closes the stream. An existing file is replaced when
     * overwrite is true and kept as it is otherwise.
     */
    public static void copyStreamToFile(InputStream in, String path, boolean overwrite) throws IOException {
        File file = new File(path);
        OutputStream out = null;
        try {
            if (file.exists() && !overwrite) {
                // Returning here still runs the finally block, so the input stream is closed even
                // though nothing is copied.
                return;
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Passing false truncates the file, so a shorter stream never leaves old bytes at the
            // end.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            close(out);
            // The input is closed after the output on success and on failure; a read or write
            // exception still reaches the caller.
            close(in);
        }
    }

    /**
     * Size of a file or folder in megabytes, e.g. "1.25M"; empty when it holds nothing.
     */
    public static String getCacheSizeText(File file) {
        long size = sizeOf(file);
        if (size <= 0) {
            return "";
        }
        // 1048576 is bytes per MiB; for example, 1310720 bytes give "1.25M". Locale.US keeps a dot
        // as the decimal separator on any device.
        return String.format(Locale.US, "%.2fM", size / 1048576.0);
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static boolean clearDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean cleared = true;
        // listFiles returns null on an I/O error, which leaves cleared true.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps deleting after a failure so as much as possible is removed, and the
                // result is false if any top-level entry remains.
                cleared &= delete(child);
            }
        }
        return cleared;
    }

    private static boolean delete(File file) {
        // A plain file gives null here, so only folders recurse; their contents go first because a
        // folder must be empty to be deleted. A failed nested delete shows only as the parent's
        // own delete failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // A missing path is neither a file nor listable, so it adds 0; subfolders are summed
        // recursively.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
