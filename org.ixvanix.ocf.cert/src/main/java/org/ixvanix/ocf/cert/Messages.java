/*
 * The static block fills each public String field from the org.ixvanix.ocf.cert.messages
 * properties bundle, matching keys to field names.
 */
package org.ixvanix.ocf.cert;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.ocf.cert.messages";

	public static String ICertConstants_urlDevWorkspace;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
