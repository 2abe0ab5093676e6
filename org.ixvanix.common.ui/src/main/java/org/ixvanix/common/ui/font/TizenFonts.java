/*
 * Gives the bold variant of the JFace default font through a static getter; the class cannot be
 * instantiated.
 */
package org.ixvanix.common.ui.font;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

/**
 * Fonts of the common widgets, taken from the JFace font registry, which owns and disposes them.
 */
public class TizenFonts {

    private TizenFonts() {
    }

    public static Font getBoldFont() {
        return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
    }
}
