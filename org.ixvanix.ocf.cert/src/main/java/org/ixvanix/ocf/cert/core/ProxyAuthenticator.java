package org.ixvanix.ocf.cert.core;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the proxy credentials taken from the proxy service for every authentication request.
 */
class ProxyAuthenticator extends Authenticator {
	private String username, password;

	public void setAuthCredential(String uname, String pwd) {
		username = uname;
		password = pwd;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
