/*
 * Sets the contract for a generator plug-in: produce project code or device definition JSON from a
 * DeviceModel, each returning files mapped to Booleans, and locate the generated definition file.
 */
package org.ixvanix.ocf.core.codegen;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.ocf.core.model.json.DeviceModel;

public interface ICodeGenerator {

	Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel,
			IProgressMonitor monitor);
	
	Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel,
			IProgressMonitor monitor);
	
	IFile getGeneratedDeviceDefJsonFile(IProject project);
}
