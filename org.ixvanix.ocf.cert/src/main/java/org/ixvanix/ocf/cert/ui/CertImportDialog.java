/*
 * Collects a certificate name, a private key file path and a certificate file path, and hands them
 * to the caller after OK. Every text field's modify listener calls validate(), which runs the name
 * check, both path-existence checks and the two file-content validators in a fixed order and stops
 * at the first failure, whose message stays in the title area. OK is disabled in create() and is
 * enabled only while every check passes. okPressed() copies the three texts into plain string
 * fields before the dialog closes, so callers read the results through the getters after open()
 * returns.
 */
package org.ixvanix.ocf.cert.ui;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.ocf.cert.command.CertificateValidatorCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyValidatorCommand;
import org.ixvanix.ocf.cert.core.CertManager;

/**
 * Certificate Import Dialog
 *
 * wizard dialog to import certificate file
 */
public class CertImportDialog extends TitleAreaDialog {


    /**
     * These are null until createDialogArea builds them, and each modify listener is attached
     * right after its widget is created.
     */
    private Text txCertName = null;
    private Text txPrivateKey = null;
    private Text txCertificate = null;

    /**
     * Results copied out in okPressed(). They stay empty strings if the dialog is cancelled, so
     * the getters never return null.
     */
    private String certName = "";
    private String privateKeyPath = "";
    private String certificatePath = "";

