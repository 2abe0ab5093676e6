/*
 * Shared names for bundle resource folders, store and temporary file names, and the pem extension
 * used by the certificate code.
 */
package org.ixvanix.ocf.cert;

public interface ICertConstants {

	String FOLDER_RESOURCES_ROOT = "resources";
	/**
	 * Resolves to resources/cert, the bundle-relative folder that getSystemCertPath looks up.
	 */
	String FOLDER_CERT = FOLDER_RESOURCES_ROOT + "/cert";
	String FOLDER_NAME_CERTSTORE = "certstore";
	String STORE_PRIVATEKEY_FILENAME = "pre_privatekey";
	String STORE_DER_PRIVATEKEY_FILENAME = "privatekey";
	String STORE_CERTIFICATE_FILENAME = "certificate";

	String EXT_PEM = "pem";

	/**
	 * Its text comes from the messages bundle that Messages loads at class initialisation.
	 */
	String URL_DEVWORKSPACE = Messages.ICertConstants_urlDevWorkspace;
	String JAVA_IO_TMPDIR = "java.io.tmpdir";

	String TEMP_PRIVATEKEY_FILENAME = "pre_privatekey";
	String TEMP_DER_PRIVATEKEY_FILENAME = "privatekey";
	String TEMP_CSR_FILENAME = "csr";
	String TEMP_CRT_FILENAME = "crt";
}
