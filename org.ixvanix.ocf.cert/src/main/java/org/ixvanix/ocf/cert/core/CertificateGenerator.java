/*
 * Requests a signed device certificate from a remote CSR broker over HTTPS and saves it to a
 * temporary file. generate opens an OSGi service tracker for the platform proxy service, calls
 * fetchCertificate and closes the tracker again. fetchCertificate picks a proxy for the broker
 * URL, posts the CSR fields as JSON with the access token as the Authorization header, and on HTTP
 * 200 writes the response's certificate value to disk. A non-200 reply is read and logged through
 * processErrorJson and processErrorResponse, then raised as an exception. generate catches every
 * failure, logs it, queues an error dialog on the UI thread and returns null.
 */
package org.ixvanix.ocf.cert.core;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.CertUtil;
import org.ixvanix.ocf.cert.model.AccessInfo;
import org.ixvanix.ocf.cert.model.DeviceCSRBrokerRequest;
import org.ixvanix.ocf.cert.ui.Messages;

public class CertificateGenerator {
	private final Logger logger = LoggerFactory
			.getLogger(CertificateGenerator.class);
	/**
	 * One constant serves both proxy selection and the connection, so the proxy chosen always
	 * matches the host actually contacted.
	 */
	private final String url = "https://csr-broker.example/ide/api/v2/csr/device";
	private final String REQUEST_TYPE = "POST";
	private final String CONTENT_TYPE_TEXT = "content-type";
	private final String CONTENT_TYPE = "application/json";
	private final String AUTHORIZATION = "Authorization";
	private final String ENCODE_TYPE = "UTF-8";
	private final String CERTIFICATE_ATTRIBUTE = "certificate";
	private final String REQUEST_MSG_ATTRIBUTE = "resultMsg";
	private final String CSR = "csr";
	private final String DEVICE_NAME = "deviceName";
	private final String EMAIL = "email";
	private final String MNID = "mnid";
	private final String PURPOSE = "purpose";
	private final String UUID = "uuid";
	/**
	 * Milliseconds, applied separately to connecting and to reading, so each may take up to 30
	 * seconds.
	 */
	private final int TIMEOUT = 30000;

	private DeviceCSRBrokerRequest brokerRequest;
	/**
	 * Created anew by each generate call and closed before it returns; getProxyService relies on
	 * it, so call that only while generate is running.
	 */
	private ServiceTracker proxyTracker;
	private AccessInfo accessInfo;

	public CertificateGenerator(DeviceCSRBrokerRequest request,
			AccessInfo accessInfo) {
		this.brokerRequest = request;
		this.accessInfo = accessInfo;
	}

