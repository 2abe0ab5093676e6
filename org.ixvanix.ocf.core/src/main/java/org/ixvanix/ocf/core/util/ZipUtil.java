/*
 * Extracts a zip archive into a directory, one entry at a time. doUnzipModel reads entries in
 * order from a single ZipInputStream, checks that each resolved path stays under the target,
 * creates directories, and passes each file entry to unzipEntry, which copies bytes from that
 * shared stream. Both input streams are closed together when extraction ends or throws.
 */
package org.ixvanix.ocf.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.ui.dialog.util.IOUtil;

public class ZipUtil {

    private static final Logger logger = LoggerFactory.getLogger(ZipUtil.class);

    private static final int BUFFER_SIZE = 4096;

    /**
     * Unzip the zip file to the target directory.
     *
     * @param zipFile input zip file
     * @param toDir target directory
     */
    public static void doUnzipModel(File zipFile, File toDir) throws FileNotFoundException, IOException {

        FileInputStream fileInStream = null;
        ZipInputStream zipInStream = null;

        ZipEntry zipEntry = null;

        // entry names to skip while unzipping
        HashSet<String> filterSet = new HashSet<String>();

        try {
            fileInStream = new FileInputStream(zipFile);
            zipInStream = new ZipInputStream(fileInStream);

            // entries must stay inside the target directory
            String destPath = new File(toDir, "").getCanonicalPath();
            // Adding the separator stops a sibling such as "out2" from passing the prefix test for
            // "out"; a path equal to destPath itself is accepted separately below.
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;

            while ((zipEntry = zipInStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                File targetFile = new File(toDir, zipEntryName);

                // getCanonicalPath resolves ".." segments, so an entry named "../x" lands outside
                // toDir and is skipped rather than written.
                String targetPath = targetFile.getCanonicalPath();
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPrefix)) {
                    logger.error("Skipping entry outside target directory: " + zipEntryName);
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    boolean fCreated = targetFile.mkdirs();
                    // mkdirs returns false when the directory already exists, so only a
                    // still-missing directory counts as a failure.
                    if (!fCreated && !targetFile.exists()) {
                        logger.error("Unable to create path");
                        continue;
                    }
                } else {
                    if (filterSet.contains(zipEntryName)) {
                        continue;
                    }
                    // A file entry may come without a directory entry before it, so its parents
                    // are made here; a failure is only logged, and opening the file below then
                    // throws.
                    File parentFile = new File(targetFile.getParent());
                    boolean f1Created = parentFile.mkdirs();
                    if (!f1Created && !parentFile.exists()) {
                        logger.error("Unable to create path");
                    }
                    unzipEntry(zipInStream, targetFile);
                }
            }
        } finally {
            IOUtil.tryClose(zipInStream, fileInStream);
        }
    }

    private static File unzipEntry(ZipInputStream zipInStream, File targetFile) throws FileNotFoundException, IOException {
        FileOutputStream fileOutStream = null;

        try {
            fileOutStream = new FileOutputStream(targetFile);

            byte[] byteBuffer = new byte[BUFFER_SIZE];
            int readLength = 0;

            // read returns -1 at the end of the current entry, not of the archive, so the caller's
            // next getNextEntry continues on the same stream; only the output file is closed here.
            while ((readLength = zipInStream.read(byteBuffer)) != -1) {
                fileOutStream.write(byteBuffer, 0, readLength);
            }
            return targetFile;
        } finally {
            if (fileOutStream != null)
                fileOutStream.close();
        }
    }

}
