/*
 * A certificate extension's single call, returning an int.
 */
package org.ixvanix.common.sign.ui;

/**
 * Stand-in for the host IDE's certificate manager interface: a certificate extension creates a
 * certificate when the host asks it to.
 */
public interface ICertificateExtensionCreationHandler {

    int execute();
}
