/*
 * Provides a static helper that closes any number of Closeable resources in one call, logging
 * failures instead of throwing, so it fits inside finally blocks.
 */
package org.ixvanix.ocf.core.ui.dialog.util;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOUtil {

    private static final Logger logger = LoggerFactory.getLogger(IOUtil.class);

    private IOUtil() {
    }

    /**
     * Closes each one in the given order. Nulls are skipped, and a failure to close is only logged,
     * so the rest are still closed.
     */
    public static void tryClose(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                // Only IOException is caught; a runtime exception from close stops the loop and
                // propagates.
                logger.error(e.getLocalizedMessage(), e);
            }
        }
    }

}
