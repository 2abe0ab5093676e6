/*
 * Builds a panel with an editable combo of server URLs, an update button and a small label showing
 * when the remote models were last updated. Pressing Return in the combo or clicking the button
 * runs updateDeviceModel, which stores the typed URL as the repository address and downloads all
 * models inside a progress dialog. If the download succeeds, that URL moves to the front of the
 * history and observers are told the remote model changed; if it fails with RemoteModelException,
 * the previous address is restored and an error dialog is shown. The history lives in the
 * preference store as one separator-joined string, mirrored in historyList and pushed into the
 * combo by redraw. create must run first because it sets up the widgets and the preference store
 * that every other method uses.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.remote.ModelDownloadManager;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ModelType;

public class RemoteView {

	private static Logger logger = LoggerFactory.getLogger(RemoteView.class);
	private static final int TOOLBAR_ICON_SIZE = 20;
	private static final int SERVER_COMBO_HEIGHT = 25;
	/**
	 * Preference key for the URL history, stored most recent first as one string, e.g. "a;b"
	 * splits back to ["a", "b"].
	 */
	private static final String SERVER_URL_HISTORY = "KEY_SERVER_URL_HISTORY";
	private static final String HISTORY_SEPARATOR = ";";

	/**
	 * Loaded once when the class is loaded, so the workbench must already be running at that
	 * point.
	 */
	private static Image updateImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_SYNCED);

	private IObservable observable;
	private IPreferenceStore preferenceStore;
	/**
	 * Kept in the same order as the stored string; index 0 is the entry redraw selects in the
	 * combo.
	 */
	private List<String> historyList;

	private Composite control;
	private ComboViewer comboViewer;
	private Label updatedLabel;

	public void create(Composite parent, IObservable observable) {
		this.observable = observable;

		this.control = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		control.setLayoutData(gd);
		control.setLayout(new GridLayout(2, false));

		// Both widgets are built before the history is loaded, because updateHistory and redraw
		// write into comboViewer.
		createComboViewer();

		createRemoteInfo();

		preferenceStore = OcfCorePlugin.getDefault().getPreferenceStore();
		String history = preferenceStore.getString(SERVER_URL_HISTORY);
		// With no stored history, the current repository address seeds it: updateHistory puts it
		// at the front, saves it and fills the combo.
		if (history.isEmpty()) {
			this.historyList = new ArrayList<String>();
			String url = preferenceStore.getString("KEY_REMOTE_REPO_ADDRESS");
			updateHistory(url);
		} else {
			this.historyList = new ArrayList<String>(Arrays.asList(history.split(HISTORY_SEPARATOR)));
			redraw();
		}
	}

	private void updateDeviceModel() {
		ModelDownloadManager instance = ModelDownloadManager.getInstance();

		// Both values are read here on the UI thread, because the runnable below runs in a forked
		// thread and must not touch the widget.
		final String serverUrl = comboViewer.getCombo().getText();
		final String previousUrl = preferenceStore.getString("KEY_REMOTE_REPO_ADDRESS");
		IRunnableWithProgress progress = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.RemoteView_UpdateProgressTitle, IProgressMonitor.UNKNOWN);
				monitor.worked(10);
				monitor.subTask(Messages.RemoteView_UpdateProgressMessage);

				try {
					// The new address is written before the download and is rolled back in the
					// InterruptedException branch if the download fails.
					preferenceStore.setValue("KEY_REMOTE_REPO_ADDRESS", serverUrl);
					instance.updateAllModel(true);
				} catch (RemoteModelException e) {
					logger.error(e.getLocalizedMessage());
					// Rethrown as InterruptedException so that ProgressMonitorDialog.run passes it
					// straight to the catch below, which restores the old address and shows the
					// message.
					throw new InterruptedException(e.getLocalizedMessage());
				} finally {
					monitor.done();
				}
			}
		};

		try {
			Shell shell = SWTUtil.getActiveShell();
			// fork is true, so the task runs off the UI thread; cancelable is false, so no cancel
			// button is shown; run blocks until the task ends.
			new ProgressMonitorDialog(shell).run(true, false, progress);
			// These steps run only after a successful download: refresh the timestamp, promote the
			// URL, notify observers, then call ModelManager.updateResourceRamls.
			updateLastUpdated();
			updateHistory(serverUrl);
			observable.notifyChangedModel(ModelType.REMOTE, null, null);
			ModelManager.updateResourceRamls();
		} catch (InvocationTargetException ite) {
			// Other failures arrive wrapped in InvocationTargetException and are only logged; the
			// new address stays stored and no dialog appears.
			logger.error(ite.getLocalizedMessage());
		} catch (InterruptedException ie) {
			logger.error(ie.getLocalizedMessage());
			preferenceStore.setValue("KEY_REMOTE_REPO_ADDRESS", previousUrl);
			Shell shell = SWTUtil.getActiveShell();
			MessageDialog.openError(shell, Messages.RemoteView_UpdateErrorTitle, ie.getLocalizedMessage());
		}
	}

	/**
	 * Reads the manager's last-update timestamp again and shows it in the label, using the same
	 * format as at creation.
	 */
	public void updateLastUpdated() {
		long timestamp = ModelDownloadManager.getInstance().getLastUpdatedTimestamp();
		updatedLabel.setText(getTimestampToDate(timestamp));
	}

	private void redraw() {
		String[] items = historyList.toArray(new String[historyList.size()]);
		comboViewer.setInput(items);
		comboViewer.refresh();
		// Selecting index 0 puts the most recent URL in the combo's text field, which
		// updateDeviceModel later reads.
		comboViewer.getCombo().select(0);
	}

	/**
	 * Moves or inserts url at the front, e.g. history [b, a] with "a" becomes [a, b], and "c"
	 * becomes [c, a, b]. If url is already first, it returns without saving or redrawing.
	 */
	private void updateHistory(String url) {
		int index = historyList.indexOf(url);
		if (index == 0) {
			return;
		}
		if (index > 0) {
			String current = historyList.get(index);
			historyList.remove(index);
			historyList.add(0, current);
		} else {
			historyList.add(0, url);
		}
		preferenceStore.setValue(SERVER_URL_HISTORY, String.join(HISTORY_SEPARATOR, historyList));
		redraw();
	}

	private void createComboViewer() {
		comboViewer = new ComboViewer(control, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = SERVER_COMBO_HEIGHT;

		Combo combo = comboViewer.getCombo();
		combo.setLayoutData(gd);
		combo.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Return starts an update; setting doit to false cancels the traversal, so the key
				// is not also passed on as a default-button press.
				if (e.detail == SWT.TRAVERSE_RETURN) {
					updateDeviceModel();
					e.doit = false;
				}
			}
		});

		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		// The default LabelProvider shows each history string as it is.
		comboViewer.setLabelProvider(new LabelProvider() {
		});
	}

	private String getTimestampToDate(long stamp) {
		// Treats stamp as epoch milliseconds and formats it with English names: weekday, day,
		// month, year, 24-hour time and time zone.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		return format.format(new Date(stamp));
	}

	private void createRemoteInfo() {
		Button updateBtn = new Button(control, SWT.NONE);
		updateBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		updateBtn.setImage(updateImage);
		updateBtn.setToolTipText("Update");

		this.updatedLabel = new Label(control, SWT.RIGHT);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		// Spanning both columns puts the label on its own row below the combo and button.
		gd.horizontalSpan = 2;
		updatedLabel.setLayoutData(gd);
		long timestamp = ModelDownloadManager.getInstance().getLastUpdatedTimestamp();
		updatedLabel.setText(getTimestampToDate(timestamp));

		FontData[] fD = updatedLabel.getFont().getFontData();
		// A copy of the label font is made at height 8; the new Font is an SWT resource, so it is
		// disposed together with the label.
		fD[0].setHeight(8);
		Font newFont = new Font(SWTUtil.getDisplay(), fD);
		updatedLabel.setFont(newFont);
		updatedLabel.addDisposeListener(e -> newFont.dispose());

		updateBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateDeviceModel();
			}
		});
	}

}
