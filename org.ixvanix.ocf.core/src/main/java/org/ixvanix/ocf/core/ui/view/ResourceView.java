/*
 * Shows the resources of the selected device model in a checkbox table, with a toolbar (select
 * all, add, restore) and a read-only description box below it. It listens on the shared
 * observable. A DEVICE selection switches deviceModel and reloads, a RESOURCE selection shows that
 * resource's uri, interfaces and description, and an INITIAL change reloads. For each device model
 * it keeps the list of checked resources in singleListMap and a Gson deep copy, taken the first
 * time the model is shown, in originDeviceModelMap for restoring. Every change passes through
 * redraw, which recomputes duplicate URIs and refills the table from the device's full resource
 * list. It then reapplies the check marks and notifies observers with the original and checked
 * lists.
 */
package org.ixvanix.ocf.core.ui.view;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.dialog.ResourceDialog;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;
import org.ixvanix.ocf.core.util.ResourceUtil;

/**
 * View class for resource
 */
public class ResourceView {

	private static Logger logger = LoggerFactory.getLogger(ResourceView.class);
	/**
	 * Built from IDE image descriptors once, when the class loads, and shared by all instances.
	 */
	private static Image addImage = IDEWorkbenchPlugin.getIDEImageDescriptor("obj16/includeMode_filter.png").createImage();
	private static Image restoreImage = IDEWorkbenchPlugin.getIDEImageDescriptor("elcl16/refresh_nav.png").createImage();

	private static final int COMPONENT_MIN_HEIGHT = 80;
	private static final int TOOLBAR_ICON_SIZE = 20;
	/**
	 * Takes three arguments (uri, interfaces, description); %n becomes the platform line
	 * separator.
	 */
	private static final String DESCRIPTION_FORMAT = "[information]%n - uri: %s%n -interfaces: %s%n%n[description]%n%s";

	/**
	 * Checked resources for each device model; the table lists every resource of the device and
	 * checks those found in this list.
	 */
	private Map<DeviceModel, List<Single>> singleListMap;
	/**
	 * Snapshot of each model as it was first shown; redraw reads it for notifications and
	 * resetResources restores from it.
	 */
	private Map<DeviceModel, DeviceModel> originDeviceModelMap;
	/**
	 * URIs that occur more than once in the current checked list; the label provider gives those
	 * rows an error icon and tooltip.
	 */
	private List<String> duplicatedUriList;
	private IObservable observable;
	private DeviceModel deviceModel;

	private Composite control;
	private TableViewer tableViewer;
	private Button selectCheckBtn;
	private Button insertBtn;
	private Button resetBtn;
	private Text descText;

	/**
	 * Creates the controls of this view.
	 */
	public void create(Composite parent, IObservable observable) {
		this.observable = observable;
		this.singleListMap = new HashMap<DeviceModel, List<Single>>();
		this.originDeviceModelMap = new HashMap<DeviceModel, DeviceModel>();
		this.duplicatedUriList = new ArrayList<String>();

		this.control = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		control.setLayoutData(gd);
		control.setLayout(new GridLayout(1, true));

		// All widgets exist before the observers are registered, since the callbacks write into
		// them; changeStateToolbar then disables the toolbar while no model is selected.
		createToolbar();
		createTableViewer();
		createDescription();

		registerObserver();
		changeStateToolbar();
	}

	private void registerObserver() {
		this.observable.addSelectionObserver(new ISelectionObserver() {

			@Override
			public void select(ModelType type, Object obj) {
				if (type == ModelType.DEVICE) {
					descText.setText("");
					// A null selection clears the table instead of calling update, and the toolbar
					// is disabled.
					deviceModel = (DeviceModel) obj;
					if (deviceModel != null) {
						update();
					} else {
						tableViewer.getTable().removeAll();
					}
					changeStateToolbar();
				} else if (type == ModelType.RESOURCE) {
					Single single = (Single) obj;
					// Fills DESCRIPTION_FORMAT with the uri, the interfaces list's toString and
					// the matching meta description, or an empty string when there is none.
					String desc = String.format(DESCRIPTION_FORMAT, single.getUri(),
							single.getInterfaces().toString(), getDescription(single.getUri()));
					descText.setText(desc);
				}
			}
		});

		this.observable.addChangedModelObserver(new IModelObserver() {
			@Override
			public void change(ModelType type, Object oldObj, Object newObj) {
				if (type == ModelType.INITIAL) {
					update();
				}
			}
		});
	}

