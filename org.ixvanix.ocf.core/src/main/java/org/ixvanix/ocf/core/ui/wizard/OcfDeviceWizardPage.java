/*
 * Lets the user pick and edit a device model in an embedded model manager view, checks that the
 * chosen model is usable, and on finish rebuilds the model's resources and runs code generation
 * for a project. Two observers on a shared ModelObservables feed the page: DEVICE selections set
 * selectedDeviceModel, and RESOURCE changes hand over the lists from before and after an edit;
 * each event re-runs validation to set page completion. initialize loads the project's earlier
 * generated model and publishes it as the initial selection. performFinish rebuilds the model from
 * singleList and picks full generation or a definition-file update from isDirty. It then creates a
 * marker file and posts a notification to the UI thread.
 */
package org.ixvanix.ocf.core.ui.wizard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.bridge.ui.AbstractDeviceWizardPage;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.Configuration;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.model.json.SoftAP;
import org.ixvanix.ocf.core.ui.dialog.NotificationIconType;
import org.ixvanix.ocf.core.ui.dialog.NotificationTrayPopup;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelObservables;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.ModelManagerView;

public class OcfDeviceWizardPage extends AbstractDeviceWizardPage {
    private static Logger logger = LoggerFactory.getLogger(OcfDeviceWizardPage.class);
    /**
     * Matched with matches(), so the whole manufacturer name must be exactly four letters or
     * digits: "ab12" passes, "ab1" and "ab12x" fail.
     */
    private String MANUFACTURER_NAME_VALIDATION_REG  = "\\p{Alnum}{4}";
    /**
     * The whole setup ID must be exactly three digits: "012" passes, "12" and "0123" fail.
     */
    private static final String SETUP_ID_VALIDATION_REG = "[0-9]{3}";

    /**
     * Model loaded from the project's earlier generated output, or null when none exists; the
     * notification uses this to tell a first creation from a regeneration, and isDirty compares
     * the selection against it.
     */
    private DeviceModel generatedDeviceModel;
    /**
     * Stays null until a DEVICE selection arrives, which keeps the page incomplete.
     */
    private DeviceModel selectedDeviceModel;
    private ModelObservables modelObservables;
    /**
     * Resource list after the latest edit, while originSingleList holds the list from before it;
     * both are set only by RESOURCE change events.
     */
    private List<Single> singleList;
    private List<Single> originSingleList;
    /**
     * Starts as an empty map, so the early returns in performFinish give back an empty map instead
     * of null.
     */
    private Map<IFile, Boolean> result = Collections.emptyMap();

    private static String SMART_THINGS_APP = ".smartthingsapp";
    private ModelManagerView modelManagerView;
    /**
     * Ensures initialModelUpdate runs only on the first canFlipToNextPage call, although the
     * wizard may call that method many times.
     */
    private boolean modelUpdated = false;


    public OcfDeviceWizardPage() {
        super(Messages.OcfDeviceWizardPage_Description, Messages.OcfDeviceWizardPage_Title);
        setDescription(Messages.OcfDeviceWizardPage_Description);
        // Created here rather than in createControl because the view and both observers register
        // on this same instance.
        modelObservables = new ModelObservables();
    }

    @Override
    public void createControl(final Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());

        modelManagerView = new ModelManagerView();
        modelManagerView.create(container, modelObservables);

        modelObservables.addSelectionObserver( new ISelectionObserver() {
            @Override
            public void select(ModelType type, Object obj) {
                // Other selection types, including the INITIAL one sent by initialize, leave
                // selectedDeviceModel unchanged.
                if (type == ModelType.DEVICE) {
                    selectedDeviceModel = (DeviceModel) obj;
                    updateStatus();
                }
            }
        });

        modelObservables.addChangedModelObserver(new IModelObserver() {
            @SuppressWarnings("unchecked")
            @Override
            public void change(ModelType type, Object oldObj, Object newObj) {
                if (type == ModelType.DEVICE) {
                    updateStatus();
                } else if (type == ModelType.RESOURCE) {
                    // The casts assume RESOURCE events carry List<Single> values for both the old
                    // and the new object.
                    originSingleList = (List<Single>) oldObj;
                    singleList = (List<Single>) newObj;
                    updateStatus();
                }
            }
        });

