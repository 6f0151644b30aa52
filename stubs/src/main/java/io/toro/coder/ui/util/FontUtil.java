/* Stand-in for the maker's io.toro.coder.ui bundle: font measuring helpers. */
package io.toro.coder.ui.util;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public final class FontUtil {

    private FontUtil() {
    }

    /** The extent of text drawn with the GC's current font, tabs and line breaks included. */
    public static Point getSize(GC gc, String text) {
        return gc.textExtent(text);
    }
}
