/*
 * Fetches each model zip over HTTP from one base address kept in the core preference store,
 * unpacks it into its unzip folder, and then stores the update time in the same store. One eagerly
 * made instance holds the two zip descriptors. updateAllModel drives download, emptyFolder and
 * ZipUtil.doUnzipModel in that order, and getLastUpdatedTimestamp reads back the stored time.
 */
package org.ixvanix.ocf.core.model.remote;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.jface.preference.IPreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.exception.RemoteModelErrorType;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.util.ZipUtil;

/**
 * Downloads the device and resource model zips from the model server named by the core preference
 * KEY_REMOTE_REPO_ADDRESS and unpacks them into the bundle's resources.
 */
public class ModelDownloadManager {

	private static final Logger logger = LoggerFactory.getLogger(ModelDownloadManager.class);

	private static final String KEY_REMOTE_REPO_ADDRESS = "KEY_REMOTE_REPO_ADDRESS"; //$NON-NLS-1$
	private static final String KEY_LAST_UPDATED = "KEY_REMOTE_LAST_UPDATED"; //$NON-NLS-1$

	private static final ModelDownloadManager instance = new ModelDownloadManager();

	private final IRemoteZipFileInfo[] zipInfos = { new CommonDeviceZipInfo(), new CommonResourceZipInfo() };

	private ModelDownloadManager() {
	}

	public static ModelDownloadManager getInstance() {
		return instance;
	}

	/**
	 * Downloads every zip from "&lt;address&gt;/&lt;zip file name&gt;" first, so a failed download
	 * leaves all models as they were. Then each one is unpacked into its folder, which is emptied
	 * first when replace is true, and deleted; at the end the time is stored.
	 *
	 * @throws RemoteModelException
	 *             SAMPLE_META_FILE_NOT_FOUND for HTTP 404, SAMPLE_SERVER_HTTP_STATUS_FAIL for any
	 *             other status but 200, SAMPLE_SERVER_CONNECTION_FAIL when the connection or an I/O
	 *             step fails.
	 */
	public void updateAllModel(boolean replace) throws RemoteModelException {
		IPreferenceStore store = OcfCorePlugin.getDefault().getPreferenceStore();
		// Read on every call, so a changed address applies to the next update.
		String address = store.getString(KEY_REMOTE_REPO_ADDRESS);
		try {
			File[] zipFiles = new File[zipInfos.length];
			for (int i = 0; i < zipInfos.length; i++) {
				String name = zipInfos[i].getZipFileName();
				// Each zip lands at <download folder>/<zip name> and overwrites any file of that
				// name.
				zipFiles[i] = new File(zipInfos[i].getTargetFolderToDownload(), name);
				download(new URL(address + "/" + name), zipFiles[i]);
			}
			// Reached only when every download succeeded; an exception in this loop can leave
			// earlier folders unpacked and later ones as they were.
			for (int i = 0; i < zipInfos.length; i++) {
				File unzipFolder = zipInfos[i].getUnzipFolder();
				if (replace) {
					// emptyFolder keeps the folder itself, so doUnzipModel writes into a folder
					// that already exists.
					emptyFolder(unzipFolder);
				}
				ZipUtil.doUnzipModel(zipFiles[i], unzipFolder);
				// A zip that cannot be deleted is only logged and does not fail the update.
				if (!zipFiles[i].delete()) {
					logger.error("Unable to delete file: " + zipFiles[i]);
				}
			}
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			// The IOException itself goes only to the log; callers see just the error type.
			throw newException(RemoteModelErrorType.SAMPLE_SERVER_CONNECTION_FAIL);
		}
		// Skipped whenever an exception leaves the method, so the stored time marks a complete
		// update.
		store.setValue(KEY_LAST_UPDATED, System.currentTimeMillis());
	}

	/**
	 * Milliseconds since the epoch of the last successful update, 0 before the first one.
	 */
	public long getLastUpdatedTimestamp() {
		return OcfCorePlugin.getDefault().getPreferenceStore().getLong(KEY_LAST_UPDATED);
	}

	private void download(URL url, File target) throws IOException, RemoteModelException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// getResponseCode sends the request and throws IOException when the server cannot be
			// reached.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				throw newException(RemoteModelErrorType.SAMPLE_META_FILE_NOT_FOUND);
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw newException(RemoteModelErrorType.SAMPLE_SERVER_HTTP_STATUS_FAIL);
			}
			try (InputStream in = connection.getInputStream()) {
				// REPLACE_EXISTING lets a zip left by an earlier run be overwritten instead of
				// failing with FileAlreadyExistsException.
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Deletes everything inside the folder but keeps the folder itself.
	 */
	private void emptyFolder(File folder) {
		// listFiles gives null when the path is missing or is not a directory, so such a folder is
		// skipped.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Contents are removed first, because File.delete fails on a directory that is not
				// empty.
				emptyFolder(file);
			}
			if (!file.delete()) {
				logger.error("Unable to delete file: " + file);
			}
		}
	}

	private RemoteModelException newException(RemoteModelErrorType type) {
		return new RemoteModelException(type, type.getErrorMessage());
	}

}
