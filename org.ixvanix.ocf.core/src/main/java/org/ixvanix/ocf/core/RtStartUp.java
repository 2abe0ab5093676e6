/*
 * Runs once the workbench starts, initializing install paths and then loading device models. A
 * FileNotFoundException from either step is only logged; if init throws, model loading is skipped.
 */
package org.ixvanix.ocf.core;

import java.io.FileNotFoundException;

import org.eclipse.ui.IStartup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.util.InstallPathConfig;

/**
 * IStartup implementation that initializes install paths and loads device models
 */
public class RtStartUp implements IStartup {

    private static final Logger logger = LoggerFactory.getLogger(RtStartUp.class);
    
	@Override
	public void earlyStartup() {
		try {
			InstallPathConfig.init();
			ModelManager.loadDeviceModels();
		} catch (FileNotFoundException e) {
		    logger.error(e.getLocalizedMessage(), e);
		}
	}
}
