package org.ixvanix.ocf.cert.core;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the proxy credentials taken from the proxy service when the proxy asks for them; a
 * server's own authentication request gets none.
 */
class ProxyAuthenticator extends Authenticator {
	private String username, password;

	public void setAuthCredential(String uname, String pwd) {
		username = uname;
		password = pwd;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if (getRequestorType() != RequestorType.PROXY) {
			return null;
		}
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
