/*
 * Builds a JFace dialog that lists one row per entry of ModelManager.getResourceMapRefs(), sorted
 * by first resource type, with a filter box above the table and a group of policy check boxes
 * below it. createDialogArea resets the shared list and map, then calls createResourceTree, which
 * builds the table, wires its listeners and loads the rows through createModel, and then
 * createDetail, which builds the policy boxes. Selecting a row copies that Single's policy bits
 * into the boxes via componentMap, and toggling a box writes its bit back into the selected
 * Single. Checking a row's box adds that Single to resourceList, which getResources returns.
 */
package org.ixvanix.ocf.core.ui.view.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.ResourceMapModel;
import org.ixvanix.ocf.core.model.json.Single;

/**
 * Lets the user check resource types for a device and set policy bits on each; checked entries are
 * returned by getResources().
 */
public class ResourceDialog extends Dialog {
	private static Logger logger = LoggerFactory.getLogger(ResourceDialog.class);

	/**
	 * Pixel size hints for the resource table, applied in createResourceTree.
	 */
	private static final int RESOURCE_DESC_HEIGHT = 200;
	private static final int RESOURCE_DESC_WIDTH = 600;
	/**
	 * Filled with deviceType in createDialogArea, while DIALOG_TITLE is filled with deviceName in
	 * configureShell.
	 */
	private static final String DESCRIPTION_DEVICE = " To device '%s'";
	private static final String DIALOG_TITLE = "Add Resource - %s ";
	private static final String TYPE_FILTER_TEXT = "type filter text";

	private static final String GROUP_RESOURCES = "Resources";

	private static final String COMPONENT_DESCRIPTION = "Description";
	private static final String COMPONENT_URI = "uri";
	private static final String COMPONENT_POLICY = "policy";
	/**
	 * Array order defines the bit of each name: index i owns bit 2^i and the selection listener
	 * shifts by i, so reordering these names changes which policy bit each box edits.
	 */
	private static final String[] COMPONENT_RESOURCE_POLICY = { "discoverable", "observable", "secure" };

	/**
	 * The policy boxes edit this object in place, so edits land on the Single held by the table
	 * input and, if its row is checked, on the same reference in resourceList.
	 */
	private Single selectedSingle;
	/**
	 * Holds the Singles whose rows are checked, in the order they were checked, as the same object
	 * references the table shows.
	 */
	private List<Single> resourceList;

	private String deviceName,deviceType;
	private Composite control;
	private TableViewer tableViewer;
	/**
	 * Keyed by the names in COMPONENT_RESOURCE_POLICY; filled only by createDetail.
	 */
	private Map<String, Control> componentMap;


