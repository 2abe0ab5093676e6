/*
 * Describes the "device.zip" archive: ModelManager's resources root is its download target and the
 * device model folder is where it is unpacked. Any FileNotFoundException from ModelManager is
 * passed on to the caller.
 */
package org.ixvanix.ocf.core.model.remote;

import java.io.File;
import java.io.FileNotFoundException;

import org.ixvanix.ocf.core.model.ModelManager;

public class CommonDeviceZipInfo implements IRemoteZipFileInfo {

	@Override
	public String getZipFileName() {
		return "device.zip"; 
	}

	@Override
	public File getTargetFolderToDownload() throws FileNotFoundException {
		return ModelManager.getResourcesRoot();
	}

	@Override
	public File getUnzipFolder() throws FileNotFoundException {
		return ModelManager.getDeviceModelFolder(); 
	}

}
