/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: labels and images of the Gloop step types. */
package io.toro.coder.gloop.ui;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class GloopUIPlugin {

    private static final Map<String, Image> STEP_IMAGES = new HashMap<>();

    private GloopUIPlugin() {
    }

    /** The label of a step type ("map" gives "Map", "invokeGloop" "Invoke Gloop"); null for a null type. */
    public static String getStepTypeLabel(String type) {
        if (type == null) return null;
        return StringUtils.capitalize(String.join(" ", StringUtils.splitByCharacterTypeCamelCase(type)));
    }

    /**
     * A 16x16 image of a step type: a square in a colour of its own with the type's first letter,
     * made once per type and kept for the life of the display. Null for a null type.
     */
    public static Image getStepTypeImage(String type) {
        if (type == null) return null;
        Image[] image = new Image[1];
        // Made on the UI thread, also for callers in a job (the proposal providers).
        Display.getDefault().syncExec(() -> image[0] = STEP_IMAGES.computeIfAbsent(type, GloopUIPlugin::makeImage));
        return image[0];
    }

    private static Image makeImage(String type) {
        Display display = Display.getDefault();
        float hue = Math.floorMod(type.hashCode(), 360);
        Image image = new Image(display, 16, 16);
        GC gc = new GC(image);
        Color fill = new Color(new RGB(hue, 0.55f, 0.8f));
        Color border = new Color(new RGB(hue, 0.7f, 0.5f));
        gc.setBackground(fill);
        gc.fillRectangle(1, 1, 14, 14);
        gc.setForeground(border);
        gc.drawRectangle(1, 1, 13, 13);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.setFont(display.getSystemFont());
        String letter = type.substring(0, 1).toUpperCase();
        Point size = gc.textExtent(letter);
        gc.drawText(letter, (16 - size.x) / 2, (16 - size.y) / 2, true);
        gc.dispose();
        return image;
    }
}
