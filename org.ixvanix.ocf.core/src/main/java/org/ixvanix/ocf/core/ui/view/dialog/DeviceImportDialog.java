/*
 * Shows a resizable title-area dialog that asks for a device name, checks it on every edit, and
 * exposes the last typed text through getDeviceName once the dialog closes. The OK button starts
 * disabled in create, and the modify listener enables it only when no same-named .json file exists
 * in the user "custom" device folder and the name matches FILE_VALIDATION_REG.
 */
package org.ixvanix.ocf.core.ui.view.dialog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class DeviceImportDialog extends TitleAreaDialog {

	private static Logger logger = LoggerFactory.getLogger(DeviceImportDialog.class);

	private static final int DIALOG_WIDTH = 600;
	private static final int DIALOG_HEIGHT = 250;
	private static final String DIALOG_TITLE = "Device Model Information";
	/**
	 * The ^ and $ anchors plus + mean find() succeeds only when the whole, non-empty name consists
	 * of characters from the class.
	 */
	public static final String FILE_VALIDATION_REG = "^[\\w-\\[\\]\\s]+$";

	/**
	 * Written by the text listener on each edit; stays null if the user never types.
	 */
	private String deviceName;

	public DeviceImportDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// DIALOG_TITLE has no format specifiers, so the shell text is that constant and deviceName
		// has no effect.
		newShell.setText(String.format(DIALOG_TITLE, deviceName));
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.DeviceImportDialog_DialogTitle);
		setMessage(Messages.DeviceImportDialog_DialogMessage,IMessageProvider.NONE);
		// This needs super.create() to have built the button bar first; OK stays off until an edit
		// passes validation.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite control = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(control, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 5;
		layout.marginLeft = 5;
		container.setLayout(layout);

		Label label = new Label(container, SWT.CENTER);
		label.setText(Messages.DeviceImportDialog_DeviceName);

		Text nameText = new Text(container, SWT.BORDER );
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		nameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				deviceName = nameText.getText();
				// The candidate path is folder + separator + name + ".json", e.g. folder /x/custom
				// and name "Pump A" give /x/custom/Pump A.json.
				File folder = ResourceUtil.getUserDeviceFile("custom");
				String fullPath = "";
				if (folder != null) {
					fullPath = new StringBuilder(folder.getAbsolutePath())
							.append(File.separator)
							.append(deviceName)
							.append(".json")
							.toString();
				}
				// The duplicate check runs before the format check, so the duplicate error takes
				// priority.
				boolean existed = new File(fullPath).exists();
				if (existed) {
					// Duplication
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					setMessage(Messages.DeviceImportDialog_ValidationDuplicationError, IMessageProvider.ERROR);

				} else {
					Pattern pattern = Pattern.compile(FILE_VALIDATION_REG);
					Matcher m = pattern.matcher(deviceName);	
					// Clearing the field fails here because of +, which disables OK again.
					if (!m.find()) {
						// File format error
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.DeviceImportDialog_ValidationFileError, IMessageProvider.ERROR);
					} else {
						// Restores the default message, replacing any earlier error.
						getButton(IDialogConstants.OK_ID).setEnabled(true);
						setMessage(Messages.DeviceImportDialog_DialogMessage,IMessageProvider.NONE);
					}
				}
			}
		});

		return control;
	}

	/**
	 * Returns the text from the most recent edit, or null if the field was never changed.
	 */
	public String getDeviceName() {
		return deviceName;
	}
}
