/*
 * Immutable holder of the three strings of a sign-in result; all fields are final and set only by
 * the constructor, which stores nulls without checks.
 */
package org.ixvanix.ocf.cert.model;

/**
 * What the sign-in service returned: the access token sent to the CSR broker, the user id and
 * the email the user signed in with.
 */
public class AccessInfo {

	private final String accessToken;
	private final String userId;
	private final String email;

	public AccessInfo(String accessToken, String userId, String email) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.email = email;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}
}
