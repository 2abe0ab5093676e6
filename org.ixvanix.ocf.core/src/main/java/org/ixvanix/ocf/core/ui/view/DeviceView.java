/*
 * Builds a toolbar and a single-selection table of device models and links them to the page's
 * IObservable. The table rows come from four lists, with the project entry first, and redraw joins
 * them into one input whenever any list changes. A row selected by the user or by the INITIAL
 * handler is broadcast as a DEVICE selection; an INITIAL selection adds the project row, and a
 * REMOTE change reloads the standard models. The save button copies the selected model into the
 * custom models, the delete button removes a custom one, and both then reload the custom list from
 * disk.
 */
package org.ixvanix.ocf.core.ui.view;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.ext.ExtDeviceModel;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.dialog.DeviceImportDialog;

/**
 * List of the device models to choose from: the project's generated model (once sent as INITIAL),
 * the standard models of the bundle, the custom models of the user and the extension models.
 */
public class DeviceView {

	private static Logger logger = LoggerFactory.getLogger(DeviceView.class);
	/**
	 * These shared images are owned by the workbench, so they are not disposed here; loading them
	 * needs a running workbench when the class initializes.
	 */
	private static Image saveImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ETOOL_SAVEAS_EDIT);
	private static Image deleteImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE);

	private static final int COMPONENT_MIN_HEIGHT = 80;
	private static final int TOOLBAR_ICON_SIZE = 20;
	/**
	 * Column 0 shows the row name and column 1 its category; createTableViewer tells them apart by
	 * index.
	 */
	private static final String[] TABLEVIEWER_COLUMN = {"Name", "Category"};
	private static final String CATEGORY_PROJECT = "Project";
	private static final String CATEGORY_STANDARD = "Standard";
	private static final String CATEGORY_CUSTOM = "Custom";
	private static final String CATEGORY_EXTENSION = "Extension";

	/**
	 * One row of the table. Rows are compared by identity, so rebuilt rows lose the selection.
	 */
	private static class DeviceEntry {
		private final String name;
		private final String category;
		private final DeviceModel model;

		DeviceEntry(String name, String category, DeviceModel model) {
			this.name = name;
			this.category = category;
			this.model = model;
		}
	}

	private IObservable observable;
	/**
	 * Null until the INITIAL selection arrives; redraw then puts it first.
	 */
	private DeviceEntry projectEntry;
	/**
	 * Each list is replaced, never edited in place, when its source is reloaded.
	 */
	private List<DeviceEntry> standardEntries = new ArrayList<DeviceEntry>();
	private List<DeviceEntry> customEntries = new ArrayList<DeviceEntry>();
	private List<DeviceEntry> extEntries = new ArrayList<DeviceEntry>();

	private Composite control;
	private TableViewer tableViewer;
	private Button saveBtn;
	private Button deleteBtn;

	/**
	 * Must run once before anything is sent through observable. The toolbar and table are built
	 * before the entries are loaded, because redraw needs tableViewer and changeStateToolbar needs
	 * the buttons.
	 */
	public void create(Composite parent, IObservable observable) {
		this.observable = observable;

		control = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		control.setLayoutData(gd);
		control.setLayout(new GridLayout(1, true));

		createToolbar();
		createTableViewer();

		// A source that fails to load becomes an empty list, so the table still shows the others.
		standardEntries = toEntries(loadStandardModels(), CATEGORY_STANDARD);
		customEntries = toEntries(loadCustomModels(), CATEGORY_CUSTOM);
		// null when no extension device model is contributed
		extEntries = toEntries(ExtDeviceModel.getExtDeviceModel(), CATEGORY_EXTENSION);
		redraw();

		registerObserver();
		// No row is selected yet, so both buttons start disabled.
		changeStateToolbar(null);
	}

	private void registerObserver() {
		observable.addSelectionObserver(new ISelectionObserver() {
			@Override
			public void select(ModelType type, Object obj) {
				// Other selection types are ignored here, including the DEVICE selections this
				// view sends itself.
				if (type == ModelType.INITIAL) {
					DeviceModel model = (DeviceModel) obj;
					// A second INITIAL replaces the project row instead of adding another one.
					projectEntry = new DeviceEntry(getDeviceName(model), CATEGORY_PROJECT, model);
					redraw();
					// Setting the selection fires the table's listener, which sends DEVICE with
					// this model before the INITIAL change below.
					tableViewer.setSelection(new StructuredSelection(projectEntry), true);
					// oldObj is always null here, even when an earlier project row is replaced.
					observable.notifyChangedModel(ModelType.INITIAL, null, model);
				}
			}
		});

		observable.addChangedModelObserver(new IModelObserver() {
			@Override
			public void change(ModelType type, Object oldObj, Object newObj) {
				// The model server replaced the standard models, so they are read again.
				if (type == ModelType.REMOTE) {
					// The custom, extension and project rows keep their objects, so only a
					// selected standard row loses its selection.
					standardEntries = toEntries(loadStandardModels(), CATEGORY_STANDARD);
					redraw();
				}
			}
		});
	}

	/**
	 * A missing folder gives null, which toEntries turns into no rows; only FileNotFoundException
	 * is handled.
	 */
	private Map<String, DeviceModel> loadStandardModels() {
		try {
			return ModelManager.loadDeviceModels();
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Same fallback as loadStandardModels, applied to the user's custom models.
	 */
	private Map<String, DeviceModel> loadCustomModels() {
		try {
			return ModelManager.loadCustomDeviceModels();
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Rows are named by map key without ".json", which is the name ModelManager takes for custom
	 * models.
	 */
	private List<DeviceEntry> toEntries(Map<String, DeviceModel> models, String category) {
		List<DeviceEntry> entries = new ArrayList<DeviceEntry>();
		if (models != null) {
			for (Map.Entry<String, DeviceModel> model : models.entrySet()) {
				String name = model.getKey();
				// For example, key "lamp.json" becomes "lamp", and a key without the extension is
				// used unchanged.
				if (name.endsWith(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT)) {
					name = name.substring(0, name.lastIndexOf(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT));
				}
				// Row order follows the map's iteration order, and nothing here sorts it.
				entries.add(new DeviceEntry(name, category, model.getValue()));
			}
		}
		return entries;
	}

	/**
	 * The device name of the first device, or "" when the model has none.
	 */
	private String getDeviceName(DeviceModel model) {
		// Each check guards the next call: an empty device list, a missing specification or a
		// missing device part all give the empty name.
		if (model.getDevice().size() > 0 && model.getDevice().get(0).getSpecification() != null
				&& model.getDevice().get(0).getSpecification().getDevice() != null) {
			return model.getDevice().get(0).getSpecification().getDevice().getDeviceName();
		}
		return "";
	}

	private void redraw() {
		// A fresh list is built each time, so the viewer never holds a list that the fields later
		// change.
		List<DeviceEntry> entries = new ArrayList<DeviceEntry>();
		if (projectEntry != null) {
			entries.add(projectEntry);
		}
		entries.addAll(standardEntries);
		entries.addAll(customEntries);
		entries.addAll(extEntries);
		tableViewer.setInput(entries);
		tableViewer.refresh();
	}

	private DeviceEntry getSelectedEntry() {
		IStructuredSelection ss = (IStructuredSelection) tableViewer.getSelection();
		// Null when nothing is selected; SWT.SINGLE means there is at most one element.
		return (DeviceEntry) ss.getFirstElement();
	}

	private void changeStateToolbar(DeviceEntry entry) {
		// Any model can be saved as a custom copy, so saving needs only a selection.
		saveBtn.setEnabled(entry != null);
		// Only custom models can be deleted.
		deleteBtn.setEnabled(entry != null && CATEGORY_CUSTOM.equals(entry.category));
	}

	private void saveAsCustomModel() {
		DeviceEntry entry = getSelectedEntry();
		// The button is disabled without a selection, and this guard also covers a call made
		// without one.
		if (entry == null) {
			return;
		}

		DeviceImportDialog dialog = new DeviceImportDialog(control.getShell());
		if (dialog.open() == Window.OK) {
			try {
				// The name comes from the dialog; on failure, the custom list is not reread and
				// the table stays unchanged.
				ModelManager.addDeviceModelToCustom(dialog.getDeviceName(), entry.model);
			} catch (IllegalArgumentException | IOException e) {
				logger.error(e.getLocalizedMessage());
				MessageDialog.openError(control.getShell(), Messages.DeviceView_ErrorImportDialogTitle,
						Messages.DeviceView_ErrorImportDialogMessage);
				return;
			}
			// Read back from disk, so the new custom model is not the object it was saved from.
			customEntries = toEntries(loadCustomModels(), CATEGORY_CUSTOM);
			redraw();
		}
	}

	private void deleteCustomModel() {
		DeviceEntry entry = getSelectedEntry();
		// The delete button is enabled only for custom rows, and this repeats that rule for direct
		// calls.
		if (entry == null || !CATEGORY_CUSTOM.equals(entry.category)) {
			return;
		}

		boolean confirm = MessageDialog.openConfirm(control.getShell(),
				Messages.DeviceView_ConfirmDeleteDeviceTitle,
				Messages.bind(Messages.DeviceView_ConfirmDeleteDeviceMessage, entry.name));
		if (confirm) {
			try {
				ModelManager.removeDeviceModelFromCustom(entry.name);
			} catch (IOException e) {
				// A failed delete is only logged; the list is still reloaded, so the table shows
				// what is actually on disk.
				logger.error(e.getLocalizedMessage());
			}
			customEntries = toEntries(loadCustomModels(), CATEGORY_CUSTOM);
			redraw();
			// The deleted row is gone, so the buttons are disabled and observers are sent a DEVICE
			// selection of null.
			changeStateToolbar(null);
			observable.notifySelection(ModelType.DEVICE, null);
		}
	}

	private void createToolbar() {
		Composite toolbar = new Composite(control, SWT.NONE);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Two columns, one per button, so the buttons sit side by side.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 4;
		toolbar.setLayout(layout);

		saveBtn = new Button(toolbar, SWT.PUSH);
		saveBtn.setImage(saveImage);
		// A fixed 20x20 hint keeps the buttons at icon size.
		saveBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		saveBtn.setToolTipText("Save as custom device model");

		deleteBtn = new Button(toolbar, SWT.PUSH);
		deleteBtn.setImage(deleteImage);
		deleteBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		deleteBtn.setToolTipText("Delete custom device model");

		saveBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveAsCustomModel();
			}
		});

		deleteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteCustomModel();
			}
		});
	}

	private void createTableViewer() {
		// SWT.SINGLE allows only one selected row, which getSelectedEntry relies on.
		tableViewer = new TableViewer(control, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height of 80 pixels; because grab is set, the table also takes any extra
		// space.
		gd.heightHint = COMPONENT_MIN_HEIGHT;
		Table table = tableViewer.getTable();
		table.setLayoutData(gd);

		TableLayout layout = new TableLayout();
		for (int i = 0; i < TABLEVIEWER_COLUMN.length; i++) {
			// Captured for each column, so each label provider knows which field it shows.
			final boolean nameColumn = (i == 0);
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
			column.getColumn().setText(TABLEVIEWER_COLUMN[i]);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					DeviceEntry entry = (DeviceEntry) element;
					return nameColumn ? entry.name : entry.category;
				}
			});
			// The name column takes two thirds of the width.
			layout.addColumnData(new ColumnWeightData(nameColumn ? 2 : 1, true));
		}
		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// ArrayContentProvider accepts the List that redraw passes as input.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				DeviceEntry entry = getSelectedEntry();
				// The buttons follow every selection change, including a change to no selection.
				changeStateToolbar(entry);
				// An empty selection, e.g. when a refresh drops the selected row, sends nothing.
				if (entry != null) {
					observable.notifySelection(ModelType.DEVICE, entry.model);
				}
			}
		});
	}
}
