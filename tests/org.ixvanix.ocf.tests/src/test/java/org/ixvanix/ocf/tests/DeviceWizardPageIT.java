/*
 * Integration tests that drive the OCF device wizard page: selecting device models, validating the
 * vendor id, MNID and setup id, adding and restoring resources, saving and deleting custom models,
 * and checking the device_def.json that Finish writes. Everything runs on the UI thread. openPage
 * opens a non-blocking WizardDialog, and the helpers fire the SWT events a user would cause. A
 * modal dialog the page opens blocks inside the listener, so whenShell queues a poller on the
 * display first. press then turns any failure the poller recorded into a test failure.
 * ModelDownloadIT reuses the static helpers.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.ixvanix.ocf.host.NewOcfDeviceHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.ocf.bridge.ui.AbstractDeviceWizardPage;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Device models, their resources, custom models and the extension model through the OCF device
 * wizard page shown in a WizardDialog the way the host's project wizard shows it; its own dialogs
 * are answered by looking their shells up.
 */
class DeviceWizardPageIT {

    /**
     * Every project a test creates goes in here, so cleanUp can delete them all even when the test
     * fails.
     */
    private final List<IProject> projects = new ArrayList<>();
    /**
     * The dialog the current test opened last; open replaces it each time.
     */
    private WizardDialog dialog;

    @BeforeAll
    static void sdk() throws Exception {
        TestEnv.sdk();
        TestEnv.systemCertificateActive();
    }

    @AfterEach
    void cleanUp() throws CoreException {
        // Finish or close disposes the dialog and getShell then returns null, so only a dialog
        // still open is closed.
        if (dialog != null && dialog.getShell() != null) {
            dialog.close();
        }
        for (IProject project : projects) {
            project.delete(true, true, null);
        }
    }

    @Test
    void pageValidatesTheModelAndFinishWritesTheGeneratedFiles() throws Exception {
        IProject project = project("finish", "5.0", projects);
        Shell shell = open(project);
        AbstractDeviceWizardPage page = (AbstractDeviceWizardPage) dialog.getCurrentPage();
        // Nothing is selected yet, so the page is not complete.
        assertFalse(page.isPageComplete());

        Table devices = deviceTable(shell);
        List<String> rows = rows(devices);
        // Rows read as name/kind, so the extension model shows up next to the standard ones.
        assertTrue(rows.containsAll(List.of("Light/Standard", "Switch/Standard", "Plug/Extension")), rows.toString());
        select(devices, "Light");
        assertEquals("Light", field(shell, "Device Name").getText());
        // The Light model carries two resources, shown in the checkable table.
        assertEquals(2, resourceTable(shell).getItemCount());
        assertFalse(page.isPageComplete(), "no vendor id");

        type(field(shell, "Vendor Id"), "VID1");
        type(field(shell, "Mnid"), "AB1");
        // The MNID must be four characters: AB1 is refused and AB12 accepted.
        assertFalse(page.isPageComplete(), "MNID of three");
        type(field(shell, "Mnid"), "AB12");
        assertTrue(page.isPageComplete(), "the model's own setup id, not shown, is kept");
        type(field(shell, "Device Onboarding Id"), "12");
        // The setup id must be three digits: 12 is refused and 123 accepted.
        assertFalse(page.isPageComplete(), "setup id of two digits");
        type(field(shell, "Device Onboarding Id"), "123");
        assertTrue(page.isPageComplete());
        type(field(shell, "Vendor Id"), "");
        assertFalse(page.isPageComplete(), "empty vendor id");
        type(field(shell, "Vendor Id"), "VID1");

        press(shell, IDialogConstants.FINISH_LABEL);
        // Finish succeeded only if the dialog has gone away.
        assertNull(dialog.getShell(), "finished");
        File root = project.getLocation().toFile();
        // the page's marker file in the project root
        assertTrue(java.util.Arrays.stream(root.list()).anyMatch(name -> name.startsWith(".") && name.endsWith("app")));
        DeviceModel written = ResourceUtil.deviceModelFromJson(new File(root, "res/device_def.json"));
        Platform platform = written.getDevice().get(0).getSpecification().getPlatform();
        // One joined string checks the vendor id, the MNID stored as the manufacturer name, and
        // the soft AP setup id: VID1, AB12, 123.
        assertEquals("VID1 AB12 123", platform.getVendorId() + " " + platform.getManufacturerName() + " "
                + written.getConfiguration().getEasySetup().getConnectivity().getSoftAP().getSetupId());
        // The URIs keep the model's order: the switch resource first, then the level resource.
        assertEquals(List.of("/switch/main/0", "/switchLevel/main/0"), written.getDevice().get(0).getResources()
                .getSingle().stream().map(Single::getUri).collect(Collectors.toList()));
        assertEquals(2, written.getResourceTypes().size());
        // Finish rebuilds the resources from RAML, descriptions included
        assertEquals(2, written.getMeta().getResDesc().size(), "resource descriptions in device_def.json");
        assertEquals(2, written.getMeta().getPropDesc().size(), "property descriptions in device_def.json");

        // reopened, the page shows the project's generated model
        shell = open(project);
        devices = deviceTable(shell);
        // The project's own generated model is listed first and already selected, and its vendor
        // id and MNID are filled back into the fields.
        assertEquals("Light/Project", rows(devices).get(0));
        assertEquals(0, devices.getSelectionIndex());
        assertEquals("VID1 AB12", field(shell, "Vendor Id").getText() + " " + field(shell, "Mnid").getText());
        assertEquals(2, resourceTable(shell).getItemCount());
    }

