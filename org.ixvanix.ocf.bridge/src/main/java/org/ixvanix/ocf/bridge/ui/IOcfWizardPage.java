/*
 * Marker interface with no members, implemented by AbstractDeviceWizardPage.
 */
package org.ixvanix.ocf.bridge.ui;

public interface IOcfWizardPage {
}
