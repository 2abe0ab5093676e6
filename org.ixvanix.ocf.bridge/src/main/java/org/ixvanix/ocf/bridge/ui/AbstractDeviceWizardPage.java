/*
 * Base class that wizard pages must extend for OcfWizardPageLoader to accept them. It stores a
 * selection given through setSelection and leaves performFinish to subclasses.
 */
package org.ixvanix.ocf.bridge.ui;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractDeviceWizardPage extends WizardPage implements IOcfWizardPage {

	private ISelection selection;

	public AbstractDeviceWizardPage(String pageName, String title) {
		this(pageName, title, null);
	}

	public AbstractDeviceWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
	}

	/**
	 * Subclasses return a map from project files to a boolean each, and can report progress on the
	 * given monitor.
	 */
	public abstract Map<IFile, Boolean> performFinish(IProject project,
			IProgressMonitor monitor);

}
