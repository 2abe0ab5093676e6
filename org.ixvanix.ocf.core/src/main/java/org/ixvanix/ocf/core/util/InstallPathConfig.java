/*
 * Finds an SDK root by searching up to five ancestor directories of the Eclipse install location
 * for an info file. It then reads the install-path and data-path properties from that file into
 * static fields. init must be called before the getters, which return null until it succeeds and
 * stay null if the file is not found, a key is missing, or loading fails.
 */
package org.ixvanix.ocf.core.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallPathConfig {
    private static Logger logger = LoggerFactory.getLogger(InstallPathConfig.class);

    /**
     * Name of the file that marks the SDK root and holds the path properties.
     */
    private static final String SDK_INFO_FILE = "sdk.info"; //$NON-NLS-1$
    private static final String SDK_INFO_FILE_KEY_INSTALLED_PATH =  "TIZEN_SDK_INSTALLED_PATH"; //$NON-NLS-1$
    private static final String SDK_INFO_FILE_KEY_DATA_PATH =  "TIZEN_SDK_DATA_PATH"; //$NON-NLS-1$

    /**
     * Null until init loads the file; getProperty also leaves it null when the key is absent.
     */
    private static String sdkInstallPath = null;
    private static String sdkDataPath = null;


    public static void init() {
        String sdkPath = getSDKPath();
        // An empty path means no ancestor held the info file, so loading is skipped.
        if (sdkPath != null && !sdkPath.isEmpty()) {
            loadSDKInfo(sdkPath);
        }
    }

    public static String getSDKInstallPath() {
        return sdkInstallPath;
    }

    public static String getSDKDataPath() {
        return sdkDataPath;
    }

    private static String getSDKPath() {
        // Eclipse gives a file URL here, so its path is used as a file system path.
        String installPath = Platform.getInstallLocation().getURL().getPath();
        if (installPath.isEmpty()) {
            return ""; //$NON-NLS-1$
        }

        String sdkPath = ""; //$NON-NLS-1$
        File sdkInfoFile = null;
        // The search starts at the parent of the install location. For an install at
        // /opt/sdk/ide/eclipse, it checks /opt/sdk/ide, then /opt/sdk, /opt and /, and stops at
        // the first one that holds the file.
        File parent = new File(installPath).getParentFile();
        // The post-decrement lets the loop body run at most five times.
        int depth = 5;
        while (depth-- > 0 && parent != null) {
            sdkInfoFile = new Path(parent.getPath()).append(SDK_INFO_FILE).toFile();
            if (sdkInfoFile.exists()) {
                sdkPath = parent.getPath();
                break;
            }
            parent = parent.getParentFile();
        }

        logger.info("SDK Path: " + sdkPath); //$NON-NLS-1$
        return sdkPath;
    }

    private static void loadSDKInfo(String sdkPath) {
        // Reads the file from the directory that getSDKPath found.
        File sdkInfoFile = new File(sdkPath, SDK_INFO_FILE);
        InputStreamReader reader = null;

        try {
            // Besides Windows paths, the doubling keeps sequences such as "\t" from being read as
            // escapes, and it also stops a trailing backslash from joining the next line.
            Properties prop = new Properties() {
                private static final long serialVersionUID = 8616159524414427526L;
                @Override
                public synchronized void load(Reader reader) throws IOException {
                    // sdk.info file contains invalid character for Windows Path
                    // e.g. sdkTools=C:\tizen-sdk\tools\ <- cannot be parsed
                    // So have to convert the "\" to "\\" to escape the invalid
                    // character.
                    BufferedReader in = new BufferedReader(reader);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    String nextLine = null;

                    while ((nextLine = in.readLine()) != null) {
                        // The rebuilt text is encoded with the platform default charset and
                        // decoded again with that same default at the super.load call.
                        out.write(nextLine.replace("\\", "\\\\").getBytes());   //$NON-NLS-1$   //$NON-NLS-2$
                        out.write("\n".getBytes()); //$NON-NLS-1$
                    }

                    InputStream is = new ByteArrayInputStream(out.toByteArray());
                    super.load(new InputStreamReader(is));
                }
            };

            // The file itself is decoded as UTF-8 before the overridden load rewrites it.
            reader = new InputStreamReader(new FileInputStream(sdkInfoFile), "UTF-8");  //$NON-NLS-1$
            prop.load(reader);

            sdkInstallPath= prop.getProperty(SDK_INFO_FILE_KEY_INSTALLED_PATH);
            sdkDataPath = prop.getProperty(SDK_INFO_FILE_KEY_DATA_PATH);
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getLocalizedMessage(), e);
        } catch (FileNotFoundException e) {
            logger.error(e.getLocalizedMessage(), e);
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage(), e);
        } finally {
            try {
                // Closing the reader also closes the FileInputStream it wraps.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                logger.error(e.getLocalizedMessage(), e);
            }
        }
    }
}
