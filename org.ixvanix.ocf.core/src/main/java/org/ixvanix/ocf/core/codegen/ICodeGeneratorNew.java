/*
 * Adds lookups of a project's generated master and resource JSON files to the generator contract.
 */
package org.ixvanix.ocf.core.codegen;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface ICodeGeneratorNew extends ICodeGenerator {

	IFile getGeneratedMasterJsonFile(IProject project);

	IFile getGeneratedResourceJsonFile(IProject project);
}
