/*
 * Reads the api-version attribute of the root element of the manifest at the project root, turning
 * a missing file, missing attribute or parse failure into null so callers need one null check.
 */
package org.ixvanix.ocf.core.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads project information from the project's tizen-manifest.xml.
 */
public class TizenProjectInfo {

    private static final Logger logger = LoggerFactory.getLogger(TizenProjectInfo.class);

    private static final String MANIFEST_FILE = "tizen-manifest.xml"; //$NON-NLS-1$
    private static final String ATTR_API_VERSION = "api-version"; //$NON-NLS-1$

    private TizenProjectInfo() {
    }

    /**
     * Returns the "api-version" attribute of the manifest's root element, e.g. "4.0". Returns null
     * when the file or the attribute is missing, or the file cannot be read.
     */
    public static String getVersion(IProject project) {
        // Existence is checked on disk through the local path, so a file not yet refreshed into
        // the workspace still counts.
        File file = project.getFile(MANIFEST_FILE).getLocation().toFile();
        if (!file.exists()) {
            return null;
        }
        try {
            String version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement().getAttribute(ATTR_API_VERSION);
            // getAttribute gives "" for a missing attribute.
            return version.isEmpty() ? null : version;
        } catch (Exception e) {
            // Errors are logged with their stack trace, then treated like a missing file.
            logger.error(e.getLocalizedMessage(), e);
            return null;
        }
    }

}
