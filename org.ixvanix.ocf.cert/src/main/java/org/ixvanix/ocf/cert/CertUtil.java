package org.ixvanix.ocf.cert;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class CertUtil {

	private final static Logger logger = LoggerFactory.getLogger(CertUtil.class);

	/**
	 * Resolved once at class load from the data path, so a data path that changes afterwards is
	 * not picked up.
	 */
	private static String activeProfilePath = new Path(ResourceUtil.getOcfDataPath()).append(".activeprofile")
	        .toOSString();

	public static ImageDescriptor getImageDescriptor(String filename) {
		Bundle bundle = FrameworkUtil.getBundle(CertUtil.class);
		URL url = FileLocator.find(bundle, new Path("images/" + filename), null); //$NON-NLS-1$
		return ImageDescriptor.createFromURL(url);
	}

	/**
	 * Retrieve a file inside a bundle as a java File.
	 *
	 * @param pathFromPluginRoot
	 *            Path where the resource file is located from the plugin root.
	 * @return The resulting java file; null of there was an error resolving the
	 *         file path.
	 */
	public static File getBundleResource(final String pathFromPluginRoot) {
		File file = null;
		Bundle bundle = Activator.getDefault().getBundle();

		if (bundle != null) {
			URL fileUrl = bundle.getEntry(pathFromPluginRoot);
			if (fileUrl == null) {
				return null;
			}

			try {
				// Resolving turns the bundle-relative URL into a local file URL. On failure the
				// error is logged and null is returned.
				file = new File(FileLocator.resolve(fileUrl).toURI());
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage());
			} catch (IOException e) {
				// The bundle entry resource does not exist; or could not resolve
				// to a local URL.
				logger.error(e.getLocalizedMessage());
			}
		}
		return file;
	}

	/**
	 * Milliseconds joined to a random number below one million, for example 1500000000000_48213.
	 * Uniqueness is not checked.
	 */
	public static String getRandomFilename() {
		long t = System.currentTimeMillis();
		int r = (int) (Math.random() * 1000000);

		return new StringBuilder(String.valueOf(t)).append("_").append(r).toString();
	}

	public static void updateProfileFile(String selectedProfileID) {
		try {
			File file = new File(activeProfilePath);
			boolean fCreated = file.createNewFile();
			if (!fCreated) {
				logger.error("Unable to create path");
			}
			// Replaces the whole file content with the ID, encoded in the platform default
			// charset.
			Files.write(file.toPath(), selectedProfileID.getBytes());
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
		}
	}

	public static String getActiveProfile() {
		try {
			// Surrounding whitespace is trimmed, and a missing or unreadable file yields an empty
			// string.
			return new String(Files.readAllBytes(Paths.get(activeProfilePath))).trim();
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
		}

		return "";
	}

	public static void deleteActiveProfileFile() {
		File file = new File(activeProfilePath);
		if (!file.delete()) {
			logger.error("can not delete a file: " + file.getAbsolutePath());
		}
	}

}
