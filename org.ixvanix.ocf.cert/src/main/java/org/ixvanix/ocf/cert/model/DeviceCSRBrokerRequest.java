/*
 * Immutable value object for one broker request: the constructor stores six strings unchecked, and
 * each field has only a getter.
 */
package org.ixvanix.ocf.cert.model;

/**
 * The fields of one request to the CSR broker. CertificateGenerator puts them into the JSON body
 * under the keys csr, deviceName, email, mnid, purpose and uuid.
 */
public class DeviceCSRBrokerRequest {

	private final String csr;
	private final String deviceName;
	private final String email;
	private final String mnid;
	private final String purpose;
	private final String uuid;

	/**
	 * All six parameters are Strings, so swapped arguments still compile; call sites must keep the
	 * order csr, deviceName, email, mnid, purpose, uuid.
	 */
	public DeviceCSRBrokerRequest(String csr, String deviceName, String email, String mnid,
			String purpose, String uuid) {
		this.csr = csr;
		this.deviceName = deviceName;
		this.email = email;
		this.mnid = mnid;
		this.purpose = purpose;
		this.uuid = uuid;
	}

	public String getCsr() {
		return csr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getEmail() {
		return email;
	}

	public String getMnid() {
		return mnid;
	}

	public String getPurpose() {
		return purpose;
	}

	public String getUuid() {
		return uuid;
	}
}
