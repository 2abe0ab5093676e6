/*
 * Looks up the contributed certificate extensions, instantiates only the first, runs it and
 * reports its int result in an information dialog.
 */
package org.ixvanix.common.sign.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Stand-in for the host IDE's certificate manager: creates the first contributed certificate
 * extension, runs it and shows what it returned.
 */
public class CreateCertificateHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IConfigurationElement[] elements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.ixvanix.common.sign.ui.certificateExtension");
        String message = "No certificate extension is installed.";
        if (elements.length > 0) {
            try {
                ICertificateExtensionCreationHandler handler = (ICertificateExtensionCreationHandler) elements[0]
                        .createExecutableExtension("class");
                message = "The certificate extension returned " + handler.execute() + ".";
            } catch (CoreException e) {
                throw new ExecutionException(e.getMessage(), e);
            }
        }
        MessageDialog.openInformation(HandlerUtil.getActiveShell(event), "Certificate Manager (host)", message);
        return null;
    }
}
