/*
 * Shows and edits five device-model strings as label and text pairs inside a vertically scrolling
 * composite: device name and type from Device_, setup id from SoftAP, and vendor id and
 * manufacturer name from Platform. Fields are located by reflection, and each Text is kept in
 * deviceInfoMap under its field name. A DEVICE selection or an INITIAL model change copies values
 * from the selected DeviceModel into the Texts. Each key release writes the text back into the
 * model field by reflection, refreshes the error marker for validated fields, and announces a
 * DEVICE change for every field except device type. create must run first, because it builds the
 * map and registers the observers.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.SoftAP;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class PlatformView {

    private static Logger logger = LoggerFactory.getLogger(PlatformView.class);

    private static final int COMPONENT_MIN_HEIGHT = 80;
    private static final int COMPONENT_MARGIN_TOP = 24;
    /**
     * Matches the empty positions before a capital letter, which are replaced by spaces. For
     * example, "deviceName" becomes "device Name" and then "Device Name" after capitalizing, and
     * "deviceOnboardingId" becomes "Device Onboarding Id".
     */
    private static final String CAMELCASE_REG = "(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])";
    /**
     * Exactly four letters or digits, for example "ab12"; validated with matches(), so the whole
     * value must fit.
     */
    private static final String MANUFACTURER_NAME_VALIDATION_REG = "\\p{Alnum}{4}";
    /**
     * Exactly three digits, for example "007".
     */
    private static final String SETUP_ID_VALIDATION_REG = "[0-9]{3}";
    private static final String DEVICE_NAME = "deviceName";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String SETUP_ID = "setupId";
    private static final String MANUFACTURER_NAME = "manufacturerName";
    private static final String VENDOR_ID = "vendorId";
    private static final String MNID_LABEL = "mnid";
    /**
     * The manufacturerName and setupId rows take their labels from these keys instead of from
     * their field names.
     */
    private static final String SETUPID_LABEL = "deviceOnboardingId";

    private IObservable observable;
    /**
     * Maps each model field name to its Text. It is filled by createDeviceInfo and read by clear,
     * update and the key listeners.
     */
    private Map<String, Text> deviceInfoMap;
    /**
     * Holds the last DEVICE selection and can be null once the selection is cleared. The key
     * listeners write into this same object.
     */
    private DeviceModel deviceModel;

    private Composite control;

    public void create(Composite parent, IObservable observable) {
        this.observable = observable;

        control = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        control.setLayoutData(gridData);
        GridLayout layout = new GridLayout(1, true);
        layout.marginTop = COMPONENT_MARGIN_TOP;
        control.setLayout(layout);

        // Create ScrolledComposite
        ScrolledComposite sc = new ScrolledComposite(control, SWT.V_SCROLL | SWT.BORDER);
        // A height hint of 80 keeps the preferred height small; the scrollbar reaches the
        // remaining rows.
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.heightHint = COMPONENT_MIN_HEIGHT;
		sc.setLayoutData(gd);

        Composite composite = new Composite(sc, SWT.NONE);
        composite.setLayout(new GridLayout(2, true));
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		composite.setLayoutData(gd);

        createDeviceInfo(composite);
        registerObserver();

        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);

        // The minimum size is the content's natural size, so a vertical scrollbar appears once the
        // view is shorter. This has to follow createDeviceInfo so the computed size includes every
        // row.
        sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        sc.setContent(composite);
    }

    private void registerObserver() {

        observable.addSelectionObserver(new ISelectionObserver() {

            @Override
            public void select(ModelType type, Object obj) {
                // Only DEVICE selections matter: a non-null model fills the fields and a null one
                // empties them.
                if (type == ModelType.DEVICE) {
                    deviceModel = (DeviceModel) obj;
                    if (deviceModel != null) {
                        update();
                    } else {
                        clear();
                    }
                }
            }

        });

        observable.addChangedModelObserver(new IModelObserver() {

            @Override
            public void change(ModelType type, Object oldObj, Object newObj) {
                // An INITIAL change re-reads the current deviceModel. update returns early when
                // that model is not valid.
                if (type == ModelType.INITIAL) {
                    update();
                }
            }

        });
    }

    /**
     * Empties every Text and hides its error marker. setText does not fire KeyUp, so the model is
     * not written to here.
     */
    private void clear() {
        for (Text text : deviceInfoMap.values()) {
            text.setText("");

            Object data = text.getData();
            if (data instanceof ControlDecoration) {
                ControlDecoration decoration = (ControlDecoration) data;
                decoration.hide();
            }
        }
    }

    /**
     * Only String fields that have a Text are copied. setupId is always shown empty rather than
     * taken from the model, which keeps its stored value until the user types one.
     */
    private void update(Field[] fields, Object target) throws IllegalAccessException {
        // Null values and non-String fields fail the instanceof check and are skipped, so their
        // Texts keep the empty text that clear left.
        for (Field field : fields) {
            // forceAccess true lets private model fields be read.
            Object obj = FieldUtils.readField(field, target, true);
            if (obj instanceof String) {
                String value = (String) obj;
                Text text = deviceInfoMap.get(field.getName());
                if (text != null) {
                    if (field.getName().equals(SETUP_ID)) {
                        text.setText("");
                    } else {
                        text.setText(value);
                    }

                    Object data = text.getData();
                    if (data instanceof ControlDecoration && !field.getName().equals(SETUP_ID)) {
                        // The synthetic KeyUp reruns the key listener for validated fields. That
                        // refreshes the error marker and writes the shown text back into the
                        // model; the setup id's empty text is not written back.
                        text.notifyListeners(SWT.KeyUp, new Event());
                    }
                }
            }
        }
    }

    private void update() {
        // An invalid model leaves the Texts unchanged; they are not cleared in that case.
        if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
            return;
        }

        try {
            // Clearing first keeps values from a previously selected model from lingering in
            // fields that the new model leaves null.
            clear();

            // Only the first device entry of the model is shown.
            Device_ device = deviceModel.getDevice().get(0).getSpecification().getDevice();
            update(Device_.class.getDeclaredFields(), device);

            Platform platform = deviceModel.getDevice().get(0).getSpecification().getPlatform();
            update(Platform.class.getDeclaredFields(), platform);

            // The SoftAP group is read only when a configuration exists.
            if (deviceModel.getConfiguration() != null) {
                SoftAP softAP = deviceModel.getConfiguration().getEasySetup().getConnectivity().getSoftAP();
                update(SoftAP.class.getDeclaredFields(), softAP);
            }

        } catch (IllegalAccessException e) {
            logger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Places a standard registry image of the given type at the top left of the control, with the
     * text as its hover description.
     */
    private ControlDecoration createDecoration(Control parent, String text, String decoType) {
        ControlDecoration decorator = new ControlDecoration(parent, SWT.TOP | SWT.LEFT);
        FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(decoType);
        decorator.setImage(fieldDecoration.getImage());
        decorator.setDescriptionText(text);
        return decorator;
    }

    /**
     * Only three keys are checked, and every other key is valid. For example, vendorId fails only
     * when empty, "ab1" fails for manufacturerName, and "07a" fails for setupId.
     */
    private boolean validateValue(String key, String value) {

        if (VENDOR_ID.equals(key) && value.length() == 0) {
            return false;
        }

        if (MANUFACTURER_NAME.equals(key) && !Pattern.compile(MANUFACTURER_NAME_VALIDATION_REG).matcher(value).matches()) {
            return false;
        }

        if (SETUP_ID.equals(key) && !Pattern.compile(SETUP_ID_VALIDATION_REG).matcher(value).matches()) {
            return false;
        }

        return true;
    }

    /**
     * Adds one row, a label plus a bordered Text, which fills both cells of the two-column grid.
     * It registers the Text in deviceInfoMap and attaches a key listener that writes edits into
     * the field of the model part named by clz.
     */
    private void createText(Composite parent, Field field, final Class<?> clz) {
        final String name = field.getName();

        Label label = new Label(parent, SWT.NONE);
        // Label examples: manufacturerName shows "Mnid", setupId shows "Device Onboarding Id",
        // vendorId shows "Vendor Id", and deviceType shows "Device Type".
        if (MANUFACTURER_NAME.equals(name)) {
            label.setText(WordUtils.capitalize(MNID_LABEL.replaceAll(CAMELCASE_REG, " ")));
        } else if (SETUP_ID.equals(name)) {
            label.setText(WordUtils.capitalize(SETUPID_LABEL.replaceAll(CAMELCASE_REG, " ")));
        } else if (VENDOR_ID.equals(name)) {
            label.setText(WordUtils.capitalize(VENDOR_ID.replaceAll(CAMELCASE_REG, " ")));
        } else {
            label.setText(WordUtils.capitalize(name.replaceAll(CAMELCASE_REG, " ")));
        }
        label.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, true, false));

        // The Text has no border of its own, so this zero-margin bordered composite draws one
        // around it.
        Composite border = new Composite(parent, SWT.BORDER);
        border.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        border.setLayout(layout);

        final Text text = new Text(border, SWT.NONE);
        text.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        deviceInfoMap.put(name, text);

        String message = null;

        if (VENDOR_ID.equals(name)) {
            message = Messages.PlatformView_InvalidVendorIdMessage;
        } else if (MANUFACTURER_NAME.equals(name)) {
            message = Messages.PlatformView_InvalidManufacturerNameMessage;
        } else if (SETUP_ID.equals(name)) {
            message = Messages.PlatformView_InvalidSetupIdMessage;
        }

        // For validated fields, a required marker stays on the label. The error marker on the Text
        // starts hidden and is stored as the Text's data, which is how clear, update and this
        // listener find it.
        if (message != null) {
            createDecoration(label, message, FieldDecorationRegistry.DEC_REQUIRED);
            ControlDecoration errorDecoration = createDecoration(text, message, FieldDecorationRegistry.DEC_ERROR);
            errorDecoration.setMarginWidth(2);
            errorDecoration.hide();
            text.setData(errorDecoration);
        }

        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // With no valid model, typing only changes the Text; nothing is written back.
                if (ResourceUtil.isValidDeviceModel(deviceModel)) {
                    try {
                        String value = text.getText();
                        // Input is cut to the allowed length on key release, and the caret is
                        // moved to the end. For example, typing "x" after "ab12" gives "ab12x",
                        // which is cut back to "ab12".
                        if (MANUFACTURER_NAME.equals(name) && value.length() > 4) {
                            value = value.substring(0, 4);
                            text.setText(value);
                            text.setSelection(value.length());
                        } else if (SETUP_ID.equals(name) && value.length() > 3) {
                            value = value.substring(0, 3);
                            text.setText(value);
                            text.setSelection(value.length());
                        }

                        Object target = null;
                        // The target is chosen by the class captured when the row was made, using
                        // the same model paths as update.
                        String className = clz.getName();
                        if (className.equals(Device_.class.getName())) {
                            target = deviceModel.getDevice().get(0).getSpecification().getDevice();
                        } else if (className.equals(SoftAP.class.getName())) {
                            target = deviceModel.getConfiguration().getEasySetup().getConnectivity().getSoftAP();
                        } else if (className.equals(Platform.class.getName())) {
                            target = deviceModel.getDevice().get(0).getSpecification().getPlatform();
                        } else {
                            logger.error("can not found class name");
                            return;
                        }

                        // The value is written whether or not it passes validation; validation
                        // only shows or hides the marker below.
                        FieldUtils.writeField(field, target, value, true);

                        Object data = text.getData();
                        if (data instanceof ControlDecoration) {
                            ControlDecoration errorDecoration = (ControlDecoration) data;
                            if (validateValue(name, value)) {
                                errorDecoration.hide();
                            } else {
                                errorDecoration.show();
                            }
                        }

                        // Edits to device type update the model without any notification.
                        if (VENDOR_ID.equals(name)
                                || MANUFACTURER_NAME.equals(name)
                                || DEVICE_NAME.equals(name)
                                || SETUP_ID.equals(name)) {

                            // The old and new arguments are the same object, because the model is
                            // changed in place.
                            observable.notifyChangedModel(ModelType.DEVICE, deviceModel, deviceModel);
                        }

                    } catch (IllegalAccessException ie) {
                        logger.error(ie.getLocalizedMessage());
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh map and then the rows: the device name and type rows in the order reflection
     * returns those fields, then setup id, vendor id and manufacturer name.
     */
    private void createDeviceInfo(Composite parent) {

        deviceInfoMap = new HashMap<String, Text>();

        for (Field field : Device_.class.getDeclaredFields()) {
            if (DEVICE_NAME.equals(field.getName()) || DEVICE_TYPE.equals(field.getName())) {
                createText(parent, field, Device_.class);
            }
        }

        try {
            Field fieldInfo = SoftAP.class.getDeclaredField(SETUP_ID);
            createText(parent, fieldInfo, SoftAP.class);

            fieldInfo = Platform.class.getDeclaredField(VENDOR_ID);
            createText(parent, fieldInfo, Platform.class);

            fieldInfo = Platform.class.getDeclaredField(MANUFACTURER_NAME);
            createText(parent, fieldInfo, Platform.class);
        } catch (NoSuchFieldException nsfe) {
            logger.error(nsfe.getLocalizedMessage());
        } catch (SecurityException se) {
            logger.error(se.getLocalizedMessage());
        }

    }

    public Composite getControl() {
        return control;
    }

}
