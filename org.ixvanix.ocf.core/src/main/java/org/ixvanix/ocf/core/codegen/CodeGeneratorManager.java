/*
 * Routes code-generation requests for a project to a generator plug-in found through the Eclipse
 * extension registry. Each public method looks up a generator afresh through
 * getActiveCodeGenerator. That lookup picks an extension point by the project's version and
 * instantiates the class of the first element registered there. When no generator results, the
 * public method throws CodeGeneratorNotFoundException. The last version read is kept in a static
 * field shared by all calls.
 */
package org.ixvanix.ocf.core.codegen;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.exception.CodeGeneratorNotFoundException;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.util.TizenProjectInfo;

public class CodeGeneratorManager {

	/**
	 * Overwritten on every lookup with the current project's version, which may be null, so it
	 * holds only the most recent value.
	 */
	static String version = null;

	private CodeGeneratorManager() {
	}

	public static Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel,
			IProgressMonitor monitor) throws CoreException, CodeGeneratorNotFoundException {
		// createExecutableExtension builds a new instance on each call, so nothing held by a
		// generator survives between these calls.
		ICodeGenerator codeGenerator = getActiveCodeGenerator(project);

		if (codeGenerator == null) {
			throw new CodeGeneratorNotFoundException();
		}
	
		return codeGenerator.generateCode(project, deviceModel, monitor);
	}

	public static Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel,
			IProgressMonitor monitor) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator codeGenerator = getActiveCodeGenerator(project);

		if (codeGenerator == null) {
			throw new CodeGeneratorNotFoundException();
		}
	
		return codeGenerator.generateDeviceDefJsonFile(project, deviceModel, monitor);
	}
	public static IFile getGeneratedDeviceDefJsonFile(IProject project) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator codeGenerator = getActiveCodeGenerator(project);

		if (codeGenerator == null) {
			throw new CodeGeneratorNotFoundException();
		}
	
		return codeGenerator.getGeneratedDeviceDefJsonFile(project);
	}
	
	public static IFile getGeneratedMasterJsonFile(IProject project) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator codeGenerator = getActiveCodeGenerator(project);

		if (codeGenerator == null) {
			throw new CodeGeneratorNotFoundException();
		}
	
		// The generator must implement ICodeGeneratorNew, or this cast throws ClassCastException.
		return ((ICodeGeneratorNew)codeGenerator).getGeneratedMasterJsonFile(project);
	}
	
	public static IFile getGeneratedResourceJsonFile(IProject project) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator codeGenerator = getActiveCodeGenerator(project);

		if (codeGenerator == null) {
			throw new CodeGeneratorNotFoundException();
		}
	
		return ((ICodeGeneratorNew)codeGenerator).getGeneratedResourceJsonFile(project);
	}
	
	private static ICodeGenerator getActiveCodeGenerator(IProject project) throws CoreException {
		ICodeGenerator codeGenerator = null;
		IConfigurationElement element = getFirstCodeGeneratorElement(project);
		if (element != null) {
			// Creates an instance of the class named in the element's class attribute; a
			// CoreException from this propagates to the caller.
			Object obj = element.createExecutableExtension("class"); //$NON-NLS-1$
			
			// An object of any other type leaves the result null, which callers report as
			// CodeGeneratorNotFoundException.
			if (obj instanceof ICodeGenerator) {
				codeGenerator = (ICodeGenerator) obj;
			}
		}
		return codeGenerator;
	}
	
	

	private static IConfigurationElement getFirstCodeGeneratorElement(IProject project) {
	
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement elements[]  = null;
		// A null version skips the registry lookup and yields null, so the caller throws
		// CodeGeneratorNotFoundException.
		version = TizenProjectInfo.getVersion(project);
		if (registry != null && version != null) {
			// 4.0 projects use the old code generator extension point
			if (version.equals(IOcfConstants.VERSION_4)) {
				elements = registry.getConfigurationElementsFor("org.ixvanix.ocf.core.codegenOld");
			} else {
				elements = registry.getConfigurationElementsFor("org.ixvanix.ocf.core.codegenNew");
			}
			// When several plug-ins contribute, only the first element is used; an empty array
			// falls through to null.
			if (elements.length > 0) {
				return elements[0];
			}
		}
	
		return null;
	}
}
