package org.ixvanix.ocf.core.model.remote;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * this interface spec the data read only, please dont change the content 
 */
public interface IRemoteZipFileInfo {
	/**
	 * File name expected inside getTargetFolderToDownload.
	 */
	String getZipFileName();

    File getTargetFolderToDownload() throws FileNotFoundException;

    /**
     * Where the downloaded zip is extracted.
     */
    File getUnzipFolder() throws FileNotFoundException;
}
