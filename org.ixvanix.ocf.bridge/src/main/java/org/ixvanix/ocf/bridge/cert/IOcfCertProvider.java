/*
 * Contract for the class contributed to the certificate-provider extension point, which
 * OcfCertProviderLoader creates and casts to this type.
 */
package org.ixvanix.ocf.bridge.cert;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IOcfCertProvider {

	public boolean canUseSmartThingsCertificate(IProject project);

	public IFile[] copyCertificateFromStore(IProject project, IPath path);

}
