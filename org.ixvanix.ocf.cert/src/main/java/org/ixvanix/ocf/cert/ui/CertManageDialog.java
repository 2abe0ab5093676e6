/*
 * Lists the stored certificate names in a table and offers buttons to create, import, remove and
 * activate certificates, working through the CertManager and CertStore singletons. The table's
 * input is the list loaded once when the dialog is constructed. After each change the handlers
 * call refresh(), which redraws from that same list object, so the table shows updates only as far
 * as CertManager changes that list. The label provider marks the active certificate with a check
 * image, and selecting a system certificate disables removal. The cancel button is hidden, OK is
 * relabelled as close, and closing with an empty list asks for confirmation.
 */
package org.ixvanix.ocf.cert.ui;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.cert.CertUtil;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.core.CertStore;

/**
 * Certificate Manage Dialog
 *
 * dialog for managing certificate relevant feature
 */
public class CertManageDialog extends TitleAreaDialog {

    private static Logger logger = LoggerFactory.getLogger(CertManageDialog.class);

    /**
     * This is only a descriptor; the label provider's resource manager creates the actual image
     * for the active row.
     */
    private final ImageDescriptor IMG_CHECKED = CertUtil.getImageDescriptor("check.png");

    /**
     * Loaded once, during field initialisation at construction. The table, the empty check in
     * okPressed and the handlers after add and remove all read this same list object.
     */
    private List<String> certificates =
            CertManager.getInstance().loadCertificates();
    private TableViewer certTable;

    /**
     * Kept as a field so the table's selection listener, created earlier in createDialogArea, can
     * enable or disable it. The field is assigned in createButtons before any selection event can
     * arrive.
     */
    private Button removeBt;

    /**
     * Create the dialog.
     *
     * @param parentShell
     */
    public CertManageDialog(Shell parentShell) {
        super(parentShell);

    }

    @Override
    public void create() {
        super.create();
        // Set the title
        setTitle(Messages.CertManageDialog_titleSelectCert);
        setMessage(Messages.CertManageDialog_titleDescSelectCert);
        // The cancel button is hidden rather than removed, which leaves the relabelled OK as the
        // only visible closing button. The OK and CANCEL constants inherited from Window serve as
        // button ids here.
        getButton(CANCEL).setVisible(false); // cancel button, everything on
                                                // the table is done

        getButton(OK).setText(Messages.CertManageDialog_btClose); // change name
    }

    /**
     * Create contents of the dialog.
     *
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite comp = new Composite(area, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Two columns, with the table on the left and the button column on the right. createTable
        // runs first so the table takes the first cell.
        comp.setLayout(new GridLayout(2, false));

        // Create multiple composite to include UI elements
        createTable(comp);
        createButtons(comp);

        return area;

    }


    /**
     * Dialog title
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CertManageDialog_titleMainCertManager);
    }


    /**
     * External close button validation
     */
    @Override
    protected void okPressed() {
        // With no certificates the user must confirm closing. Answering no returns without calling
        // super.okPressed(), so the dialog stays open.
        if (certificates.isEmpty()) {
            boolean resp = MessageDialog.openQuestion(getShell(),
                    Messages.CertManageDialog_qDialogTitle,
                    Messages.CertManageDialog_qDialogDesc);
            if (resp != true) {
                return;
            }
        }
        super.okPressed();
    }

