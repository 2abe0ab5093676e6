/*
 * Resolves the selected resource to its project and makes sure that project has a manifest. It
 * then opens a wizard holding the contributed device page, whose finish runs on that project.
 */
package org.ixvanix.ocf.host;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.ixvanix.ocf.bridge.OcfBridgePlugin;
import org.ixvanix.ocf.bridge.ui.AbstractDeviceWizardPage;
import org.ixvanix.ocf.bridge.ui.OcfWizardPageLoader;

/**
 * Stand-in for the host IDE's project wizard: shows the contributed OCF device page for the project
 * selected in the Project Explorer and runs its finish on that project.
 */
public class NewOcfDeviceHandler extends AbstractHandler {

    private static final String TITLE = "OCF Device Model";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Shell shell = HandlerUtil.getActiveShell(event);
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        IResource resource = null;
        if (selection instanceof IStructuredSelection) {
            resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
        }
        if (resource == null) {
            MessageDialog.openInformation(shell, TITLE, "Select a project in the Project Explorer first.");
            return null;
        }
        if (!OcfBridgePlugin.isOcfExtensionExist()) {
            MessageDialog.openError(shell, TITLE, "No OCF device wizard page is installed.");
            return null;
        }
        final IProject project = resource.getProject();
        try {
            // a project of the host always has a manifest; a plain workspace project gets one of
            // api-version 4.0, whose generated device definition names the certificate files
            IFile manifest = project.getFile("tizen-manifest.xml");
            if (!manifest.exists()) {
                manifest.create(new java.io.ByteArrayInputStream(
                        "<manifest api-version=\"4.0\"/>\n".getBytes()), true, null);
            }
            new WizardDialog(shell, createWizard(project)).open();
        } catch (CoreException e) {
            throw new ExecutionException(e.getMessage(), e);
        }
        return null;
    }

    /**
     * The host's wizard around the contributed page for the project; Finish runs the page's finish
     * on that project.
     */
    public static Wizard createWizard(final IProject project) throws CoreException {
        final AbstractDeviceWizardPage page = OcfWizardPageLoader.loadDeviceWizardPage();
        page.setSelection(new StructuredSelection(project));
        Wizard wizard = new Wizard() {
            @Override
            public void addPages() {
                addPage(page);
            }

            @Override
            public boolean performFinish() {
                // Finish always closes the wizard, whatever the page does, with no progress
                // reporting.
                page.performFinish(project, new NullProgressMonitor());
                return true;
            }
        };
        wizard.setWindowTitle(TITLE);
        wizard.setNeedsProgressMonitor(true);
        // the host's wizard has more pages, so its dialog asks the page whether it can flip
        wizard.setForcePreviousAndNextButtons(true);
        return wizard;
    }
}