    @Test
    void finishWritesNothingWhenAResourceTypeHasNoRaml() throws Exception {
        DeviceModel model = ModelManager.loadDeviceModels().get("Light.json");
        // The second resource's first type is replaced with one that has no RAML, and the edited
        // model is saved as a custom model.
        model.getDevice().get(0).getResources().getSingle().get(1).getTypes().set(0, "oic.r.none");
        ModelManager.addDeviceModelToCustom("NoRaml", model);
        try {
            IProject project = project("noRaml", "5.0", projects);
            Shell shell = open(project);
            select(deviceTable(shell), "NoRaml");
            type(field(shell, "Vendor Id"), "VID1");
            type(field(shell, "Mnid"), "AB12");
            type(field(shell, "Device Onboarding Id"), "123");
            press(shell, IDialogConstants.FINISH_LABEL);
            // Finish writes nothing at all, not even the res folder.
            assertFalse(new File(project.getLocation().toFile(), "res").exists());
        } finally {
            // Runs even on failure, so the custom model does not leak into other tests' device
            // lists.
            ModelManager.removeDeviceModelFromCustom("NoRaml");
        }
    }

    @Test
    void resourcesAddedFromTheMapFlagDuplicatesAndResetRestores() throws Exception {
        Shell shell = open(project("addResources", "5.0", projects));
        AbstractDeviceWizardPage page = (AbstractDeviceWizardPage) dialog.getCurrentPage();
        select(deviceTable(shell), "Light");
        type(field(shell, "Vendor Id"), "VID1");
        type(field(shell, "Mnid"), "AB12");
        type(field(shell, "Device Onboarding Id"), "123");
        assertTrue(page.isPageComplete());

        Table resources = resourceTable(shell);
        // Unchecking the first resource lets the same URI be added again without counting as a
        // duplicate.
        check(resources, 0, false);
        // /switch/main/0 is unchecked, so adding it again is allowed
        whenShell("Add Resource", dialog -> {
            Table map = all(dialog, Table.class).get(0);
            // The map dialog lists all four map entries; column 2 holds the resource type used to
            // pick the rows.
            assertEquals(4, map.getItemCount());
            for (TableItem item : map.getItems()) {
                if (item.getText(2).equals("oic.r.switch.binary") || item.getText(2).equals("oic.r.temperature")) {
                    check(map, map.indexOf(item), true);
                }
            }
            press(dialog, IDialogConstants.OK_LABEL);
        });
        press(button(shell, "Add resource"));
        // The picked entries are appended after the two existing rows, in map order.
        assertEquals(List.of("oic.r.switch.binary", "oic.r.light.brightness", "oic.r.switch.binary",
                "oic.r.temperature"), texts(resources));
        assertFalse(resources.getItem(0).getChecked());
        assertTrue(resources.getItem(3).getChecked());
        // The first row stays unchecked and the added rows come checked, so the page is still
        // complete.
        assertTrue(page.isPageComplete());

        check(resources, 0, true);
        // Checking the first row again makes two checked rows share a URI. The later row gets a
        // marker image, the untouched row gets none, and the page becomes incomplete.
        assertNotNull(resources.getItem(2).getImage(), "duplicate URI flagged");
        assertNull(resources.getItem(1).getImage());
        assertFalse(page.isPageComplete(), "duplicate URI");

        whenShell(Messages.ResourceView_ConfirmResetDialogTitle, confirm -> press(confirm, IDialogConstants.OK_LABEL));
        press(button(shell, "Restore default"));
        // Restore default, once confirmed, brings back the model's two resources, both checked.
        assertEquals(List.of("oic.r.switch.binary", "oic.r.light.brightness"), texts(resources));
        assertTrue(resources.getItem(0).getChecked() && resources.getItem(1).getChecked());
    }