	/**
	 * Only the first Device of the model is used: its name and type are passed to the dialog, and
	 * the chosen resources are added to it.
	 */
	private void addResources() {
		if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
			return;
		}

		Device device = deviceModel.getDevice().get(0);
		Device_ device_ = device.getSpecification().getDevice();
		String deviceName = device_.getDeviceName();
		String deviceType = device_.getDeviceType();

		ResourceDialog dialog = new ResourceDialog(null);
		dialog.setDeviceInfo(deviceName, deviceType);
		if (dialog.open() == Window.OK) {
			try {
				List<Single> resources = dialog.getResources();
				List<Single> singleList = singleListMap.get(deviceModel);
				List<Single> originSingle = device.getResources().getSingle();
				// The lookup covers only checked resources, so a URI that is on the device but
				// unchecked does not stop it being added again.
				Map<String, Single> rsrcMap = new HashMap<String, Single>();
				for (Single rsrc : singleList) {
					rsrcMap.put(rsrc.getUri(), rsrc);
				}

				int originSize = originSingle.size();
				// add the chosen resources whose uri is not yet present
				for (Single single : resources) {
					// A resource is skipped if it has no types or its URI is already checked; only
					// its first type is passed on, and visibility comes from comparing its policy
					// with RESOURCE_POLICY_VISIBLE.
					if (single.getTypes().size() > 0 && !rsrcMap.containsKey(single.getUri())) {
						ModelManager.addPredefinedResource(deviceModel, single.getTypes().get(0), single.getUri(),
								single.getPolicy() == IOcfConstants.RESOURCE_POLICY_VISIBLE);
					}
				}

				// mark the resources appended to the device as selected
				for (int i = originSize; i < originSingle.size(); i++) {
					singleList.add(originSingle.get(i));
				}
				// Passing true selects the last table row, where new resources were appended.
				redraw(singleList, true);

			} catch (FileNotFoundException e) {
				logger.error(e.getLocalizedMessage());
			}
		}
	}

	private void resetResources() {
		if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
			return;
		}

		// The snapshot is serialized and parsed again so the model receives a fresh copy and the
		// stored snapshot stays unchanged for later resets.
		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		Gson gson = new Gson();
		String json = gson.toJson(cloned);
		cloned = gson.fromJson(json, DeviceModel.class);
		if (!ResourceUtil.isValidDeviceModel(cloned)) {
			logger.error("fail to clone(device model)");
			return;
		}

		// The parts are copied into the existing instance rather than replacing deviceModel, so it
		// stays the same key in both maps.
		deviceModel.setConfiguration(cloned.getConfiguration());
		deviceModel.setDevice(cloned.getDevice());
		deviceModel.setMeta(cloned.getMeta());
		deviceModel.setResourceTypes(cloned.getResourceTypes());

		Device device = deviceModel.getDevice().get(0);
		// After a reset, every restored resource is checked.
		List<Single> singleList = new ArrayList<Single>(device.getResources().getSingle());
		redraw(singleList, false);
	}

	/**
	 * Returns the desc of the first ResDesc whose resourceUri equals uri, or "" when there is no
	 * meta, the uri is null or empty, or nothing matches.
	 */
	private String getDescription(String uri) {
		if (deviceModel.getMeta() != null && uri != null && uri.length() > 0) {
			Optional<ResDesc> find = deviceModel.getMeta().getResDesc().stream()
					.filter(o -> uri.equals(o.getResourceUri()))
					.findFirst();

			if (find.isPresent()) {
				return find.get().getDesc();
			}
		}
		return "";
	}

	/**
	 * Every repeat is recorded, e.g. URIs [a, b, a, a] give duplicatedUriList [a, a] while b is
	 * not listed.
	 */
	private void checkDuplicatedUri(List<Single> singleList) {
		this.duplicatedUriList.clear();
		List<String> seenUris = new ArrayList<String>();
		for (Single single : singleList) {
			if (seenUris.contains(single.getUri())) {
				this.duplicatedUriList.add(single.getUri());
			} else {
				seenUris.add(single.getUri());
			}
		}
	}

	private void redraw(List<Single> singleList, boolean changeSelection) {
		checkDuplicatedUri(singleList);

		// The given list becomes the stored checked list for this model, so later toggles change
		// this same object.
		singleListMap.put(deviceModel, singleList);
		Device device = deviceModel.getDevice().get(0);

		List<Single> resources = device.getResources().getSingle();
		// The table input is the device's full resource list, not the checked subset.
		tableViewer.setInput(resources);
		tableViewer.refresh();
		if (changeSelection) {
			tableViewer.getTable().setSelection(resources.size() - 1);
		}

		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		List<Single> originSingleList = cloned.getDevice().get(0).getResources().getSingle();
		// Observers receive the snapshot's resource list as the old value and the checked list as
		// the new one.
		observable.notifyChangedModel(ModelType.RESOURCE, originSingleList, singleList);

		boolean isSelectAll = true;
		Table table = tableViewer.getTable();
		int count = table.getItemCount();
		// Row i is matched to resources.get(i) because the content provider returns the list in
		// order; e.g. 3 rows with 2 checked leaves select-all unchecked.
		for (int i = 0; i < count; i++) {
			Single single = resources.get(i);
			boolean checked = singleList.contains(single);
			table.getItem(i).setChecked(checked);
			if (isSelectAll && !checked) {
				isSelectAll = false;
			}
		}
		selectCheckBtn.setSelection(isSelectAll);
	}

	/**
	 * Update view.
	 */
	private void update() {
		// On first display, every resource starts checked and a deep copy of the model is stored;
		// if the copy is invalid, the method returns without redrawing.
		List<Single> singleList = singleListMap.get(deviceModel);
		if (singleList == null) {
			Device device = deviceModel.getDevice().get(0);
			singleList = new ArrayList<Single>(device.getResources().getSingle());
			singleListMap.put(deviceModel, singleList);
		}

		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		if (cloned == null) {
			Gson gson = new Gson();
			String json = gson.toJson(deviceModel);
			cloned = gson.fromJson(json, DeviceModel.class);
			if (!ResourceUtil.isValidDeviceModel(cloned)) {
				logger.error("fail to clone(device model)");
				return;
			}
			originDeviceModelMap.put(deviceModel, cloned);
		}

		redraw(singleList, false);
	}

	private void setContentProvider() {
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public Object[] getElements(Object elements) {
				// The input is always a List, the one redraw passes to setInput.
				return ((List<?>) elements).toArray();
			}
		});
	}

	private void setLabelProvider() {
		tableViewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getToolTipText(Object element) {
				// A tooltip appears only on rows whose URI is in duplicatedUriList; null means no
				// tooltip.
				if (element instanceof Single) {
					Single single = (Single) element;
					String uri = single.getUri();
					if (duplicatedUriList.contains(uri)) {
						return Messages.bind(Messages.ResourceView_UriDuplicationMessage, uri);
					}
				}
				return null;
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof Single) {
					Single single = (Single) element;
					if (duplicatedUriList.contains(single.getUri())) {
						FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
						return fieldDecoration.getImage();
					}
				}
				return null;
			}

			@Override
			public String getText(Object element) {
				if (element instanceof Single) {
					Single single = (Single) element;
					// A row's text is its first resource type, so each Single needs at least one
					// type.
					return single.getTypes().get(0);
				} else {
					return "";
				}
			}
		});
	}

	private void registerEvent() {
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				// Only the first selected row is forwarded to the other views as a RESOURCE
				// selection.
				IStructuredSelection ss = (IStructuredSelection) e.getSelection();
				if (ss.size() > 0) {
					Single single = (Single) ss.getFirstElement();
					observable.notifySelection(ModelType.RESOURCE, single);
				}
			}
		});

		tableViewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// A SWT.CHECK detail means the checkbox was toggled, as opposed to the row being
				// selected.
				if (e.detail == SWT.CHECK) {
					TableItem tableItem = (TableItem) e.item;
					Object obj = tableItem.getData();
					if (obj instanceof Single) {
						Single single = (Single) obj;
						List<Single> singleList = singleListMap.get(deviceModel);
						if (tableItem.getChecked()) {
							// The stored list is changed in place, then redraw recomputes
							// duplicates and notifies observers.
							singleList.add(single);
						} else {
							singleList.remove(single);
						}
						redraw(singleList, false);
					}
				}
			}
		});
	}

	private void changeStateToolbar() {
		if (deviceModel != null) {
			this.selectCheckBtn.setEnabled(true);
			this.insertBtn.setEnabled(true);
			this.resetBtn.setEnabled(true);
		} else {
			this.selectCheckBtn.setEnabled(false);
			this.insertBtn.setEnabled(false);
			this.resetBtn.setEnabled(false);
		}
	}

	private void createToolbar() {
		Composite toolbar = new Composite(control, SWT.NONE);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 4;
		toolbar.setLayout(layout);

		this.selectCheckBtn = new Button(toolbar, SWT.CHECK);

		this.insertBtn = new Button(toolbar, SWT.PUSH);
		this.insertBtn.setImage(addImage);
		this.insertBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.insertBtn.setToolTipText("Add resource");

		this.resetBtn = new Button(toolbar, SWT.PUSH);
		this.resetBtn.setImage(restoreImage);
		this.resetBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.resetBtn.setToolTipText("Restore default");

		this.selectCheckBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				List<Single> singleList = singleListMap.get(deviceModel);
				// Checking the button stores a new list holding every device resource; unchecking
				// empties the stored list in place. Either way, redraw saves it to the map.
				if (selectCheckBtn.getSelection()) {
					Device device = deviceModel.getDevice().get(0);
					if (device == null || device.getResources() == null) {
						logger.error("can not found resources");
						return;
					}
					singleList = new ArrayList<Single>(device.getResources().getSingle());
				} else {
					singleList.clear();
				}
				redraw(singleList, false);
			}
		});

		this.insertBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				addResources();
			}
		});

		this.resetBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The reset overwrites the model's configuration, device, meta and resource types,
				// so it runs only after the user confirms.
				boolean confirm = MessageDialog.openConfirm(
						EclipseResourceUtil.getWorkbenchWindow().getShell(),
						Messages.ResourceView_ConfirmResetDialogTitle,
						Messages.ResourceView_ConfirmResetDialogMessage);
				if (confirm) {
					resetResources();
				}
			}
		});
	}

	private void createTableViewer() {
		this.tableViewer = new TableViewer(control, SWT.CHECK | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = COMPONENT_MIN_HEIGHT;
		Table table = tableViewer.getTable();
		table.setLayoutData(gd);

		ColumnViewerToolTipSupport.enableFor(tableViewer);

		// The table has a single column, and the weight-1 ColumnWeightData stretches it to the
		// full width.
		new TableColumn(table, SWT.NONE);

		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(1, true));
		table.setLayout(layout);
		table.setLinesVisible(false);
		table.setHeaderVisible(false);
		setContentProvider();
		setLabelProvider();
		registerEvent();
		tableViewer.setUseHashlookup(true);
	}

	private void createDescription() {
		// This box is written only by the selection observer, with the formatted details of the
		// selected resource.
		this.descText = new Text(control, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.heightHint = COMPONENT_MIN_HEIGHT;
		descText.setLayoutData(gd);
	}

}
