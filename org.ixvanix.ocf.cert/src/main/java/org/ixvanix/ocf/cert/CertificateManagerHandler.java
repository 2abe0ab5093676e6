/*
 * Command handler that opens the certificate manager dialog through the CertManager singleton each
 * time the command runs.
 */
package org.ixvanix.ocf.cert;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.ixvanix.ocf.cert.core.CertManager;

public class CertificateManagerHandler extends AbstractHandler {

	public CertificateManagerHandler() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Open certificate manager dialog
		CertManager.getInstance().openCertificateManager();

		// The command produces no result value, so null is returned.
		return null;
	}

}
