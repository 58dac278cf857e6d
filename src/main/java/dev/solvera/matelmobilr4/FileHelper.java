/*
 * Unpacks a zip archive into a folder one entry at a time and recreates its directory tree. Any
 * IOException is printed and ends the unpacking, and the caller gets no result to check.
 */
package dev.solvera.matelmobilr4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the data file that sinkrondata downloads.
 */
public class FileHelper {
    /**
     * Writes every entry of zipFile into folder under its own name.
     */
    public static void unzip(String zipFile, String folder) {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            // One 4096-byte buffer is reused for every entry, and each read fills at most that
            // many bytes.
            byte[] buffer = new byte[4096];
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file's folder may come later in the archive or have no entry of its own, so it
                // is made here; a folder that already exists is left as it is.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int count;
                // On a ZipInputStream, -1 marks the end of the current entry, so this loop copies
                // one file only.
                while ((count = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
