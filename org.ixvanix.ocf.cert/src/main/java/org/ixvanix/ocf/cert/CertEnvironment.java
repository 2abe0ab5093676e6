/*
 * Resolves the certificate folder shipped in the bundle and the user certificate store under the
 * data path. Activator.start calls init, which creates the store directory when it is missing.
 */
package org.ixvanix.ocf.cert;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class CertEnvironment {

	private static Logger logger = LoggerFactory.getLogger(CertEnvironment.class);

	public static void init() {
		String userCertPath = getUserCertPath();
		if (userCertPath == null) {
			return;
		}
		if (!new File(userCertPath).exists()) {
			if (! new File(userCertPath).mkdirs()) {
				logger.error("failed to create path: " + userCertPath);
			}
		}
	}

	public static String getSystemCertPath() {
		File path = CertUtil.getBundleResource(ICertConstants.FOLDER_CERT);
		// A bundle entry that cannot be resolved gives an empty string rather than null.
		if (path == null)
			return "";
		return path.getAbsolutePath();
	}

	public static String getUserCertPath() {
		String dataPath = ResourceUtil.getOcfDataPath();

		if (dataPath.isEmpty()) {
			logger.error("Failed to get installation path of the SDK");
			return "";
		}
		// For a data path D, this gives D followed by certstore, joined with the platform
		// separator.
		return new Path(dataPath).append(ICertConstants.FOLDER_NAME_CERTSTORE)
				.toOSString();
	}

}
