/*
 * Draws a clickable title row: an arrow image label and a bold text label sit side by side in an
 * inner two-column container, and a mouse-down on the container or on either label flips an
 * expanded flag. Each flip swaps the arrow between the collapsed and expanded images and recolors
 * the text, deep blue when expanded and deep grey when collapsed. The constructor builds the
 * children before it calls any setter, because setText and setImage write straight into the
 * labels. Outside code follows toggles through addExpansionListener, whose listeners share the
 * inner container with the toggle listener.
 */
package org.ixvanix.common.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.common.ui.color.TizenColors;
import org.ixvanix.common.ui.font.TizenFonts;

public class ExpandableTitleLabel extends Composite {
    
    private Label lText;
    private Label lArrow;
    private Image image;
    private Image expandedImage;
    private Composite controlComp;
    private boolean expanded;
    
    public ExpandableTitleLabel(Composite parent, int style,
            String text, Image image, Image expandedImage) {
        super(parent, style);

        setLayout();
        createControl();
        setText(text);
        setImage(image);
        setExpandedImage(expandedImage);
        // Starts collapsed and applies that state at once, so the text shows deep grey rather than
        // the dark grey set in createControl, and the arrow shows image.
        setExpanded(false);
        
        controlComp.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent mouseEvent) {
                // SWT calls listeners in the order they were added, so this toggle runs before any
                // listener from addExpansionListener, and those listeners already see the new
                // state through isExpanded.
                setExpanded(!isExpanded());
                redraw();
            }
        });

        // clicks on the text and the arrow toggle the title like clicks on the container
        lText.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent mouseEvent) {
                // Relays the click as a fresh, empty Event, so expansion listeners see zero
                // coordinates and button rather than the label's real click.
                controlComp.notifyListeners(SWT.MouseDown, new Event());
            }
        });

        lArrow.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent mouseEvent) {
                controlComp.notifyListeners(SWT.MouseDown, new Event());
            }
        });
    }
    
    public ExpandableTitleLabel(Composite parent, int style,
            String text, Image image) {
        // Passes one image for both states, so the arrow never changes and only the text color
        // marks expansion.
        this(parent, style, text, image, image);
    }
    
    private void setLayout() {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;

        setLayout(layout);

        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        layoutData.heightHint = 20;
        setLayoutData(layoutData);
    }
    
    public void setText(String text) {
        lText.setText(text);
    }
    
    public void setImage(Image image) {
        this.image = image;
        lArrow.setImage(image);
    }
    
    public void setExpandedImage(Image image) {
        // Only stores the image; if the title is already expanded, the arrow keeps its old image
        // until the next toggle.
        this.expandedImage = image;
    }
    
    public boolean isExpanded() {
        return expanded;
    }

    public void addExpansionListener(MouseListener listener) {
        controlComp.addMouseListener(listener);
    }
    
    private void applyExpanded() {
        if (expanded) {
            // A null image leaves whatever image the arrow already shows.
            if (expandedImage != null)
                lArrow.setImage(expandedImage);
            
            lText.setForeground(TizenColors.getTizenDeepBlue());
        } else {
            if (image != null)
                lArrow.setImage(image);
            
            lText.setForeground(TizenColors.getTizenDeepGrey());
        }
    }
    
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        applyExpanded();
    }
    
    private void createControl() {
        controlComp = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        
        controlComp.setLayout(layout);
        
        GridData gridData = new GridData(GridData.FILL_BOTH);
        controlComp.setLayoutData(gridData);
        
        lArrow  = new Label(controlComp, SWT.NONE);
        gridData = new GridData();
        gridData.widthHint = 20;
        lArrow.setLayoutData(gridData);
        lArrow.setAlignment(SWT.CENTER);
        
        lText = new Label(controlComp, SWT.NONE);
        lText.setFont(TizenFonts.getBoldFont());
        lText.setAlignment(SWT.CENTER);
        lText.setForeground(TizenColors.getTizenDarkGrey());
    }
}
