/*
 * Checks on a live SWT display that a click on either the arrow label or the text label of
 * ExpandableTitleLabel flips its expanded state, swaps the arrow image and the text colour, and
 * calls expansion listeners once the state has changed.
 */
package org.ixvanix.common.ui.widget;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.ui.color.TizenColors;
import org.junit.jupiter.api.Test;

public class ExpandableTitleLabelIT {

    @Test
    public void clickOnTextTogglesArrowColourAndTellsListeners() {
        Shell shell = new Shell(Display.getDefault());
        Image arrow = new Image(shell.getDisplay(), 8, 8);
        Image expandedArrow = new Image(shell.getDisplay(), 8, 8);
        try {
            ExpandableTitleLabel title = new ExpandableTitleLabel(shell, SWT.NONE, "Title", arrow, expandedArrow);
            List<Boolean> seen = new ArrayList<>();
            title.addExpansionListener(new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    seen.add(title.isExpanded());
                }
            });
            // The casts depend on the widget's layout: its first child is a row composite holding
            // the arrow label first and the text label second, so reordering those children breaks
            // the test.
            Composite row = (Composite) title.getChildren()[0];
            Label lArrow = (Label) row.getChildren()[0];
            Label lText = (Label) row.getChildren()[1];
            assertFalse(title.isExpanded());
            assertSame(arrow, lArrow.getImage());
            assertEquals(TizenColors.getTizenDeepGrey(), lText.getForeground());

            // notifyListeners runs the MouseDown handlers directly with an empty Event, so no real
            // pointer input or event loop is needed.
            lText.notifyListeners(SWT.MouseDown, new Event());
            assertTrue(title.isExpanded());
            assertSame(expandedArrow, lArrow.getImage());
            assertEquals(TizenColors.getTizenDeepBlue(), lText.getForeground());

            lArrow.notifyListeners(SWT.MouseDown, new Event());
            assertFalse(title.isExpanded());
            assertSame(arrow, lArrow.getImage());
            // The listener records isExpanded at the moment it is called, so [true, false] shows
            // one call per click, each made after the toggle.
            assertEquals(List.of(true, false), seen);
        } finally {
            // The images and the shell hold native resources, so they are disposed even when an
            // assertion fails.
            arrow.dispose();
            expandedArrow.dispose();
            shell.dispose();
        }
    }
}