    @Test
    void customModelIsSavedUnderANewNameAndDeleted() throws Exception {
        Shell shell = open(project("customModel", "5.0", projects));
        Table devices = deviceTable(shell);
        // The custom model is saved as a file named after the chosen name, in the user's custom
        // device folder.
        File saved = new File(ResourceUtil.getUserDeviceFile("custom"), "MySwitch.json");
        select(devices, "Switch");
        whenShell("Device Model Information", importDialog -> {
            nameText(importDialog).setText("MySwitch");
            press(importDialog, IDialogConstants.OK_LABEL);
        });
        press(button(shell, "Save as custom device model"));
        assertTrue(saved.exists());
        assertTrue(rows(devices).contains("MySwitch/Custom"));

        // a second save under the same name is refused by the dialog
        select(devices, "Switch");
        // The flag shows the dialog was found. The disabled OK button is asserted inside the
        // answer, and the dialog is closed by hand because it cannot be confirmed.
        AtomicBoolean refused = whenShell("Device Model Information", importDialog -> {
            nameText(importDialog).setText("MySwitch");
            assertFalse(button(importDialog, IDialogConstants.OK_LABEL).isEnabled());
            importDialog.close();
        });
        press(button(shell, "Save as custom device model"));
        assertTrue(refused.get());

        Button delete = button(shell, "Delete custom device model");
        // Switch is still selected, and a standard model cannot be deleted.
        assertFalse(delete.isEnabled(), "a standard model cannot be deleted");
        select(devices, "MySwitch");
        assertTrue(delete.isEnabled());
        whenShell(Messages.DeviceView_ConfirmDeleteDeviceTitle, confirm -> press(confirm, IDialogConstants.OK_LABEL));
        press(delete);
        // Deletion removes both the saved file and the Custom row.
        assertFalse(saved.exists());
        assertFalse(rows(devices).contains("MySwitch/Custom"));
    }

