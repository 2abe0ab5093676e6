/*
 * Describes the "resource.zip" archive, which has the same resources-root download target as the
 * device archive but is unpacked into the folder from getRamlFolder.
 */
package org.ixvanix.ocf.core.model.remote;

import java.io.File;
import java.io.FileNotFoundException;

import org.ixvanix.ocf.core.model.ModelManager;

public class CommonResourceZipInfo implements IRemoteZipFileInfo {

	@Override
	public String getZipFileName() {
		return "resource.zip";
	}

	@Override
	public File getTargetFolderToDownload() throws FileNotFoundException {
		return ModelManager.getResourcesRoot();
	}

	@Override
	public File getUnzipFolder() throws FileNotFoundException {
		return ModelManager.getRamlFolder();
	}

}
