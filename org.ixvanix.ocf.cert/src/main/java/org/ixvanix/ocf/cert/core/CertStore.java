package org.ixvanix.ocf.cert.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.CertEnvironment;

/**
 * This class provides an interface between certificate files in user workspace
 * and certificate manager module.
 */
public class CertStore {
	private static Logger logger = LoggerFactory.getLogger(CertStore.class);

	private List<String> systemCertificates = new ArrayList<String>();
	private List<String> userCertificates = new ArrayList<String>();
	private List<String> certificates = new ArrayList<String>();
	
	private CertStore() {}
	
	/**
	 * Holder class: the single instance is created on the first getInstance call.
	 */
	private static class Store {
		private static final CertStore instance = new CertStore();
	}
	
	public static CertStore getInstance() {
		return Store.instance;
	}
	
	/**
	 * loads certificates from user workspace. If user delete certificates using
	 * other ways, this function can be used.
	 */
	public List<String> load() {
		// Fresh lists are made on each load, so a list returned before stops tracking the store.
		// Between loads, add and remove change the same list that callers hold.
		certificates = new ArrayList<String>();
		systemCertificates = new ArrayList<String>();
		userCertificates = new ArrayList<String>();
		
		// load system certificates
		File systemCertPath = new File(CertEnvironment.getSystemCertPath());
		// A missing system directory is skipped silently. A missing user directory logs an error
		// and yields no user certificates. Every directory entry is counted, plain files too.
		if (systemCertPath.exists()) {
			File[] files = systemCertPath.listFiles();
			
			if (files != null) {
				for(File f : files) {
					systemCertificates.add(f.getName());	
				}
			} else {
				logger.error("list files returned a null value");
			}
		}
		
		// load user certificates
		String userCertPath = CertEnvironment.getUserCertPath();

		File[] files = new File(userCertPath).listFiles();
		if (files != null) {
			for (File f : files) {
				userCertificates.add(f.getName());
			}
		} else {
			logger.error("list files returned a null value");
		}
		
		// sort for each system, user certs
		Collections.sort(systemCertificates);
		Collections.sort(userCertificates);

		// merge system and user certs
		certificates.addAll(systemCertificates);
		certificates.addAll(userCertificates);
		
		return certificates;
	}
	
	/**
	 * gets all certificate list that available from this module.
	 * @return list of certificate names.
	 */
	public List<String> getCertificates() {
		// This is the live list, not a copy.
		return certificates;
	}
	
	/**
	 * adds user certificate into list.
	 * @param certName certificate name to be added.
	 */
	public void addUserCertificate(String certName) {
		// There is no duplicate check.
		userCertificates.add(certName);
		certificates.add(certName);
	}
	
	/**
	 * removes user certificate from list.
	 * @param certName certificate name to be removed.
	 */
	public void removeUserCertificate(String certName) {
		userCertificates.remove(certName);
		// List.remove(Object) drops only the first occurrence.
		certificates.remove(certName);
	}
	
	/**
	 * if certificate can not remove using user, then use this function.
	 * @param certName certificate name to be judged.
	 * @return {@code true} if certificate is system certificate, {@code false} otherwise.
	 */
	public boolean isSystemCertificate(String certName) {
		return systemCertificates.contains(certName);
	}
	
	/**
	 * gets the files of a certificate.
	 * 
	 * If certificate can be deleted, then it is located in user certificate path. if not, it is in
	 * system certificate path. 
	 * 
	 * @param certName certificate name to find.
	 * @return files of the certificate. return {@code null} if it is not existed.
	 */
	public File[] getCertFiles(String certName) {
		String path = "";
		
		// The system path is checked first, so a system certificate hides a user one with the same
		// name.
		if (systemCertificates.contains(certName)) {
			path = CertEnvironment.getSystemCertPath();
		} else if (userCertificates.contains(certName)) {
			path = CertEnvironment.getUserCertPath();
		}
		
		if (path.isEmpty()) {
			logger.error(new StringBuilder("certificate path not exist: ").append(path).toString());
			return null;
		}
		
		File certPath = new File(path, certName);
		
		if ( !certPath.exists() ) {
			logger.error(new StringBuilder("certificate not exist: ").append(certName).toString());
			return null;
		}
		
		// listFiles returns null on an I/O error, and the null is passed on to the caller. The
		// order of the files is not defined, so callers match files by name.
		return certPath.listFiles();
	}
}
