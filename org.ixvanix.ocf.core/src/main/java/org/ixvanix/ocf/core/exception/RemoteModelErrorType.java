/*
 * Lists sample-server download outcomes, each with a numeric code and a message from Messages; the
 * message is null for SUCCESS and UNKNOWN.
 */
package org.ixvanix.ocf.core.exception;

import org.ixvanix.ocf.core.Messages;

public enum RemoteModelErrorType {
	// device sample server error
	SUCCESS(0, null), SAMPLE_SERVER_HTTP_STATUS_FAIL(1, Messages.Model_Download_Server_HTTP_Connection_Fail),
	SAMPLE_SERVER_CONNECTION_FAIL(2, Messages.Model_Download_Server_Connection_Fail),
	SAMPLE_META_FILE_NOT_FOUND(3, Messages.Model_Download_Server_File_Not_Found),
	SAMPLE_META_FILE_JSON_PARSE_FAIL(4, Messages.Model_Download_Server_Json_Parse_Fail),

	// unknown error
	UNKNOWN(5, null);

	private int errorCode;
	private String errorMessage;

	private RemoteModelErrorType(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;

	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return name();
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Linear scan over all constants: code 2 returns SAMPLE_SERVER_CONNECTION_FAIL, while any code
	 * outside 0 to 5 returns null, not UNKNOWN.
	 */
	public static RemoteModelErrorType getErrorType(int errorCode) {

		for (RemoteModelErrorType type : RemoteModelErrorType.values()) {
			if (type.getErrorCode() == errorCode) {
				return type;
			}
		}
		return null;
	}
}
