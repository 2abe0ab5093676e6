/*
 * Supplies default certificate management for handlers by delegating to the CertManager singleton,
 * so an implementing class only has to provide execute. Removing and importing also keep an active
 * certificate in place: removing the active one promotes the first remaining entry from
 * loadCertificates, and importing makes the new entry active when it is the only one.
 * removeCertificate and setActiveCertificate always return 1; importCertificate returns 0 whether
 * cancelled or completed.
 */
package org.ixvanix.ocf.cert.handlers;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.sign.ui.ICertificateExtensionCreationHandler;
import org.ixvanix.ocf.cert.CertEnvironment;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.ui.CertImportDialog;

public interface ICertificateExtensionHandler extends
		ICertificateExtensionCreationHandler {

	default int removeCertificate(String certName) {
		CertManager.getInstance().remove(certName);
		// The active name is read after removal; if no certificates remain, the active setting is
		// left as it is.
		if (certName.equals(CertManager.getInstance().getActiveCertificate())) {
			List<String> certificates = loadCertificates();
			if (!certificates.isEmpty()) {
				String activeProfile = certificates.get(0);
				CertManager.getInstance().setActiveCertificate(activeProfile);
			}
		}
		return 1;
	}

	default int importCertificate() {
		// Display.getCurrent is used, so this must run on the UI thread.
		CertImportDialog importDlg = new CertImportDialog(Display.getCurrent()
				.getActiveShell());
		if (importDlg.open() == InputDialog.CANCEL) {
			return 0;
		}

		String certName = importDlg.getCertName();
		String keyPath = importDlg.getPrivateKeyPath();
		String crtPath = importDlg.getCertificatePath();

		CertManager.getInstance().add(certName, keyPath, crtPath);
		List<String> certificates = loadCertificates();
		// A size of 1 means the import is the only certificate, e.g. the first one ever added
		// becomes active; later imports leave the active choice alone.
		if (certificates.size() == 1) {
			String activeProfile = certificates.get(0);
			CertManager.getInstance().setActiveCertificate(activeProfile);
		}

		return 0;
	}

	default int setActiveCertificate(String certName) {
		CertManager.getInstance().setActiveCertificate(certName);
		return 1;
	}

	default String getActiveCertificate() {
		return CertManager.getInstance().getActiveCertificate();
	}

	default List<String> loadCertificates() {
		return CertManager.getInstance().loadCertificates();
	}

	default String getCertificatePath() {
		return CertEnvironment.getUserCertPath();
	}

}