    /**
     * Create the dialog.
     *
     * @param parentShell
     */
    public CertImportDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public void create() {
        super.create();
        // Set the title
        setTitle(Messages.CertImportDialog_Title);
        setMessage(Messages.CertImportDialog_DefaultMessage);
        // Buttons exist only after super.create(), so OK can be disabled only here. The fields
        // start empty and no check runs until one of them changes, so OK stays disabled until a
        // validate() call passes every check.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Create contents of the dialog.
     *
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // The inner composite fills the area and stacks the three sections in a one-column
        // GridLayout, in the order name, private key, certificate.
        Composite comp = new Composite(area, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        // dialog UI layout
        createCertNameComposite(comp);
        createPrivateKeyComposite(comp);
        createCertificateComposite(comp);

        return area;

    }

    /**
     * Dialog title
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CertImportDialog_DialogTitle);
    }

    /**
     * create certificate name layout
     */
    private void createCertNameComposite(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.verticalSpacing = 4;
        layout.horizontalSpacing = 10;
        comp.setLayout(layout);

        Label lb = new Label(comp, SWT.NONE);
        lb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        lb.setText(Messages.CertImportDialog_CertificateName);

        // Every keystroke here runs validate(). Once both paths are valid, that means both
        // validator commands run on each keystroke.
        txCertName = new Text(comp, SWT.BORDER);
        txCertName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txCertName.setMessage(Messages.CSRGenDialog_labelDescCertName);
        txCertName.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                validate();
            }
        });
    }

    /**
     * create private key path layout
     */
    private void createPrivateKeyComposite(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 4;
        layout.horizontalSpacing = 10;
        comp.setLayout(layout);

        Label lb = new Label(comp, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        lb.setLayoutData(gd);
        lb.setText(Messages.CertImportDialog_PrivateKey);

        // Read-only, so the path changes only through the Browse button. Its setText fires this
        // modify listener and, through it, validate().
        txPrivateKey = new Text(comp, SWT.BORDER | SWT.READ_ONLY);
        txPrivateKey.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txPrivateKey.setMessage(
                Messages.CertImportDialog_PrivateKeyMessage);
        txPrivateKey.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                validate();
            }
        });

        Button btBrowse = new Button(comp, SWT.NONE);
        btBrowse.setText(Messages.CRTGenDialog_btBrowse);
        btBrowse.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                FileDialog dlg = new FileDialog(getShell(), SWT.NONE);
                // The filter narrows which files the dialog lists. The chosen file's content is
                // checked later by validatePrivateKey.
                dlg.setFilterExtensions(new String[] { "*.der" });
                String path = dlg.open();
                // open() returns null when the user cancels, which leaves the current path and the
                // validation state untouched.
                if (path != null) {
                    txPrivateKey.setText(path);
                }
            }
        });
    }

    /**
     * create certificate path layout
     */
    private void createCertificateComposite(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 4;
        layout.horizontalSpacing = 10;
        comp.setLayout(layout);

        Label lb = new Label(comp, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        lb.setLayoutData(gd);
        lb.setText(Messages.CertImportDialog_Certificate);

        // Read-only like the key field, so only the Browse button below sets this path, and
        // setting it triggers validate().
        txCertificate = new Text(comp,
                SWT.BORDER | SWT.READ_ONLY);
        txCertificate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txCertificate.setMessage(
                Messages.CertImportDialog_CertificateMessage);
        txCertificate.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                validate();
            }
        });

        Button btBrowse = new Button(comp, SWT.NONE);
        btBrowse.setText(Messages.CRTGenDialog_btBrowse);
        btBrowse.addSelectionListener(new SelectionListener() {


            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                FileDialog dlg = new FileDialog(getShell(), SWT.NONE);
                // Lists *.pem files. The content of the chosen file is checked by
                // validateCertificateFile.
                dlg.setFilterExtensions(new String[] { "*.pem" });
                String path = dlg.open();
                if (path != null) {
                    txCertificate.setText(path);
                }
            }
        });
    }

    /**
     * Validate certificate name
     *
     * @param value
     * @return true - valid
     */
    private boolean validateCertName(String value) {
        // An empty name gives an information-level prompt rather than an error message.
        if (value.isEmpty()) {
            setMessage(Messages.CSRGenDialog_errorInputFillin, IMessageProvider.INFORMATION);
            return false;
        }

        // The duplicate check is an exact, case-sensitive List.contains against the names
        // CertManager returns at this moment. For example, 'devA' conflicts with an existing
        // 'devA' but not with 'deva'.
        List<String> certificates = CertManager.getInstance().getCertificates();
        if (certificates.contains(value)) {
            setMessage(Messages.CSRGenDialog_errorCertNameDupl, IMessageProvider.ERROR);
            return false;
        }

        // Every character must be a Unicode letter or digit. 'dev01' passes, while 'dev_01' fails
        // at index 3 on the underscore; spaces and hyphens also fail.
        for (int idx = 0; idx < value.length(); ++idx) {
            if (!Character.isLetterOrDigit(value.charAt(idx))) {
                setMessage(Messages.CSRGenDialog_errorCertNameRegex, IMessageProvider.ERROR);
                return false;
            }
        }
        return true;
    }

    /**
     * validate file path is exist
     *
     * @param value path text
     * @return true - valid
     */
    private boolean validatePath(String value) {
        if (value.isEmpty()) {
            setMessage(Messages.CSRGenDialog_errorInputFillin, IMessageProvider.INFORMATION);
            return false;
        }

        // File.exists() is also true for a directory, so a directory passes this step and is left
        // to the validator commands. The path is appended directly after the message text.
        if (!new File(value).exists()) {
            setMessage(Messages.CertImportDialog_Error_FileNotExist +value,
                    IMessageProvider.ERROR);
            return false;
        }

        return true;
    }

    /**
     * Validate all format inputs
     */
    private void validate() {
        // The checks are chained with && so evaluation stops at the first failure, leaving that
        // check's message visible. A bad name therefore hides any path problem, and both files
        // must exist before either content validator runs. Example: with a valid name, an existing
        // key path and an empty certificate path, validatePath shows the fill-in prompt and no
        // validator command runs.
        boolean validationPass = true;
        validationPass = validationPass && validateCertName(txCertName.getText());
        validationPass = validationPass && validatePath(txPrivateKey.getText());
        validationPass = validationPass && validatePath(txCertificate.getText());
        // Certificate content is checked before the private key, so when both files are invalid
        // the certificate error is the one shown.
        validationPass = validationPass && validateCertificateFile(txCertificate.getText());
        validationPass = validationPass && validatePrivateKey(txPrivateKey.getText());

        if (validationPass) {
            // On success the click-OK text replaces any earlier error message.
            setMessage(Messages.CertImportDialog_ClickOK, IMessageProvider.NONE);
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        } else {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }

    /**
     * Validate private file
     *
     * @param path
     * @return validate results
     */
    private boolean validatePrivateKey(String path) {
        // A new command is built on each call, and a false result from command() is the only
        // failure signal used here.
        PrivateKeyValidatorCommand command = new PrivateKeyValidatorCommand();
        command.setArguments(path);
        if (!command.command()) {
            setMessage(Messages.CertImportDialog_Error_Invalid_Privatekey, IMessageProvider.ERROR);
            return false;
        }

        return true;
    }

    /**
     * Validate certificate
     *
     * @param path
     * @return validate results
     */
    private boolean validateCertificateFile(String path) {

        CertificateValidatorCommand command = new CertificateValidatorCommand();
        command.setArguments(path);
        if (!command.command()) {
            setMessage(Messages.CertImportDialog_Error_Invalid_Certificate, IMessageProvider.ERROR);
            return false;
        }

        return true;
    }

    /**
     * UI confirmed
     */
    @Override
    protected void okPressed() {
        // The texts are copied before super.okPressed() because that call closes the dialog and
        // disposes the Text widgets, after which they can no longer be read.
        certName = txCertName.getText();
        privateKeyPath = txPrivateKey.getText();
        certificatePath = txCertificate.getText();
        super.okPressed();
    }

    /**
     * Get certificate name
     *
     * @return certificate name
     */
    public String getCertName() {
        // Holds the entered name only after open() returned OK; otherwise it is empty.
        return certName;
    }

    /**
     * Get private key path
     *
     * @return private key path
     */
    public String getPrivateKeyPath() {
        return privateKeyPath;
    }

    /**
     * get certificate path
     *
     * @return certificate path
     */
    public String getCertificatePath() {
        return certificatePath;
    }
}