    /**
     * Get certificate information and show all, also provide selected
     * certificate information
     */
    private void createTable(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        // list table for certificate profile
        certTable = new TableViewer(comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);

        certTable.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
        // ArrayContentProvider turns the list into table rows. Each element is a certificate name
        // string, and getText returns it unchanged as the row label.
        certTable.setContentProvider(ArrayContentProvider.getInstance());
        certTable.setLabelProvider(new ColumnLabelProvider() {
           // Images created through this local manager are released in dispose(), which runs when
           // the viewer is disposed.
           private ResourceManager resourceManager = new LocalResourceManager(JFaceResources.getResources());
            @Override
            public String getText(Object element) {
                return (String) element;
            }


            @Override
            public Image getImage(Object element) {
                String item = (String) element;
                // An empty active name means no certificate is active, so no row gets the check
                // image.
                if (CertManager.getInstance().getActiveCertificate().isEmpty()) {
                    return null;
                }
                // Rows are compared by exact name, so only the row equal to the active certificate
                // shows the check. For example, if 'devA' is active, only the 'devA' row is
                // marked.
                if (item.equals(CertManager.getInstance().getActiveCertificate())) {
                    return resourceManager.createImage(IMG_CHECKED);
                }
                return null;
            }

            @Override
            public void dispose() {
                resourceManager.dispose();
                super.dispose();
            }
        });

        certTable.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // getSelectionIndex() is -1 when nothing is selected. getElementAt then returns
                // null, and the remove button keeps its current state.
                int certTableIdx = certTable.getTable().getSelectionIndex();
                if (certTable.getElementAt(certTableIdx) != null) {
                    String certName = certTable.getElementAt(certTableIdx).toString();
                    // Selecting a system certificate disables Remove, and selecting any other
                    // certificate enables it.
                    if(CertStore.getInstance().isSystemCertificate(certName)) {
                        removeBt.setEnabled(false);
                    } else {
                        removeBt.setEnabled(true);
                    }
                }
            }
        });
        // The viewer is given the list object itself, so each later refresh() asks the content
        // provider for this list's current elements.
        certTable.setInput(certificates);
    }

    /**
     * Set of buttons
     */
    private void createButtons(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_END));
        comp.setLayout(new GridLayout());

        // The buttons stack top to bottom in this order: New, Remove, Import, Set Active.
        createNewButton(comp);
        createRemoveButton(comp);
        createImportButton(comp);
        createSetActiveButton(comp);
    }

    /**
     * Build set active button
     */
    private void createSetActiveButton(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        Button bt = new Button(comp, SWT.NONE);
        bt.setLayoutData(new GridData(GridData.FILL_BOTH));
        bt.setText(Messages.CertManageDialog_btSetActive);
        bt.setToolTipText(Messages.CertManageDialog_hintSetActiveButton);
        bt.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                TableItem[] selection = certTable.getTable().getSelection();
                // With no row selected the click does nothing. Because the table is
                // single-selection, at most one row can be selected.
                if (selection.length == 0) {
                    return;
                }
                TableItem item = selection[0];
                // The row text equals the certificate name because getText returns the element
                // itself.
                String selected = item.getText();
                CertManager.getInstance().setActiveCertificate(selected);
                // The refresh re-runs getImage, so the check mark moves to the newly active row.
                certTable.refresh();
                // Activating a system certificate also shows an information dialog. Its message is
                // the name, the description and, on a new line, the test note, joined by the "%s
                // %s %s" format.
                if (CertStore.getInstance().isSystemCertificate(selected)) {
                    String msg = String.format("%s %s %s", selected,
                            Messages.CertManageDialog_infoDialogDesc,
                            System.lineSeparator() + Messages.CertManageDialog_infoDialogDescForTest);
                    MessageDialog.openInformation(getShell(),
                            Messages.CertManageDialog_infoDialogTitle, msg);
                }
            }
        });

    }

    /**
     * Build import button
     *
     * Provide UI and logic to add certificate
     */
    private void createImportButton(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        Button bt = new Button(comp, SWT.NONE);
        bt.setLayoutData(new GridData(GridData.FILL_BOTH));
        bt.setText(Messages.CertManageDialog_btImport);
        bt.setToolTipText(Messages.CertManageDialog_hintImportButton);
        bt.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                CertImportDialog importDlg = new CertImportDialog(getShell());
                // Cancel button is pressed.
                if (importDlg.open() == CertImportDialog.CANCEL) {
                    return;
                }

                String certName = importDlg.getCertName();
                String keyPath = importDlg.getPrivateKeyPath();
                String crtPath = importDlg.getCertificatePath();

                // The checks below read the list obtained at construction, so they see the new
                // entry only if CertManager adds it to that same list.
                CertManager.getInstance().add(certName, keyPath, crtPath);
                // if only one certificate exist, set it to active as default.
                if (certificates.size() == 1) {
                    String activeProfile = certificates.get(0);
                    CertManager.getInstance().setActiveCertificate(activeProfile);
                }
                certTable.refresh();
            }
        });

    }

    /**
     * Build remove button
     *
     * Provide UI and logic to remove selected certificate
     */
    private void createRemoveButton(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        removeBt = new Button(comp, SWT.NONE);
        removeBt.setLayoutData(new GridData(GridData.FILL_BOTH));
        removeBt.setText(Messages.CertManageDialog_btRemove);
        removeBt.setToolTipText(Messages.CertManageDialog_hintRemoveButton);
        removeBt.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                TableItem[] selection = certTable.getTable().getSelection();
                // With no row selected the click does nothing, and nothing is removed.
                if (selection.length == 0) {
                    return;
                }
                TableItem item = selection[0];
                String selected = item.getText();
                CertManager.getInstance().remove(selected);

                // reset active certificate if selected is currently active one
                if (selected.equals(CertManager.getInstance().getActiveCertificate())) {
                    if (!certificates.isEmpty()) {
                        // set the first one in list to active profile
                        String activeProfile = certificates.get(0);
                        CertManager.getInstance().setActiveCertificate(activeProfile);
                    }
                }
                // The refresh drops the removed row and moves the check mark.
                certTable.refresh();
            }
        });
    }

    /**
     * Build new button
     *
     * Open new certificate wizard
     */
    private void createNewButton(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setLayout(new GridLayout());

        Button bt = new Button(comp, SWT.NONE);
        bt.setLayoutData(new GridData(GridData.FILL_BOTH));
        bt.setText(Messages.CertManageDialog_btNew);
        bt.setToolTipText(Messages.CertManageDialog_hintAddButton);
        bt.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                // open CSR generation dialog
                CSRGenDialog csrdlg = new CSRGenDialog(getShell());
                // Cancel button is pressed.
                if (csrdlg.open() == CSRGenDialog.CANCEL) {
                    // Cancelling the CSR dialog adds nothing.
                    return;
                }
                String derKeyPath = csrdlg.getDERKeyPath();
                String certName = csrdlg.getCertName();
                String crtPath = csrdlg.getCRTPath();

                // Uses the same add-then-default-activate sequence as import, but takes the key
                // path from the CSR dialog's DER key getter.
                CertManager.getInstance().add(certName, derKeyPath, crtPath);
                // if only one certificate exist, set it to active as default.
                if (certificates.size() == 1) {
                    String activeProfile = certificates.get(0);
                    CertManager.getInstance().setActiveCertificate(activeProfile);
                }
                certTable.refresh();
            }
        });

    }
}