	/**
	 * returns certificate path
	 */
	public String generate() {
		// Stays null whenever any step throws, so callers get null instead of a path on failure.
		String result = null;
		try {
			// A tracker with a null customizer just follows IProxyService registrations in this
			// bundle's context; open must come before getService or no service is returned.
			proxyTracker = new ServiceTracker(FrameworkUtil.getBundle(
					this.getClass()).getBundleContext(), IProxyService.class
					.getName(), null);
			proxyTracker.open();
			result = fetchCertificate();
		} catch (ConnectException connectException) {
			proxyTracker.close();
			logger.error(connectException.getMessage());
			// The dialog is queued to the display thread and generate returns without waiting, so
			// it also works when generate runs off the UI thread.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(getShell(),
							Messages.CertificateGenerator_networkErrorStr,
							Messages.CertificateGenerator_networkError);

				}
			});

		} catch (Exception e1) {
			logger.error(e1.getMessage());
			proxyTracker.close();
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(getShell(),
							Messages.CertificateGenerator_generationFaieldError,
							e1.getMessage());
				}
			});
		}
		// Reached both after success and after a handled exception, since neither catch block
		// returns.
		proxyTracker.close();
		return result;
	}

	/**
	 * returns the proxy service
	 */
	public IProxyService getProxyService() {
		return (IProxyService) proxyTracker.getService();
	}

	/***
	 * fetches certificate & returns the absolute path
	 * 
	 * @throws ConnectException
	 * @throws Exception
	 */
	private String fetchCertificate() throws ConnectException, Exception {
		String certContent = null;
		URL endpoint = null;
		HttpsURLConnection con = null;
		String jsonString = null;
		OutputStreamWriter wr = null;
		JSONParser jsonParser = null;
		JSONObject jsonObject = null;
		// The path is chosen up front, but the file is created only once a 200 response with a
		// certificate arrives.
		String certPath = getTempCRTPath();

		/* fetch http proxy for target host */
		Proxy proxy = null;
		String username = null;
		String password = null;
		try {
			URI uri = new URI(url);
			IProxyService proxyService = getProxyService();
			// An empty result leaves proxy null and the connection below goes direct.
			IProxyData[] proxyDataForHost = proxyService.select(uri);
			// proxy is overwritten on each pass, so the last entry wins; username and password
			// come from the last entry that requires authentication.
			for (IProxyData data : proxyDataForHost) {
				InetSocketAddress sockAddr = new InetSocketAddress(
						InetAddress.getByName(data.getHost()), data.getPort());
				proxy = new Proxy(Proxy.Type.HTTP, sockAddr);
				if (data.isRequiresAuthentication()) {
					username = data.getUserId();
					password = data.getPassword();
				}
			}
			proxyService = null;

			// generate certificate
			endpoint = new URL(url);
			if (proxy != null) {
				// The cast holds because the URL scheme is https.
				con = (HttpsURLConnection) endpoint.openConnection(proxy);
			} else {
				con = (HttpsURLConnection) endpoint.openConnection();
			}
			if (username != null) {
				ProxyAuthenticator proxyAuth = new ProxyAuthenticator();
				proxyAuth.setAuthCredential(username, password);
				// Setting the default Authenticator affects the whole JVM, so these credentials
				// also answer later connections' proxy challenges (only the proxy's).
				Authenticator.setDefault(proxyAuth);
			}
			con.setDoInput(true);
			// Output must be enabled before getOutputStream, or writing the request body fails.
			con.setDoOutput(true);
			con.setRequestMethod(REQUEST_TYPE);
			con.setRequestProperty(CONTENT_TYPE_TEXT, CONTENT_TYPE);
			con.setRequestProperty(AUTHORIZATION, accessInfo.getAccessToken());
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);

			// The writer uses the platform default charset; ENCODE_TYPE only applies when reading
			// the response.
			wr = new OutputStreamWriter(con.getOutputStream());
			@SuppressWarnings("unchecked")
			JSONObject request = new JSONObject();
			// Keys in the emitted JSON follow the map's ordering, not the order of these puts.
			request.put(CSR, brokerRequest.getCsr());
			request.put(DEVICE_NAME, brokerRequest.getDeviceName());
			request.put(EMAIL, brokerRequest.getEmail());
			request.put(MNID, brokerRequest.getMnid());
			request.put(PURPOSE, brokerRequest.getPurpose());
			request.put(UUID, brokerRequest.getUuid());
			wr.write(request.toJSONString());
			wr.flush();
			wr.close();

			// Sends the request if it has not gone yet and blocks for the status line.
			int responseCode = con.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// The error body is read first so the server's own message reaches the log; the
				// thrown text carries only the code, e.g. "Server response code : 401".
				processErrorJson(con);
				throw new Exception("Server response code : " + responseCode);
			} else {
				// read certificate content
				jsonString = IOUtils.toString(con.getInputStream(), ENCODE_TYPE);
				jsonParser = new JSONParser();
				jsonObject = (JSONObject) jsonParser.parse(jsonString);
				// Without a certificate key, get returns null and toString throws
				// NullPointerException, which generate then reports.
				certContent = jsonObject.get(CERTIFICATE_ATTRIBUTE).toString();
				// Files.write creates the file or truncates an existing one.
				Files.write(Paths.get(certPath), certContent.getBytes());
			}
		} catch (SocketTimeoutException e) {
			throw new Exception(Messages.CertificateGenerator_sockeTimeoutError);
		}

		return certPath;

	}

	/**
	 * process & log http error response
	 * 
	 * @param con
	 */
	@SuppressWarnings("resource")
	public void processErrorJson(HttpsURLConnection con) {
		String jsonInfo = "";
		StringBuilder sb = new StringBuilder();
		int datErr = 0;

		try (InputStream error = con.getErrorStream();) {
			// Reads byte by byte and casts each to char, so a multi-byte UTF-8 character becomes
			// several chars; a read error is only logged and whatever was read is still parsed.
			while ((datErr = error.read()) != -1) {
				sb.append((char) datErr);
			}
		} catch (Exception ex) {
			logger.error(ex.getLocalizedMessage());
		}
		jsonInfo = sb.toString();
		processErrorResponse(jsonInfo);
	}

	/**
	 * log error response from server
	 * 
	 * @param jsonInfo
	 */
	public void processErrorResponse(String jsonInfo) {

		JSONParser jsonParser;
		JSONObject jsonObject;
		try {
			jsonParser = new JSONParser();
			jsonObject = (JSONObject) jsonParser.parse(jsonInfo);
			logger.error(jsonInfo);
			String errorMessage = (String) jsonObject
					.get(REQUEST_MSG_ATTRIBUTE);
			// A missing or empty resultMsg falls back to a generic localized message, so a
			// readable line always follows the raw body in the log.
			if (errorMessage == null
					|| (errorMessage != null && errorMessage.isEmpty())) {
				errorMessage = Messages.CertificateGenerator_InvalidRequestError;
			}
			logger.error(errorMessage);

		} catch (ParseException e) {
			// Unparseable bodies are only logged, so processErrorJson never throws a
			// ParseException.
			logger.error(e.getMessage());
			logger.error(e.getMessage());
		}
	}

	/**
	 * returns current shell
	 */
	private Shell getShell() {
		Display dp = Display.getDefault();
		Shell shell = dp.getActiveShell();
		if (shell == null) {
			// Falls back to the first shell when no shell is active, e.g. when no workbench window
			// has focus.
			shell = dp.getShells()[0];
		}
		return shell;
	}

	/**
	 * returns a temporary certificate path
	 */
	private String getTempCRTPath() {
		// A random name with a crt_ prefix in the JVM temp directory, returned in the platform's
		// path format.
		String filename = "crt_" + CertUtil.getRandomFilename();
		final IPath path = new Path(System.getProperty("java.io.tmpdir"))
				.append(filename);
		return path.toOSString();
	}

}
