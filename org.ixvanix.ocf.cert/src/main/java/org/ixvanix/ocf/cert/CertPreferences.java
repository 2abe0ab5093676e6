/*
 * Stores and reads the active profile ID by delegating to CertUtil's profile file.
 */
package org.ixvanix.ocf.cert;

public class CertPreferences {

    public static void setActiveProfile(String selectedProfileID) {
    	CertUtil.updateProfileFile(selectedProfileID);
    }

    public static String getActiveProfile() {
    	return CertUtil.getActiveProfile();
    }
}
