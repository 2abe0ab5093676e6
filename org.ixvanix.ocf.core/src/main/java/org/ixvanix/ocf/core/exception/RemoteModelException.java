package org.ixvanix.ocf.core.exception;

/**
 * Checked exception. errorType stays null unless a constructor or setErrorType sets it, so
 * getErrorType can return null.
 */
public class RemoteModelException extends Exception {

	private static final long serialVersionUID = 3296756046404160654L;
	private RemoteModelErrorType errorType;

	public RemoteModelException() {

	}

	public RemoteModelErrorType getErrorType() {
		return errorType;
	}

	/**
	 * Constructs a new RemoteModelException with the specified detail message.
	 * 
	 * @param message
	 *            the detail message pertaining to this exception.
	 */
	public RemoteModelException(String message) {
		super(message);
	}

	/**
	 * @param errorType
	 *            RemoteModelErrorType
	 * @see RemoteModelErrorType
	 */
	public RemoteModelException(RemoteModelErrorType errorType) {
		// getMessage() returns null here. The error type's message is not copied in.
		super();
		this.errorType = errorType;
	}

	/**
	 * @param errorType
	 *            RemoteModelErrorType
	 * @param message
	 *            the detail message pertaining to this exception.
	 */
	public RemoteModelException(RemoteModelErrorType errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public void setErrorType(RemoteModelErrorType errorType) {
		this.errorType = errorType;
	}

}