	public ResourceDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		// Empty defaults keep the title and description from showing "null" when setDeviceInfo is
		// not called.
		deviceName = "";
		deviceType = "";
	}

	/**
	 * Returns the field itself rather than a copy; it is null until the dialog area has been
	 * created.
	 */
	public List<Single> getResources() {
		return resourceList;
	}
	/**
	 * Call before the dialog opens; configureShell and createDialogArea read these fields then.
	 */
	public void setDeviceInfo(String deviceName,String deviceType){
		this.deviceName = deviceName;
		this.deviceType = deviceType;
	}

	/**
	 * Needs no extra work, because the listeners keep resourceList and each policy current while
	 * the dialog is open.
	 */
	@Override
	protected void okPressed() {
		super.okPressed();
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format(DIALOG_TITLE,deviceName));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Both are rebuilt each time the dialog area is created, so getResources() covers only the
		// current opening.
		componentMap = new HashMap<>();
		resourceList = new ArrayList<>();

		control = new Composite(parent, SWT.NONE);
		// Asks for an 800 by 600 area, which the resizable shell can then change.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 800;
		gd.heightHint = 600;
		control.setLayoutData(gd);
		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 5;
		layout.marginTop = 5;
		layout.marginLeft = 5;
		control.setLayout(layout);

		Label label = new Label(control, SWT.NONE);
		gd = new GridData(SWT.FILL,SWT.NONE,true,false,2,1);
		label.setLayoutData(gd);
		label.setText(String.format(DESCRIPTION_DEVICE,deviceType));

		Group group = new Group(control, SWT.NONE);
		group.setText(GROUP_RESOURCES);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gd);
		group.setLayout(new GridLayout(1, true));
		createResourceTree(group);

		group = new Group(control, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gd);
		group.setLayout(new GridLayout(1, true));
		// createDetail fills componentMap with the policy check boxes that the table selection
		// listener reads.
		createDetail(group);

		return control;
	}

	/**
	 * Makes one Single per map entry, copying capability, component and URL, with a one-element
	 * type list; map keys are not used. The sorted copy becomes the viewer input.
	 */
	private void createModel() {
		Map<String, ResourceMapModel> resourceMap = ModelManager.getResourceMapRefs();

		List<Single> singleList = new ArrayList<>();
		resourceMap.forEach((k, v) -> {
			Single single = new Single();
			single.setCabability(v.getCapability());
			single.setComponent(v.getComponent());
			single.setUri(v.getUrl());
			// 1 | 2 = 3: discoverable and observable set, secure cleared.
			single.setPolicy(Double.valueOf(Math.pow(2, 0)).intValue() | Double.valueOf(Math.pow(2, 1)).intValue());
			List<String> types = new ArrayList<>();
			types.add(v.getResourceType());
			single.setTypes(types);
			singleList.add(single);
		});

		// sort the resources with resource type
		tableViewer.setInput(singleList.stream().sorted((o1, o2) -> {
			return o1.getTypes().get(0).compareTo(o2.getTypes().get(0));
		}).collect(Collectors.toList()));

		tableViewer.refresh();

	}

	/**
	 * Re-applies check marks from resourceList after the filter changes the visible rows; it sets
	 * marks but never clears them.
	 */
	private void update() {
		// refresh re-runs the filter, so a table item may now stand for a different Single than
		// before; the loop marks each visible row whose Single is in resourceList.
		tableViewer.refresh();
		for (TableItem item : tableViewer.getTable().getItems()) {
			if (resourceList.contains(item.getData())) {
				item.setChecked(true);
			}
		}
	}

	private void createResourceTree(Composite parent) {

		// SEARCH with ICON_SEARCH and CANCEL gives a search-styled field; its text is read
		// directly by the filter below.
		final Text searchText = new Text(parent, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.CANCEL);
		searchText.setMessage(TYPE_FILTER_TEXT);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		searchText.setLayoutData(gd);

		// CHECK gives every row its own check box, separate from row selection; FULL_SELECTION
		// lets a click anywhere on the row select it.
		tableViewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.CHECK | SWT.FULL_SELECTION);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = RESOURCE_DESC_HEIGHT;
		gd.widthHint = RESOURCE_DESC_WIDTH;
		Table table=tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(gd);

		TableColumn capabilityColumn = new TableColumn(table, SWT.NULL);
		capabilityColumn.setWidth(50);
		capabilityColumn.setText("Capability");

		TableColumn componentColumn = new TableColumn(table, SWT.NULL);
		componentColumn.setWidth(10);
		componentColumn.setText("Component");
		
		TableColumn resourcesColumn = new TableColumn(table, SWT.NULL);
		resourcesColumn.setWidth(100);
		resourcesColumn.setText("Resources");

		// These weights of 2:1:2 share the table width once it is laid out, so the fixed widths
		// set above only hold until then.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(2, true));
		layout.addColumnData(new ColumnWeightData(1, true));
		layout.addColumnData(new ColumnWeightData(2, true));

		tableViewer.getTable().setLayout(layout);

		tableViewer.setLabelProvider(new ITableLabelProvider() {
			@Override
			public void removeListener(ILabelProviderListener listener) {
			}
			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}
			@Override
			public void dispose() {
			}
			@Override
			public void addListener(ILabelProviderListener listener) {
			}
			@Override
			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof Single) {
					Single data=(Single) element;
					switch (columnIndex) {
					case 0:
						return data.getCabability();
					case 1:
						return data.getComponent();
					case 2:
						return data.getTypes().get(0);
					default:
						break;
					}
				}
				return null;
			}
			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		});

		tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
			@Override
			public Object[] getElements(Object inputElement) {
				// The viewer input must be a List, as createModel supplies.
				return ((List) inputElement).toArray();
			}
		});

		// Loads the policy boxes from the selected row; componentMap is filled later by
		// createDetail, but it is read only when a selection happens after the dialog is built.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection ss = ((IStructuredSelection) e.getSelection());
				// An empty selection keeps the previous selectedSingle.
				if (ss.size() > 0) {

					selectedSingle = (Single) ss.getFirstElement();

					int policy = selectedSingle.getPolicy();
					for (int i = 0; i < COMPONENT_RESOURCE_POLICY.length; i++) {
						Button check = (Button) componentMap.get(COMPONENT_RESOURCE_POLICY[i]);
						// ">>" binds tighter than "==". For policy 3 and i = 1: (3 & 2) >> 1 = 1,
						// so checked; for i = 2: (3 & 4) >> 2 = 0, so unchecked.
						check.setSelection((policy & (int) check.getData()) >> i == 1);
					}

				}
			}
		});

		// A raw SWT listener is needed here because the check detail of the event is only
		// available on the table widget.
		tableViewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Only check-box toggles change resourceList; plain row selection does not.
				if (e.detail == SWT.CHECK) {
					TableItem item = (TableItem) e.item;
					Object obj = item.getData();
					if (obj instanceof Single) {
						if (item.getChecked()) {
							resourceList.add((Single) obj);
						} else {
							// remove drops the first element equal to obj, which undoes the add
							// made when the box was checked.
							resourceList.remove(obj);
						}
					}
				}
			}
		});

		// Every key release refilters the table and restores its check marks.
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				update();
			}
		});

		tableViewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// An empty filter shows every row; otherwise it is a case-sensitive substring
				// match on the first type.
				if (searchText.getText().length() == 0) {
					return true;
				}
				return ((Single) element).getTypes().get(0).contains(searchText.getText());
			}
		});

		// Runs last because the viewer must have its content provider before setInput, and the
		// label provider and filter are then already in place for the first rendering.
		createModel();
	}

	/**
	 * Builds one check box per name in COMPONENT_RESOURCE_POLICY and registers it in componentMap
	 * under that name.
	 */
	private void createDetail(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gd);
		composite.setLayout(new GridLayout(1, false));

		Group group = new Group(composite, SWT.NONE);
		group.setText(COMPONENT_POLICY);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		group.setLayoutData(gd);
		// With two columns, the three boxes wrap into two rows.
		group.setLayout(new GridLayout(2, true));

		for (int i = 0; i < COMPONENT_RESOURCE_POLICY.length; i++) {
			Button check = new Button(group, SWT.CHECK);
			check.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			check.setText(COMPONENT_RESOURCE_POLICY[i]);
			// Bit values 1, 2 and 4 for discoverable, observable and secure; index i matches the
			// shift used in the selection listener.
			check.setData(Double.valueOf(Math.pow(2, i)).intValue());
			componentMap.put(COMPONENT_RESOURCE_POLICY[i], check);
			// Each box writes only its own bit back to the selected Single.
			check.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Until a row is selected, toggling a box changes no model.
					if (selectedSingle != null) {
						int policy = selectedSingle.getPolicy();
						Button check = (Button) e.widget;
						if (check.getSelection()) {
							policy |= (int) check.getData();
						} else {
							// Clears the bit by XOR, relying on the box having been checked, and
							// therefore the bit set, before this toggle. For example, from policy
							// 3, unchecking observable (2) gives 3 ^ 2 = 1; then checking secure
							// (4) gives 1 | 4 = 5.
							policy ^= (int) check.getData();
						}
						selectedSingle.setPolicy(policy);
					}
				}
			});
		}

	}

}