    /** A workspace project whose tizen-manifest.xml has the api-version (none when null). */
    static IProject project(String name, String apiVersion, List<IProject> projects) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(null);
        project.open(null);
        projects.add(project);
        // With a null api-version no manifest is written at all.
        if (apiVersion != null) {
            project.getFile("tizen-manifest.xml").create(
                    new ByteArrayInputStream(("<manifest api-version=\"" + apiVersion + "\"/>").getBytes()), true, null);
        }
        return project;
    }

    private Shell open(IProject project) throws CoreException {
        // Non-blocking, so the test keeps running on the UI thread while the dialog is open.
        dialog = openPage(project, false);
        return dialog.getShell();
    }

    /** Opens the page as the host's wizard does; one of several pages is asked if it can flip. */
    static WizardDialog openPage(IProject project, boolean severalPages) throws CoreException {
        Wizard wizard = NewOcfDeviceHandler.createWizard(project);
        // with its page alone the page is not asked, and no model server update runs
        wizard.setForcePreviousAndNextButtons(severalPages);
        // Parented to the first workbench window's shell, the way the host's wizard is shown.
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
        // Without this, open would run a modal event loop and never return to the test.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /** Answers the shell titled so once a blocking open runs the event loop; a failure closes it. */
    static AtomicBoolean whenShell(String title, Consumer<Shell> answer) {
        AtomicBoolean answered = new AtomicBoolean();
        Display display = Display.getCurrent();
        // The poller is queued on the UI thread now and runs once a modal open spins the event
        // loop. If no matching shell is visible, it tries again every 20 ms up to 250 more times,
        // about five seconds, then gives up quietly.
        display.asyncExec(new Runnable() {
            private int tries;

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    // Matched by title prefix, and only among visible shells.
                    if (shell.isVisible() && shell.getText().startsWith(title)) {
                        try {
                            // Set before the answer runs, so the flag means the shell was found,
                            // not that the answer finished.
                            answered.set(true);
                            answer.accept(shell);
                        } catch (Throwable t) {
                            // The failure is kept for press to rethrow, and closing the shell lets
                            // the blocked open return.
                            failure = t;
                            shell.close();
                        }
                        return;
                    }
                }
                if (tries++ < 250) {
                    display.timerExec(20, this);
                }
            }
        });
        return answered;
    }

    /**
     * Written by the whenShell poller and read by press; both run on the UI thread, and press
     * clears it before each use.
     */
    private static Throwable failure;

    private static void press(Button button) {
        failure = null;
        // notifyListeners runs the selection listeners at once; any modal dialog they open is
        // answered by a queued poller before this call returns.
        button.notifyListeners(SWT.Selection, new Event());
        if (failure != null) {
            throw new AssertionError(failure);
        }
    }

    private static void press(Shell shell, String label) {
        Button button = button(shell, label);
        // A disabled button would ignore a real click, so pressing one is treated as a test
        // failure.
        assertTrue(button.isEnabled(), label);
        press(button);
    }

    private static Button button(Shell shell, String textOrTip) {
        // Buttons are matched by text or by tooltip, so buttons that show only an image can be
        // found too; the first match in tree order wins.
        return all(shell, Button.class).stream()
                .filter(b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()))
                .findFirst().orElseThrow();
    }

    private static Text nameText(Shell shell) {
        // The first editable Text in the dialog; read-only Text widgets are skipped.
        return all(shell, Text.class).stream().filter(Text::getEditable).findFirst().orElseThrow();
    }

    static Table deviceTable(Shell shell) {
        // The device list is the first table without check boxes, and the resource list the first
        // with them.
        return all(shell, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) == 0).findFirst().orElseThrow();
    }

    private static Table resourceTable(Shell shell) {
        return all(shell, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().orElseThrow();
    }

    /** The Text beside a PlatformView label: label, then a bordered composite holding the Text. */
    private static Text field(Shell shell, String label) {
        Label l = all(shell, Label.class).stream().filter(x -> label.equals(x.getText())).findFirst().orElseThrow();
        Control[] siblings = l.getParent().getChildren();
        for (int i = 0; i < siblings.length; i++) {
            if (siblings[i] == l) {
                // Takes the first child of the composite right after the label; this throws if the
                // layout differs.
                return (Text) ((Composite) siblings[i + 1]).getChildren()[0];
            }
        }
        throw new AssertionError(label);
    }

    private static void type(Text text, String value) {
        text.setText(value);
        // setText raises no key events, so a KeyUp is sent for the listeners that react to typing.
        text.notifyListeners(SWT.KeyUp, new Event());
    }

    private static void select(Table table, String name) {
        List<String> names = texts(table);
        // Found by first-column text. setSelection sends no event, so Selection is fired by hand
        // as a click would.
        table.setSelection(names.indexOf(name));
        table.notifyListeners(SWT.Selection, new Event());
    }

    private static void check(Table table, int index, boolean checked) {
        TableItem item = table.getItem(index);
        item.setChecked(checked);
        Event event = new Event();
        // The item and the CHECK detail make the event look like a click on the check box rather
        // than on the row.
        event.item = item;
        event.detail = SWT.CHECK;
        table.notifyListeners(SWT.Selection, event);
    }

    private static List<String> texts(Table table) {
        return List.of(table.getItems()).stream().map(TableItem::getText).collect(Collectors.toList());
    }

    static List<String> rows(Table table) {
        // Each row becomes column 0 and column 1 joined by a slash, for example Light/Standard.
        return List.of(table.getItems()).stream().map(i -> i.getText(0) + "/" + i.getText(1))
                .collect(Collectors.toList());
    }

    /**
     * Depth-first search that includes the control itself and keeps the children's order, so
     * findFirst in the callers picks the topmost match.
     */
    private static <T extends Control> List<T> all(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
