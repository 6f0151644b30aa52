/* Stand-in for the maker's io.toro.coder.flux.core bundle: geometry helpers of the flux graph. */
package io.toro.coder.flux.core.util;

import org.eclipse.swt.graphics.Point;

public final class MathUtil {

    private MathUtil() {
    }

    public static double getDistance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The point at {@code distance} from (x1, y1) towards (x2, y2), where {@code length} is the
     * length of that segment. A zero length gives (x1, y1).
     */
    public static Point getPointOnLine(float length, float distance, int x1, int y1, int x2, int y2) {
        if (length == 0) {
            return new Point(x1, y1);
        }
        float ratio = distance / length;
        return new Point(Math.round(x1 + (x2 - x1) * ratio), Math.round(y1 + (y2 - y1) * ratio));
    }
}
