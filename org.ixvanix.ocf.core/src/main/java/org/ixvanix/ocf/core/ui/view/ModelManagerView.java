/*
 * Builds the model manager panel as three stacked titled groups: a RemoteView for the model
 * server, a DeviceView beside a PlatformView, and a ResourceView beside a PropertyView. Every
 * child view gets the same observable, so they exchange selection and model-change events through
 * it. initialModelUpdate schedules one download of all models, shown in a modal progress dialog.
 * On success it refreshes the remote view's last-updated stamp, announces a REMOTE model change
 * and updates the resource RAMLs. create must run before initialModelUpdate, because the update
 * uses the remoteView and observable that create stores.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.remote.ModelDownloadManager;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ModelType;

public class ModelManagerView {

    private static Logger logger = LoggerFactory.getLogger(ModelManagerView.class);

    private static final int MODEL_MANAGER_VIEW_WIDTH = 1000;
    private static final int MODEL_MANAGER_VIEW_HEIGHT = 600;

    private static final String GROUP_SERVER_NAME = "Model Server";
    private static final String GROUP_DEVICE_NAME = "Device/Platform";
    private static final String GROUP_RESOURCE_NAME = "Resource/Property";
	/**
	 * Static, so the flag is shared by every instance: only the first initialModelUpdate call on
	 * any view starts a download, and later instances never start one.
	 */
	private static AtomicBoolean UPDATED = new AtomicBoolean(false);

	private IObservable observable;

    private Composite control;
    private RemoteView remoteView;

    /**
     * Stores the observable for updateDeviceModel and builds the whole widget tree under a new
     * composite.
     */
    public void create(Composite parent, IObservable observable) {
        this.observable = observable;

        control = new Composite(parent, SWT.NONE);
		// The hints ask for a preferred size of 1000 by 600 while still filling and grabbing all
		// spare space.
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		gridData.widthHint = MODEL_MANAGER_VIEW_WIDTH;
		gridData.heightHint = MODEL_MANAGER_VIEW_HEIGHT;
        control.setLayoutData(gridData);
        control.setLayout(new GridLayout(1, true));

        Group group = new Group(control, SWT.NONE);
        group.setText(GROUP_SERVER_NAME);
		// The server group grabs spare width only, so extra height goes to the device and resource
		// groups.
		gridData = new GridData(GridData.FILL, SWT.NONE, true, false);
        group.setLayoutData(gridData);
        group.setLayout(new GridLayout(1, true));

        remoteView = new RemoteView();
        remoteView.create(group, observable);

        group = new Group(control, SWT.NONE);
        group.setText(GROUP_DEVICE_NAME);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        group.setLayoutData(gridData);
        // Two equal-width columns put DeviceView and PlatformView side by side in one row.
        group.setLayout(new GridLayout(2, true));

        new DeviceView().create(group, observable);
        new PlatformView().create(group, observable);

        group = new Group(control, SWT.NONE);
        group.setText(GROUP_RESOURCE_NAME);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        group.setLayoutData(gridData);
        GridLayout layout = new GridLayout(2, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        group.setLayout(layout);

        new ResourceView().create(group, observable);
        new PropertyView().create(group, observable);

    }

	public void initialModelUpdate() {
		// run the initial model update only once.
		if (UPDATED.compareAndSet(false, true)) {
			// The update is deferred to a later turn of the UI thread, so the caller returns at
			// once. updateDeviceModel opens dialogs and touches widgets, so it has to run on that
			// thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateDeviceModel();
				}
			});
		}
	}

	private void updateDeviceModel() {
		ModelDownloadManager instance = ModelDownloadManager.getInstance();

		IRunnableWithProgress progress = new IRunnableWithProgress() {
			// Runs outside the UI thread, because the dialog is started with fork set to true.
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.RemoteView_UpdateProgressTitle, IProgressMonitor.UNKNOWN);
				monitor.worked(10);
				monitor.subTask(Messages.RemoteView_UpdateProgressMessage);
				try {
					instance.updateAllModel(true);
				} catch (RemoteModelException e) {
					logger.error(e.getLocalizedMessage());
					// RemoteModelException is turned into InterruptedException because the
					// dialog's run rethrows that type unchanged. The outer catch then shows its
					// message in an error dialog.
					throw new InterruptedException(e.getLocalizedMessage());
				} finally {
					monitor.done();
				}
			}
		};

		try {
			Shell shell = SWTUtil.getActiveShell();
			// fork true runs the download in a separate thread, and cancelable false hides the
			// cancel button. run returns only when the download ends, so the three steps below run
			// only after it succeeds.
			new ProgressMonitorDialog(shell).run(true, false, progress);
			remoteView.updateLastUpdated();
			observable.notifyChangedModel(ModelType.REMOTE, null, null);
			ModelManager.updateResourceRamls();
		} catch (InvocationTargetException ite) {
			logger.error(ite.getLocalizedMessage());
		} catch (InterruptedException ie) {
			logger.error(ie.getLocalizedMessage());
			Shell shell = SWTUtil.getActiveShell();
			MessageDialog.openError(shell, Messages.RemoteView_UpdateErrorTitle, ie.getLocalizedMessage());
		}
	}

    /**
     * Returns null until create has been called.
     */
    public Control getControl() {
        return control;
    }
}
