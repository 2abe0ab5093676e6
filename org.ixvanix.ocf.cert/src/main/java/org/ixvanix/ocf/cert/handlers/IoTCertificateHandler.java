/*
 * Creates a certificate through the CSR generation dialog, registers its key and certificate paths
 * under the chosen name with CertManager, and makes it active when it is the only certificate.
 * Returns 1 on cancel and 0 after registering.
 */
package org.ixvanix.ocf.cert.handlers;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.ui.CSRGenDialog;

public final class IoTCertificateHandler implements	ICertificateExtensionHandler {


	public IoTCertificateHandler() {
		super();
	}

	@Override
	public int execute() {
		// Relies on Display.getCurrent, so execute must be called on the UI thread.
		CSRGenDialog csrdlg = new CSRGenDialog(Display.getCurrent().getActiveShell());
		if (csrdlg.open() == InputDialog.CANCEL) {
			return 1;
		}

		String derKeyPath = csrdlg.getDERKeyPath();
		String certName = csrdlg.getCertName();
		String crtPath = csrdlg.getCRTPath();
	
		CertManager.getInstance().add(certName, derKeyPath, crtPath);
		List<String> certificates = loadCertificates();
		if (certificates.size() == 1) {
			String activeProfile = certificates.get(0);
			CertManager.getInstance().setActiveCertificate(activeProfile);
		}
		return 0;
	}
}
