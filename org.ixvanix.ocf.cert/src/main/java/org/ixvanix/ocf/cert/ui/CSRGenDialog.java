/*
 * Gathers certificate-subject fields, checks them on every edit, and on OK produces a private key
 * and a certificate signing request, then hands the CSR text to CRTGenDialog. OK runs fixed steps
 * in order: write a PEM private key, convert it to DER, generate the CSR from the PEM key, read
 * the CSR file, then open the certificate dialog. All three files get fresh random names in the
 * JVM temp directory; any failing step or a cancelled certificate dialog deletes them through
 * cleanUpFiles and keeps this dialog open. On success the paths, certificate name and certificate
 * path stay available through the getters, and the files stay on disk until cleanUpFiles is
 * called.
 */
package org.ixvanix.ocf.cert.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.CertUtil;
import org.ixvanix.ocf.cert.command.CSRGenerateCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyGenerateCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyReformatCommand;
import org.ixvanix.ocf.cert.core.CertManager;

public class CSRGenDialog extends TitleAreaDialog {
	private final static Logger logger = LoggerFactory.getLogger(CSRGenDialog.class);
	
	/**
	 * Indices into texts, labelStrings and textMessages; they must follow the order of those
	 * arrays.
	 */
	private final int CERTNAME			  	 = 0;
	private final int COUNTRY				 = 1;
	private final int STATE_PROVINCE		 = 2;
	private final int LOCALITY				 = 3;
	private final int ORGANIZATION			 = 4;
	private final int ORGANIZATION_UNIT	 	 = 5;
	private final int COMMON_NAME		 	 = 6;
	private final int EMAIL				 	 = 7;

	/**
	 * Limits used by checkOkActivation: the country must be exactly 2 characters, the common name
	 * at most 64 and the email at most 40.
	 */
	private final int COUNTRY_ISO_CODE_LEN   = 2;
	private final int COMMON_NAME_MAX_LEN    = 64;
	private final int EMAIL_MAX_LEN   	     = 40;

	
	private static String[] labelStrings = new String[] {
			Messages.CSRGenDialog_labelCertName,
			Messages.CSRGenDialog_labelCountry,
			Messages.CSRGenDialog_labelState,
			Messages.CSRGenDialog_labelLocality,
			Messages.CSRGenDialog_labelOrganization,
			Messages.CSRGenDialog_labelOrganizationUnit,
			Messages.CSRGenDialog_labelCommonName,
			Messages.CSRGenDialog_labelEmail
	};

	private static String[] textMessages = new String[] {
			Messages.CSRGenDialog_labelDescCertName,
			Messages.CSRGenDialog_labelDescCountry,
			Messages.CSRGenDialog_labelDescState,
			Messages.CSRGenDialog_labelDescLocality,
			Messages.CSRGenDialog_labelDescOrganization,
			Messages.CSRGenDialog_labelDescOrganizationUnit,
			Messages.CSRGenDialog_labelDescCommonName,
			Messages.CSRGenDialog_labelDescEmail
	};
	
	/**
	 * One text field per label, created in createInputComposite and addressed by the index
	 * constants.
	 */
	private static Text[] texts = new Text[labelStrings.length];

	/**
	 * Set by okPressed each time OK is pressed and read by the getters and cleanUpFiles.
	 */
	private String csrPath		= "";
	private String certName		= "";
	private String keyPath	    = "";
	private String derKeyPath	= "";
	
	private String crtPath  = "";
	
	/**
	 * Number of fields that passed validation in the current checkOkActivation pass; it is reset
	 * at the start of each pass.
	 */
	private static int inputFieldCount = 0;

