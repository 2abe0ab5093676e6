package org.ixvanix.ocf.cert.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.bridge.cert.IOcfCertProvider;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;

/**
 * This class provides an interface between modules that require a certificate file
 * and the certificate manager module.
 */
public class CertProvider implements IOcfCertProvider {
	private static Logger logger = LoggerFactory.getLogger(CertProvider.class);
	
	/**
	 * returns {@code true} if a generated device model exists for the project,
	 * {@code false} otherwise.
	 */
	public boolean canUseSmartThingsCertificate(IProject project) {
		DeviceModel model = ModelManager.loadGeneratedDeviceModel(project);
		
		if (model != null)  {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies active certificate from the certificate store into specific path in the project.
	 * The target file names are taken from the generated device model of the project.
	 */
	public IFile[] copyCertificateFromStore(IProject project, IPath projRelPath) {
		List<String> certificates = CertStore.getInstance().getCertificates();
		String activeCertificate = CertManager.getInstance().getActiveCertificate();
		
		// The manager dialog is opened when no active name is set or the name is no longer in the
		// store list. The active name is then read again, and if it is still empty, null is
		// returned.
		if (activeCertificate.isEmpty() || !certificates.contains(activeCertificate)) {
			// open the certificate manager dialog if there is not active certificate.
			CertManager.getInstance().openCertificateManager();
			activeCertificate = CertManager.getInstance().getActiveCertificate();
		}
		
		if (activeCertificate.isEmpty()) {
			logger.debug("active certificate is not set");
			return null;
		}
		
		// projRelPath is relative to the project. The folder must already exist; it is not created
		// here.
		IFolder targetPath = project.getFolder(projRelPath);
		if (!targetPath.exists()) {
			logger.error(new StringBuilder("project path not exist: ")
					.append(targetPath.getLocation().toOSString())
					.toString());
			return null;
		}
		
		DeviceModel model = ModelManager.loadGeneratedDeviceModel(project);
		
		String certificate = "";
		String privatekey = "";
		if (model != null) {
			certificate = model.getConfiguration().getFilePath().getCertificate();
			privatekey = model.getConfiguration().getFilePath().getPrivateKey();
		} 
		// Only the last path segment from the model is used, e.g. "data/cert.pem" becomes
		// "cert.pem". Without a generated model, or with one that names no files, nothing is copied.
		if (certificate == null || certificate.isEmpty() || privatekey == null || privatekey.isEmpty()) {
			logger.error(new StringBuilder("certificate file names not set: ").append(project.getName()).toString());
			return null;
		}
		String certificateFilename = new File(certificate).getName();
		String privatekeyFilename = new File(privatekey).getName();
			
		File[] files = CertStore.getInstance().getCertFiles(activeCertificate);
		if (files == null || files.length == 0) {
			logger.error(new StringBuilder("certificate files not exist: ").append(activeCertificate).toString());
			return null;
		}
		
		// Slots follow the order of the store files. A file named anything other than
		// "certificate" or "privatekey" is skipped and leaves a null slot, so callers must allow
		// null entries.
		IFile[] result = new IFile[files.length];
		for(int i=0; i < files.length; i++) {
			Path sourceFile = Paths.get(files[i].getAbsolutePath());
			
			Path sFile = sourceFile.getFileName();
			
			String filename = "";
			if (sFile != null) {
				filename = sFile.toString();
			}
				
			IFile target = null;
			
			if ("certificate".equals(filename)) {
				target = targetPath.getFile(certificateFilename);
			} else if ("privatekey".equals(filename)) {
				target = targetPath.getFile(privatekeyFilename);
			}
			
			if (target == null) {
				logger.error(new StringBuilder("certificate file name is not matched: ").append(activeCertificate).toString());
				continue;
			}
			
			// Existing project files are overwritten.
			Path targetFile = Paths.get(target.getLocationURI());
			
			try {
				Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage(), e);
				// On a copy failure the method returns null, but files copied earlier in the loop
				// remain in the project.
				return null;
			}
			result[i] = target;
		}
		return result;
	}
}
