package org.ixvanix.ocf.core.exception;

/**
 * Unchecked, so it can propagate through callers without throws clauses. All constructors only
 * pass their arguments to RuntimeException.
 */
public class InvalidRamlException extends RuntimeException {

	/**
	 * Fixed so that serialized instances stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -7841120387110429564L;

	/**
	 * Default constructor
	 */
	public InvalidRamlException() {
	}

	/**
	 * Constructs a new InvalidRamlException with the specified detail message.
	 * 
	 * @param message
	 *            the detail message pertaining to this exception.
	 */
	public InvalidRamlException(String message) {
		super(message);
	}

	/**
	 * Constructs a new InvalidRamlException with the specified cause and a detail message of <tt>(cause==null ?
	 * null : cause.toString())</tt>.
	 * 
	 * @param cause
	 *            the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
	 *            value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public InvalidRamlException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new InvalidRamlException with the specified detail message and cause.
	 * 
	 * @param message
	 *            the detail message pertaining to this exception
	 * @param cause
	 *            the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
	 *            value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public InvalidRamlException(String message, Throwable cause) {
		super(message, cause);
	}
}