        // Runs after both observers are registered; the following updateStatus sets completion
        // even if no DEVICE selection was published.
        initialize();
        updateStatus();
        setControl(container);
    }

    @Override
    public boolean canFlipToNextPage() {
        if (!modelUpdated) {
            modelManagerView.initialModelUpdate();
            modelUpdated = true;
        }

        return super.canFlipToNextPage();
    }

    /**
     * Does anything only when the first selected element is a workspace resource; its project is
     * the source of the generated model.
     */
    private void initialize() {
        ISelection selection = getSelection();
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            Object obj = ss.getFirstElement();
            if(obj instanceof IResource) {
                IResource res = (IResource) obj;
                IProject project = res.getProject();
                generatedDeviceModel = ModelManager.loadGeneratedDeviceModel(project);

                if (generatedDeviceModel != null) {
                    initializeUI(generatedDeviceModel);
                }
            }
        }
    }

    private void initializeUI(DeviceModel generatedDeviceModel) {
        modelObservables.notifySelection(ModelType.INITIAL, generatedDeviceModel);
    }

    private void updateStatus() {
        setPageComplete(validatePage());
    }

    /**
     * Returns false at the first failing check, in this order: a device model is selected, the
     * first device's vendor ID is non-empty, the manufacturer name matches, a configuration
     * exists, the setup ID matches if present, and no two singles share a URI. A null setup ID is
     * accepted.
     */
    private boolean validatePage() {
        if (selectedDeviceModel == null) {
            return false;
        }

        Platform platform = selectedDeviceModel.getDevice().get(0).getSpecification().getPlatform();
        String vendorId = platform.getVendorId();
        if (vendorId == null || vendorId.length() == 0) {
            return false;
        }

        String manufacturerName = platform.getManufacturerName();
        if (manufacturerName == null || !Pattern.compile(MANUFACTURER_NAME_VALIDATION_REG).matcher(manufacturerName).matches()) {
            return false;
        }

        Configuration config = selectedDeviceModel.getConfiguration();
        if (config == null) {
            return false;
        }
        SoftAP softAP = config.getEasySetup().getConnectivity().getSoftAP();
        String setupId = softAP.getSetupId();
        if(setupId != null && !Pattern.compile(SETUP_ID_VALIDATION_REG).matcher(setupId).matches()) {
            return false;
        }

        List<String> seenUris = new ArrayList<>();
        // Two singles with the URI "/light" stop the loop at the second one and fail validation.
        for (Iterator<Single> iterator = singleList.iterator(); iterator.hasNext();) {
            Single single = iterator.next();
            if (seenUris.contains(single.getUri())) {
                return false;
            }
            seenUris.add(single.getUri());
        }

        // The error message is cleared only on success; failing checks leave any existing message
        // in place.
        setErrorMessage(null);
        return true;
    }


    private boolean isDirty() {
        // Compares by reference, so choosing any model other than the loaded one counts as dirty.
        if ((selectedDeviceModel != generatedDeviceModel)) {
            return true;
        }

        int count = originSingleList.size();
        if (count != singleList.size()) {
            return true;
        }

        // Compares the resources pairwise by position using field reflection, so reordering the
        // same resources also counts as a change.
        for (int i = 0; i < count; i++) {
            final Single s1 = originSingleList.get(i);
            final Single s2 = singleList.get(i);
            if (!EqualsBuilder.reflectionEquals(s1, s2)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Rebuilds the selected model's resources from singleList, generates output into the project,
     * and returns the map that generation produced. If a step fails, it logs the error and returns
     * the map as it stands, which is empty unless generation assigned it.
     */
    public Map<IFile, Boolean> performFinish(final IProject project, IProgressMonitor monitor) {
        // Empties each device's singles, so after the re-adding below only the singles in
        // singleList remain.
        for (Iterator<Device> iterator = selectedDeviceModel.getDevice().iterator(); iterator.hasNext();) {
            Device device = iterator.next();
            Resources resource = device.getResources();
            if (resource != null) {
                resource.getSingle().clear();
            }
        }

        // Meta's getters hand out throwaway lists while its lists are null, so it gets real ones.
        selectedDeviceModel.setMeta( new Meta(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        // Resource types are emptied too, because addPredefinedResource adds them back for each
        // single.
        selectedDeviceModel.getResourceTypes().clear();

        try {
            for (Iterator<Single> iterator = singleList.iterator(); iterator.hasNext();) {
                Single single = iterator.next();
                // Only the first type of each single is used, and a single with no types is logged
                // and skipped. The visible flag is true when the policy equals the visible
                // constant.
                if (single.getTypes().size() > 0) {
                    ModelManager.addPredefinedResource(selectedDeviceModel,
                                                       single.getTypes().get(0),
                                                       single.getUri(),
                                                       single.getPolicy() == IOcfConstants.RESOURCE_POLICY_VISIBLE);
                } else {
                    logger.error("can not found resource type");
                }
            }
        } catch (FileNotFoundException e) {
            // A resource type without its RAML leaves the model incomplete, so nothing is generated.
            logger.error(e.getLocalizedMessage());
            return result;
        }

        // When dirty, the code is fully regenerated; otherwise only the device definition JSON
        // file is rewritten.
        final boolean dirty = isDirty();

        // Without a wizard container, generation runs on the calling thread with the caller's
        // monitor.
        if (getContainer() == null) {
            try {
                if (dirty) {
                    result = CodeGeneratorManager.generateCode(project, selectedDeviceModel, monitor);
                } else {
                    result = CodeGeneratorManager.generateDeviceDefJsonFile(project, selectedDeviceModel, monitor);
                }

            } catch (CoreException e) {
                logger.error(e.getLocalizedMessage());
                return result;
            }
        } else {
            // CoreException is wrapped in a RuntimeException because run may throw only
            // InvocationTargetException and InterruptedException.
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    try {
                        if (dirty) {
                            result = CodeGeneratorManager.generateCode(project, selectedDeviceModel, monitor);
                        } else {
                            result = CodeGeneratorManager.generateDeviceDefJsonFile(project, selectedDeviceModel, monitor);
                        }
                    } catch (CoreException e) {
                        throw new RuntimeException(e);
                    }
                }
            };

            try {
                // Runs the work forked (true) and not cancelable (false).
                getContainer().run(true, false, runnable);
            } catch (InvocationTargetException e) {
                logger.error(e.getLocalizedMessage());
                return result;
            } catch (InterruptedException e) {
                logger.error(e.getLocalizedMessage());
                return result;
            } catch (RuntimeException e) {
                logger.error(e.getLocalizedMessage());
                return result;
            }
        }

        // Marker file in the project root
        File file = new File(project.getLocation() + File.separator + SMART_THINGS_APP);
        // The marker file is created only if it is absent; a failure to create it is logged and
        // does not stop the finish.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                logger.error(e.getLocalizedMessage());
            }
        }

        // Queued with asyncExec to run on the UI thread. The default title applies to a first
        // creation; when a generated model existed, the title is regeneration if dirty and a
        // definition-file update otherwise.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                String title = Messages.OcfDeviceWizardPage_NotiCreationTitle;
                String message = Messages.OcfDeviceWizardPage_NotiCreationMessage;

                if (generatedDeviceModel != null) {
                    if (dirty) {
                        title = Messages.OcfDeviceWizardPage_NotiReGenerationTitle;
                        message = Messages.OcfDeviceWizardPage_NotiReGenerationMessage;
                    } else {
                        title = Messages.OcfDeviceWizardPage_NotiUpdateDefJsonTitle;
                        message = Messages.OcfDeviceWizardPage_NotiUpdateDefJsonMessage;
                    }
                }

                NotificationTrayPopup.notify(title, message, NotificationIconType.INFO);
            }
        });
        return result;
    }

    public DeviceModel getSelectedDeviceModel() {
        return selectedDeviceModel;
    }
}
