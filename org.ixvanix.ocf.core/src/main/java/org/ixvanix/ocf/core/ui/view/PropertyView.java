/*
 * Lists the properties of the selected resource in a three-column table (name, method,
 * restriction), with a read-only description box below it. A DEVICE selection stores the model and
 * drops the table input. A RESOURCE selection keeps the Single and loads the properties of the
 * resource type that matches its first type. A PROPERTY selection shows that property's
 * description. Selecting a table row publishes a PROPERTY selection on the observable.
 * Restrictions and descriptions are looked up in the model's meta by resource URI and property
 * key.
 */
package org.ixvanix.ocf.core.ui.view;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.PropDesc;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Restriction;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;

public class PropertyView {

    private static final int COMPONENT_MIN_HEIGHT = 80;
    private static final int COMPONENT_MARGIN_TOP = 24;

    /**
     * getColumnText returns cell text by column index in this same order.
     */
    private static final String[] TABLEVIEWER_COLUMN = {"Name", "Method", "Restriction"};
    private static final String METHOD_GET = "GET";
    /**
     * Any rw value other than read-only is shown with this label.
     */
    private static final String METHOD_POST = "GET, POST";

    private IObservable observable;
    private DeviceModel deviceModel;
    /**
     * The last RESOURCE selection. Its URI keys the restriction and description lookups, and it is
     * not reset by a DEVICE selection.
     */
    private Single single;

    private Composite control;
    private TableViewer tableViewer;

    public void create(Composite parent, IObservable observable) {
        this.observable = observable;

        control = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        control.setLayoutData(gd);
        GridLayout layout = new GridLayout(1, true);
        layout.marginTop = COMPONENT_MARGIN_TOP;
        control.setLayout(layout);

        createTableViewer();

        final Text descText = new Text(control, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        gd.heightHint = COMPONENT_MIN_HEIGHT;
        descText.setLayoutData(gd);

        observable.addSelectionObserver(new ISelectionObserver() {

            public void select(ModelType type, Object obj) {
                // Every selection empties the description first, so DEVICE and RESOURCE selections
                // clear it as well.
                descText.setText("");
                if (type == ModelType.DEVICE) {
                    deviceModel = (DeviceModel) obj;
                    // The previous device's properties no longer apply, so the input is dropped.
                    tableViewer.setInput(null);
                    tableViewer.refresh();
                } else if (type == ModelType.RESOURCE) {
                    single = (Single) obj;
                    // findProperties returns null when no resource type matches, which leaves the
                    // table with no input.
                    tableViewer.setInput(findProperties(single.getTypes()));
                    tableViewer.refresh();
                } else if (type == ModelType.PROPERTY) {
                    Property prop = (Property) obj;
                    descText.setText(getDescription(single.getUri(), prop.getKey()));
                }
            }

        });

    }

    /**
     * Only the first type is used. For example, types ["a", "b"] look up only "a". The scan
     * returns the properties of the first ResourceType with an equal type, or null for a null or
     * empty list or when nothing matches.
     */
    private List<Property> findProperties(List<String> types) {
        if (types != null && types.size() > 0) {
            String type = types.get(0);
            Iterator<ResourceType> itor = deviceModel.getResourceTypes().iterator();
            while (itor.hasNext()) {
                ResourceType resource = itor.next();
                if (type.equals(resource.getType())) {
                    return resource.getProperties();
                }
            }
        }

        return null;
    }

    /**
     * Returns the description of the first PropDesc whose URI and property both match. It returns
     * "" when the model has no meta or nothing matches.
     */
    private String getDescription(String uri, String name) {
		if (deviceModel.getMeta() != null) {
			Optional<PropDesc> find = deviceModel.getMeta().getPropDesc().stream()
					.filter(o -> o.getResourceUri().equals(uri) && o.getProperty().equals(name)).findFirst();
			if (find.isPresent()) {
				return find.get().getDesc();
			}
		}

        return "";
    }

    /**
     * Works the same way on restrictions. It is called once per row as the restriction cell is
     * drawn.
     */
    private String getRestriction(String uri, String name) {
		if (deviceModel.getMeta() != null) {
			Optional<Restriction> find = deviceModel.getMeta().getRestrictions().stream()
					.filter(o -> o.getResourceUri().equals(uri) && o.getProperty().equals(name)).findFirst();
			if (find.isPresent()) {
				return find.get().getValue();
			}
		}

        return "";
    }

    private void setContentProvider() {
        this.tableViewer.setContentProvider(new IStructuredContentProvider() {

            public void dispose() { }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

            // The viewer input is always the property List passed to setInput.
            public Object[] getElements(Object elements) {
                return ((List<?>) elements).toArray();
            }
        });
    }

    private void setLabelProvider() {
        this.tableViewer.setLabelProvider(new ITableLabelProvider() {

            public void addListener(ILabelProviderListener listener) { }

            public void dispose() { }

            public boolean isLabelProperty(Object element, String property) {
                return false;
            }

            public void removeListener(ILabelProviderListener listener) { }

            public Image getColumnImage(Object element, int index) {
                return null;
            }

            public String getColumnText(Object element, int index) {
                Property prop = (Property) element;
                if (index == 0) {
                    return prop.getKey();
                } else if (index == 1) {
                    // Only read-only properties show GET; every other value shows GET, POST.
                    return prop.getRw() == IOcfConstants.PROPERTY_RW_READ ? METHOD_GET : METHOD_POST;

                } else if (index == 2) {
                    // Uses the current Single's URI, because all rows come from one RESOURCE
                    // selection.
                    return getRestriction(single.getUri(), prop.getKey());
                }

                return "";
            }

        });
    }

    private void registerEvent() {
        this.tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent e) {
                IStructuredSelection ss = (IStructuredSelection) e.getSelection();
                // An empty selection sends nothing, so the description box is left as it is.
                if (ss.size() > 0) {
                    Property prop = (Property) ss.getFirstElement();
                    observable.notifySelection(ModelType.PROPERTY, prop);
                }
            }

        });
    }

    private void createTableViewer() {
        tableViewer = new TableViewer(control, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.heightHint = COMPONENT_MIN_HEIGHT;
		tableViewer.getTable().setLayoutData(gd);

        TableLayout layout = new TableLayout();
        // One column per header, each with weight 1, so the three columns split the width evenly
        // and stay resizable.
        for (int i = 0; i < TABLEVIEWER_COLUMN.length; i++) {
            new TableColumn(tableViewer.getTable(), SWT.CENTER).setText(TABLEVIEWER_COLUMN[i]);
            layout.addColumnData(new ColumnWeightData(1, true));
        }

        tableViewer.getTable().setLayout(layout);
        tableViewer.getTable().setLinesVisible(true);
        tableViewer.getTable().setHeaderVisible(true);

        // The providers and the listener are installed here, and the input is supplied later by
        // the selection observer.
        setContentProvider();
        setLabelProvider();
        registerEvent();

        // Hash lookup maps model elements to table items by equals and hashCode rather than by a
        // linear search.
        tableViewer.setUseHashlookup(true);
    }

}
