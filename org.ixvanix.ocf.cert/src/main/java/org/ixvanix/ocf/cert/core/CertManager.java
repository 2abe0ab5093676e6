package org.ixvanix.ocf.cert.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.CertEnvironment;
import org.ixvanix.ocf.cert.CertPreferences;
import org.ixvanix.ocf.cert.CertUtil;
import org.ixvanix.ocf.cert.ui.CertManageDialog;

/**
 * This class provides an interface to load or save certificates in user workspace.
 */
public class CertManager {
	private static Logger logger = LoggerFactory.getLogger(CertManager.class);
	
	private String activeCertificate = "";
	
	private CertManager() {}
	
	/**
	 * Holder class: the instance is created on the first getInstance call, and class
	 * initialization makes that happen once across threads.
	 */
	private static class Manager {
		private static final CertManager instance = new CertManager();
	}
	
	public static CertManager getInstance() {
		return Manager.instance;
	}
	
	/**
	 * loads certificates from the certificate store.
	 * @return all certificates stored in the system and user certificate paths. 
	 */
	public List<String> loadCertificates() {
		// Reloading rebuilds the store's lists from disk.
		List<String> certificates = CertStore.getInstance().load();
		activeCertificate = CertPreferences.getActiveProfile();
		
		// A saved active profile whose certificate is gone is cleared here in memory only. The
		// stored preference is left unchanged.
		if (!activeCertificate.isEmpty() && !certificates.contains(activeCertificate)) {
			logger.debug(new StringBuilder("There is no active certificate: ").append(activeCertificate).toString());
			activeCertificate = "";
		}
		
		return certificates;
	}
	
	/**
	 * adds a certificate that user made into the user certificate store.
	 * @param certName the name of the certificate.
	 * @param privatekeyPath the path of the privatekey file that user made.
	 * @param certificatePath the path of the certificate file that user made.
	 * @return {@code true} if certificate store saved success, {@code false} otherwise.
	 */
	public boolean add(String certName, String privatekeyPath, String certificatePath) {
		// Each user certificate is a directory <userCertPath>/<certName> holding files named
		// "privatekey" and "certificate". CertStore and CertProvider rely on these names.
		String userCertPath = CertEnvironment.getUserCertPath();
		
		File certPath = new File(userCertPath, certName);
		// An existing directory is reused, and its files are overwritten by REPLACE_EXISTING.
		boolean created = !certPath.exists();
		if (created) {
			if (!certPath.mkdirs()) {
				logger.error(new StringBuilder("user certificate path not exist: ").append(certPath.getAbsolutePath()).toString());
				return false;
			}
		}
		
		Path sourcePrivatekeyPath, targetPrivatekeyPath = null;
		Path sourceCertificatePath, targetCertificatePath = null;
		
		try {
			sourcePrivatekeyPath = Paths.get(privatekeyPath);
			targetPrivatekeyPath = Paths.get(certPath.getAbsolutePath(), "privatekey");
			Files.copy(sourcePrivatekeyPath, targetPrivatekeyPath, StandardCopyOption.REPLACE_EXISTING);
			
			sourceCertificatePath = Paths.get(certificatePath);
			targetCertificatePath = Paths.get(certPath.getAbsolutePath(), "certificate");
			Files.copy(sourceCertificatePath, targetCertificatePath, StandardCopyOption.REPLACE_EXISTING);
		
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			
			// delete if it has error, unless the directory held a certificate before this call
			if (!created) {
				return false;
			}
			File[] files = certPath.listFiles();
			if (files != null) {
				for (File f : files) {
					if (!f.delete()) {
						logger.error(new StringBuilder("can not delete a file: ").append(f.getAbsolutePath()).toString());
					}
				}
			} else {
				logger.error("list files returned a null value");
			}
			
			if (!certPath.delete()) {
				logger.error(new StringBuilder("can not delete a dir: ").append(certPath.getAbsolutePath()).toString());
			}
			remove(certName);
			
			return false;
		} 
		
		// The name is added to the store only after both copies succeed. It goes at the end of the
		// list, not in sorted order, until the next load.
		CertStore.getInstance().addUserCertificate(certName);
		
		return true;
	}
	
	/**
	 * removes a certificate from the user certificate store.
	 * @param certName the name of the certificate.
	 * @return {@code true} if the certificate was removed, {@code false} otherwise.
	 */
	public boolean remove(String certName) {
		String userCertPath = CertEnvironment.getUserCertPath();
		
		File certPath = new File(userCertPath, certName);
		if (!certPath.exists()) {
			logger.error(new StringBuilder("user certificate path not exist: ").append(certPath.getAbsolutePath()).toString());
			return false;
		}
		
		// Only direct entries are deleted. A non-empty subdirectory makes delete fail, and the
		// method returns false, leaving the rest on disk and the name in the store.
		File[] files = certPath.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.delete()) {
					logger.error(new StringBuilder("can not delete a file: ").append(f.getAbsolutePath()).toString());
					return false;
				}
			}
		} else {
			logger.error("list files returned a null value");
		}
		
		if (!certPath.delete()) {
			logger.error(new StringBuilder("can not delete a dir: ").append(certPath.getAbsolutePath()).toString());
			return false;
		}
		
		CertStore.getInstance().removeUserCertificate(certName);
		
		// The store's list includes system certificates, so the active profile file is deleted
		// only when no certificate of any kind remains.
		if ( getCertificates().isEmpty() ) {
			CertUtil.deleteActiveProfileFile();
		}
		
		return true;
	}
	
	/**
	 * gets all certificates from the certificate store.
	 * @return the list of the certificates.
	 */
	public List<String> getCertificates() {
		return CertStore.getInstance().getCertificates();
	}
	
	/**
	 * sets a certificate as the current active certificate.
	 * @param certName the name of the certificate.
	 */
	public void setActiveCertificate(String certName) {
		// The name is not checked against the store. The preference is written immediately.
		activeCertificate = certName;
		CertPreferences.setActiveProfile(activeCertificate);
	}

	/**
	 * gets the active certificate.
	 * @return the name of the certificate.
	 */
	public String getActiveCertificate() {
		return activeCertificate;
	}
	
	/**
	 * open the Certificate Manager dialog. 
	 */
	public void openCertificateManager() {
		// find active shell
		Display dis = Display.getCurrent();
		// getCurrent returns null off the UI thread, so the default display is used instead.
		if (dis == null ) dis = Display.getDefault();
		if (dis == null ) return;
		
		Shell shell = dis.getActiveShell();
		if (shell == null) shell = dis.getShells()[0];
		if (shell == null) return;
		CertManageDialog dlg = new CertManageDialog(shell);
		dlg.open();
	}
}
