package org.ixvanix.ocf.core;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class OcfCorePlugin extends AbstractUIPlugin {
    /**
     * Plug-in ID
     */
    public static final String PLUGIN_ID = "org.ixvanix.ocf.core"; //$NON-NLS-1$

    // The shared instance
    private static OcfCorePlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Log4j is configured from the log4j.properties file next to this class before the shared
        // instance is published.
        PropertyConfigurator.configure(OcfCorePlugin.class.getResource("log4j.properties"));
        // getDefault returns non-null only between start and stop.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The shared instance is cleared before the superclass shuts down.
        plugin = null;
        super.stop(context);
    }

    /**
     * Return the shared instance
     * 
     * @return the shared instance
     */
    public static OcfCorePlugin getDefault() {
        return plugin;
    }

    /**
     * Initializes a preference store with default preference values for this
     * plug-in.
     */
    @Override
    protected void initializeDefaultPreferences(IPreferenceStore store) {
        // Default remote repository address, used when the user has not stored one.
        store.setDefault("KEY_REMOTE_REPO_ADDRESS", "https://download.ixvanix.org/sdk/samples/online/ST_Things_Model"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
