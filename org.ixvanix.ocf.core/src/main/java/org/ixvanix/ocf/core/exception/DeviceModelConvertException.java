/*
 * Unchecked exception for device model conversion failures, built from a message, a cause, or
 * both, and passed straight to RuntimeException.
 */
package org.ixvanix.ocf.core.exception;

public class DeviceModelConvertException extends RuntimeException {
	private static final long serialVersionUID = -5512867020361768826L;

	public DeviceModelConvertException(String message) {
		super(message);
	}

	public DeviceModelConvertException(Throwable cause) {
		super(cause);
	}

	public DeviceModelConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
