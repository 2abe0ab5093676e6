/*
 * Unchecked error thrown when no usable generator plug-in exists; it always carries this fixed
 * message.
 */
package org.ixvanix.ocf.core.exception;

public class CodeGeneratorNotFoundException extends RuntimeException {
	private static final long serialVersionUID = -6196016937387430898L;
	
	public CodeGeneratorNotFoundException() {
		super("Code generator extention plug-in not found.");
	}
}
