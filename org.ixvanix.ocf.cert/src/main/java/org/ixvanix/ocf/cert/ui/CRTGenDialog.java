/*
 * Collects device details for certificate issuing and turns a CSR text passed to the constructor
 * into a certificate through a sign-in step. Five text fields are built in createDialogArea, and
 * OK stays disabled until the device name and purpose are non-empty. On OK the user confirms,
 * signs in through WebSigninDialog (given the UUID and physical address), and a
 * ProgressMonitorDialog then builds a DeviceCSRBrokerRequest from the field values and the
 * sign-in's AccessInfo and runs CertificateGenerator.generate. The dialog closes with OK only when
 * that leaves a non-null crtPath, which callers read through getCrtPath.
 */
package org.ixvanix.ocf.cert.ui;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.core.CertificateGenerator;
import org.ixvanix.ocf.cert.model.AccessInfo;
import org.ixvanix.ocf.cert.model.DeviceCSRBrokerRequest;

public class CRTGenDialog extends TitleAreaDialog {
	private static Logger logger = LoggerFactory.getLogger(CRTGenDialog.class);

	/**
	 * Parallel to textMessages and to the index constants below: entry i labels texts[i], so all
	 * three must keep the same order and length.
	 */
	private static String[] labelStrings = new String[] {
			Messages.CRTGenDialog_labelDeviceName,
			Messages.CRTGenDialog_labelPurpose,
			Messages.CRTGenDialog_labelMNID,
			Messages.CRTGenDialog_labelUUID,
			Messages.CRTGenDialog_labelDevicePhysicalAddress };

	private static String[] textMessages = new String[] {
			Messages.CRTGenDialog_labelDescDeviceName,
			Messages.CRTGenDialog_labelDescPurpose,
			Messages.CRTGenDialog_labelDescMNID,
			Messages.CRTGenDialog_labelDescUUID,
			Messages.CRTGenDialog_labelDescDevicePhysicalAddress };

	/**
	 * Indices into texts, in the order of labelStrings and textMessages.
	 */
	private final int DEVICENAME = 0;
	private final int PURPOSE = 1;
	private final int MNID = 2;
	private final int UUID = 3;
	private final int DEVICEPHYSICALADDRESS = 4;

	private String csrContent;

	private String crtPath;

	private AccessInfo accessInfo;
	private String deviceName;
	private String mnid;
	private String purpose;
	private String uuid;
	
	/**
	 * Sized from labelStrings and filled by createInputComposite while the dialog area is built,
	 * so it holds no widgets before create has run.
	 */
	private Text[] texts = new Text[labelStrings.length];

	public CRTGenDialog(Shell parentShell, String csrContent) {
		super(parentShell);
		this.csrContent = csrContent;
	}
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.CRTGenDialog_titleDesc);
		// OK starts disabled; only checkAllInputFields, run on each text change, turns it on.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp.setLayout(new GridLayout());

		for (int i = 0; i < labelStrings.length; i++) {
			createInputComposite(comp, labelStrings[i], textMessages[i], i);
		}

		return area;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CRTGenDialog_titleMainCertManager);
	}

	@Override
	protected void okPressed() {
		// If the user declines, the method returns without closing, so the dialog stays open for
		// editing.
		boolean result = MessageDialog.openConfirm(
				getShell(),
				Messages.CRTGenDialog_CertificateError, 
				Messages.CRTGenDialog_signInRequest);

		if (result == true){
			final WebSigninDialog webSigninDialog = new WebSigninDialog(
					getShell(), 
					texts[UUID].getText(), 
					texts[DEVICEPHYSICALADDRESS].getText());
			
			// Sign-in not completed: cleanUpFiles runs and the dialog stays open.
			if (webSigninDialog.open() != Window.OK) {
				cleanUpFiles();
				return;
			}
			
			// Field values are copied here on the UI thread because the runnable below runs
			// forked, off the UI thread, where SWT widgets may not be read.
			deviceName = texts[DEVICENAME].getText();
			mnid =  texts[MNID].getText();
			purpose = texts[PURPOSE].getText();
			uuid =  texts[UUID].getText();

			IRunnableWithProgress progress = new IRunnableWithProgress() {
	
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
	
					monitor.beginTask("Please wait, Generating Certificate...",
							IProgressMonitor.UNKNOWN);
	
					accessInfo = webSigninDialog.getAccessInfo();
					// With no AccessInfo the generator is skipped, crtPath stays null and the
					// check after the progress dialog keeps this dialog open.
					if (accessInfo != null) {
						DeviceCSRBrokerRequest request = new DeviceCSRBrokerRequest(
								csrContent, 
								deviceName, 
								accessInfo.getEmail(), 
								mnid, 
								purpose, 
								uuid);
						
						CertificateGenerator certificateGenerator = new CertificateGenerator(
								request, 
								accessInfo);

						monitor.subTask("Connecting to Samsung Cloud...");
						
						crtPath = certificateGenerator.generate();

						monitor.done();
					}
				}
			};
	
			try {
				// Runs the runnable in a separate thread (fork true) with no cancel button
				// (cancelable false); exceptions from it arrive wrapped in
				// InvocationTargetException.
				new ProgressMonitorDialog(getShell()).run(true, false, progress);
			} catch (InvocationTargetException | InterruptedException e) {
				e.printStackTrace();
			}
	
			// A null path, whether from a failed generate, missing sign-in data or an exception
			// above, returns without closing the dialog.
			if (crtPath == null) {
				return;
			}
			
			super.okPressed();
		}
	}

	/**
	 * Deletes the file at crtPath if one was recorded and still exists; an error is logged only
	 * when delete fails and the file is still there.
	 */
	private void cleanUpFiles() {
		if (crtPath != null) {
			File f = new File(crtPath);
			if (f.exists()) {
				boolean fDeleted = f.delete();
				if (fDeleted == false && f.exists() == true) {
					logger.error("Unable to delete file"); //$NON-NLS-1$
				}
			}
		}
	}

	private void createInputComposite(
			Composite container, 
			String labelStr,
			String textMsg, 
			int idx) {
		
		Composite comp = new Composite(container, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp.setLayout(new GridLayout());

		Label lb = new Label(comp, SWT.NONE);
		lb.setLayoutData(new GridData(GridData.FILL_BOTH));
		lb.setText(labelStr);

		texts[idx] = new Text(comp, SWT.BORDER);
		texts[idx].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		texts[idx].setMessage(textMsg);

		createInputFieldChecker(idx);
	}

	private void createInputFieldChecker(int idx) {
		texts[idx].addModifyListener(e -> {
			checkAllInputFields();
		});
	}

	/**
	 * Runs after every edit of any field; only device name and purpose are required, so MNID, UUID
	 * and physical address may be left empty with OK enabled.
	 */
	private void checkAllInputFields() {
		if (texts[DEVICENAME].getText().isEmpty() == false) {
			if (texts[PURPOSE].getText().isEmpty() == false) {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				return;
			}
		}
		setMessage(Messages.CRTGenDialog_errorDevicenamePurpose);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return;
	}
	
	public String getCrtPath() {
		return this.crtPath;
	}
}