	public CSRGenDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.CSRGenDialog_titleInputCertInfo);
		setMessage(Messages.CSRGenDialog_titleDescInputCertInfo);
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
		newShell.setText(Messages.CSRGenDialog_titleMainCertManager);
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
		texts[idx].addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				checkOkActivation();
			}
		});
	}
	
	/**
	 * Text that is empty after trimming, such as "   ", counts as empty: OK is disabled, the
	 * progress prompt is shown and true tells the caller to stop.
	 */
	private boolean checkEmpty(
			final int txtIdx) {
		
		if (texts[txtIdx].getText().trim().equals("")) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setMessage(Messages.CSRGenDialog_titleDescInputCertInfoOngoing);
			return true;
		}
		
		return false;
	}

	/**
	 * Checks fields in index order and stops at the first one that fails, leaving its message
	 * shown and OK disabled; each field that passes bumps inputFieldCount through
	 * checkAllInputFields. Only certificate name and country must be non-empty: state, locality,
	 * organization and unit go straight to the default case, and an empty common name or email
	 * passes its checks. For example "my cert" fails at the certificate name on its space, so the
	 * later fields are not looked at.
	 */
	private void checkOkActivation() {	
		inputFieldCount = 0;
		for (int txtIdx = 0; txtIdx < labelStrings.length; txtIdx++) {
			if (texts[txtIdx].getText() != null) {
				switch (txtIdx) {
				case CERTNAME:
					if (checkEmpty(txtIdx))
						return;

					// A name already listed by CertManager is rejected so it cannot duplicate an
					// existing certificate entry.
					if (CertManager.getInstance().getCertificates()
							.contains(texts[txtIdx].getText())) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorCertNameDupl,
								IMessageProvider.ERROR);
						return;
					}

					if (isRegexOK(
							texts[txtIdx].getText(),
							txtIdx) == false) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorCertNameRegex,
								IMessageProvider.ERROR);
						return;
					}

					checkAllInputFields(txtIdx);

					break;

				case COUNTRY:
					if (checkEmpty(txtIdx))
						return;

					// A length test alone: "USA" (3) and "U" (1) fail here, while "U1" passes it
					// and then fails the letters-only check.
					if (texts[txtIdx].getText().length() != COUNTRY_ISO_CODE_LEN) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorCountryForm,
								IMessageProvider.ERROR);
						return;
					}

					if (isRegexOK(
							texts[txtIdx].getText(),
							txtIdx) == false) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorCountryRegex,
								IMessageProvider.ERROR);
						return;
					}

					checkAllInputFields(txtIdx);

					break;

				case COMMON_NAME:
					if (texts[txtIdx].getText().length() > COMMON_NAME_MAX_LEN) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorCommonNameLen,
								IMessageProvider.ERROR);
						return;
					}

					checkAllInputFields(txtIdx);
					break;

				case EMAIL:
					// An empty email passes both checks, because isRegexOK's loop does not run for
					// zero characters.
					if (texts[txtIdx].getText().length() > EMAIL_MAX_LEN) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorEmailLen,
								IMessageProvider.ERROR);
						return;
					}

					if (isRegexOK(
							texts[txtIdx].getText(),
							txtIdx) == false) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						setMessage(Messages.CSRGenDialog_errorEmailForm,
								IMessageProvider.ERROR);
						return;
					}

					checkAllInputFields(txtIdx);
					break;

				default:
					checkAllInputFields(txtIdx);
					break;
				}
			}
		}
	}

	/**
	 * Walks every character: certificate names allow only letters or digits and country codes only
	 * letters. For the email index the whole field text is matched against the pattern at each
	 * step. Any other index, and any empty input, yields true.
	 */
	private boolean isRegexOK(String inputTxt, int txtIdx) {
		for (int idx = 0; idx < inputTxt.length(); idx++) {
			switch (txtIdx) {
			case CERTNAME:
				if (!Character.isLetterOrDigit(inputTxt.charAt(idx))) {
					return false;
				}
				break;
			case COUNTRY:
				if (!Character.isLetter(inputTxt.charAt(idx))) {
					return false;
				}
				break;
			case EMAIL:
				if (!Pattern.matches(
						"[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", //$NON-NLS-1$
						texts[txtIdx].getText())) {
					return false;
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * OK turns on only when the count reaches the number of fields (8), that is, when every field
	 * in this pass has passed.
	 */
	private void checkAllInputFields(int fieldIdx) {
		inputFieldCount++;

		if (inputFieldCount == labelStrings.length) {
			setMessage(Messages.CSRGenDialog_titleDescInputCertInfoOngoing);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}
	
	/**
	 * Removes any key and CSR files at the current paths before the dialog closes.
	 */
	@Override
	protected void cancelPressed() {
		cleanUpFiles();
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {
		
		// Fresh random names on every press, so a retry after a failure never reuses the earlier
		// files.
		keyPath = getTempPrivatekeyPath();
		derKeyPath = getTempDERPrivateKeyPath();
		csrPath = getTempCSRPath();

		certName = texts[CERTNAME].getText();
		String country = texts[COUNTRY].getText();
		String state = texts[STATE_PROVINCE].getText();
		String locality = texts[LOCALITY].getText();
		String organization = texts[ORGANIZATION].getText();
		String organUnit = texts[ORGANIZATION_UNIT].getText();
		String commonName = texts[COMMON_NAME].getText();
		String email = texts[EMAIL].getText();

		// Step one writes a PEM private key to keyPath; on failure the error shows the exact
		// command line and its output, and the partial files are removed.
		PrivateKeyGenerateCommand pkGenCmd = new PrivateKeyGenerateCommand();
		pkGenCmd.setArguments(
				keyPath);		
		if (!pkGenCmd.command()) {
			StringBuilder msg = new StringBuilder();
			msg.append("Failed to generate private key"); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[command] " + pkGenCmd.getCommandString()); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[output] " + pkGenCmd.getLog()); //$NON-NLS-1$
			MessageDialog.openError(getShell(), "Error", msg.toString()); //$NON-NLS-1$
			cleanUpFiles();
			return;
		}

		// Converts the PEM key to DER at derKeyPath; the CSR step below still signs with the PEM
		// file at keyPath.
		PrivateKeyReformatCommand pkReformatCmd = new PrivateKeyReformatCommand();
		pkReformatCmd.setArguments(
				PrivateKeyReformatCommand.Format.PEM,
				PrivateKeyReformatCommand.Format.DER,
				keyPath,
				derKeyPath);		
		if (!pkReformatCmd.command()) {
			StringBuilder msg = new StringBuilder();
			msg.append("Failed to generate private key"); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[command] " + pkReformatCmd.getCommandString()); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[ountput] " + pkReformatCmd.getLog()); //$NON-NLS-1$
			MessageDialog.openError(getShell(), "Error", msg.toString()); //$NON-NLS-1$
			cleanUpFiles();
			return;
		}

		// Builds the CSR at csrPath from the PEM key and the subject fields as typed.
		CSRGenerateCommand csrGenCmd = new CSRGenerateCommand();
		csrGenCmd.setArguments(
				keyPath,
				csrPath,
				country,
				state,
				locality,
				organization,
				organUnit,
				commonName,
				email);
		
		if (!csrGenCmd.command()) {
			StringBuilder msg = new StringBuilder();
			msg.append("Failed to generate CSR"); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[command] " + csrGenCmd.getCommandString()); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append("[output] " + csrGenCmd.getLog()); //$NON-NLS-1$
			MessageDialog.openError(getShell(), "Error", msg.toString()); //$NON-NLS-1$
			cleanUpFiles();
			return;
		}

		// Reads the CSR back line by line and rejoins it with the platform line separator; the
		// finally block closes the reader on every path, including the early returns.
		StringBuilder content = new StringBuilder();
        BufferedReader in = null;
        try {
        	in = new BufferedReader(new FileReader(csrPath));
            String s;
            while ((s = in.readLine()) != null) {
                content.append(s).append(System.lineSeparator());
            }
        } catch (FileNotFoundException e) {
			StringBuilder msg = new StringBuilder();
			msg.append("Cannot find the CSR file: " + csrPath); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append(e.getLocalizedMessage());
			MessageDialog.openError(getShell(), "Error", msg.toString()); //$NON-NLS-1$
			cleanUpFiles();
        	return;
		} catch (IOException e) {
			StringBuilder msg = new StringBuilder();
			msg.append("Cannot read the CSR file: " + csrPath); //$NON-NLS-1$
			msg.append(System.lineSeparator() + System.lineSeparator());
			msg.append(e.getLocalizedMessage());
			MessageDialog.openError(getShell(), "Error", msg.toString()); //$NON-NLS-1$
			cleanUpFiles();
			return;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}

        // The certificate dialog is modal; cancelling it deletes all three temporary files and
        // keeps this dialog open for another attempt.
        CRTGenDialog crtdlg = new CRTGenDialog(
        		getShell(),
        		content.toString());
		if (crtdlg.open() == Window.CANCEL) {
			cleanUpFiles();
			return;
		}
		
		// CRTGenDialog closes with OK only once its path is non-null, so a certificate path is
		// present when this point is reached.
		crtPath = crtdlg.getCrtPath();
		
		super.okPressed();
	}
	
	public String getCSRPath() {
		return csrPath;
	}

	public String getKeyPath() {
		return keyPath;
	}

	public String getDERKeyPath() {
		return derKeyPath;
	}
	
	public String getCertName() {
		return certName;
	}
	
	public String getCRTPath() {
		return crtPath;
	}

	/**
	 * Public so a caller can remove the key, DER key and CSR files after a successful run. Each
	 * path that is non-null and exists is deleted, and an error is logged only if the file is
	 * still there after delete fails.
	 */
	public void cleanUpFiles() {
		if (keyPath != null) {
			File f = new File(keyPath);
			if (f.exists()) {
				boolean fDeleted = f.delete();
				if (fDeleted == false && f.exists() == true) {
					logger.error("Unable to delete file");
				}
			}
		}
		
		if (derKeyPath != null) {
			File f = new File(derKeyPath);
			if (f.exists()) {
				boolean fDeleted = f.delete();
				if (fDeleted == false && f.exists() == true) {
					logger.error("Unable to delete file");
				}
			}
		}
		
		if (csrPath != null) {
			File f = new File(csrPath);
			if (f.exists()) {
				boolean fDeleted = f.delete();
				if (fDeleted == false && f.exists() == true) {
					logger.error("Unable to delete file");
				}
			}
		}
	}
	
	/**
	 * Each of the three temp-path helpers joins the java.io.tmpdir directory with a prefix plus
	 * CertUtil's random name; toOSString renders it with the platform's separators.
	 */
	private String getTempPrivatekeyPath() {
		String filename = "pre_privatekey_" + CertUtil.getRandomFilename();
		IPath path = new Path(System.getProperty("java.io.tmpdir")).append(filename);
		return path.toOSString();
	}
	
	private String getTempDERPrivateKeyPath() {
		String filename = "privatekey_" + CertUtil.getRandomFilename();
				
		IPath path = new Path(System.getProperty("java.io.tmpdir")).append(filename);
		return path.toOSString();
	}
	
	private String getTempCSRPath() {
		String filename = "csr_" + CertUtil.getRandomFilename();
		
		IPath path = new Path(System.getProperty("java.io.tmpdir")).append(filename);
		return path.toOSString();
	}
}
