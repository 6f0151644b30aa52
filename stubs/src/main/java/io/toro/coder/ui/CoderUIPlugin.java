/* Stand-in for the maker's io.toro.coder.ui bundle: shared images and theme colours, no activator needed. */
package io.toro.coder.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The images are drawn in code, no files: a filled circle of a colour taken from the image name,
 * 16 x 16 (64 x 64 for {@link Images#FLUX_BIG} and {@link Images#FLUX_WIZARD}). They are created
 * once per name, from any thread, and live as long as the display.
 */
public final class CoderUIPlugin {

    private static final Map<String, ImageDescriptor> DESCRIPTORS = new ConcurrentHashMap<>();
    private static final Map<String, Image> IMAGES = new ConcurrentHashMap<>();

    private CoderUIPlugin() {
    }

    /** The colours of the current workbench theme. */
    public static ColorRegistry getColors() {
        return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry();
    }

    public static Image getImage(String name) {
        return IMAGES.computeIfAbsent(name, n -> getImageDescriptor(n).createImage(Display.getDefault()));
    }

    public static ImageDescriptor getImageDescriptor(String name) {
        return DESCRIPTORS.computeIfAbsent(name, n -> ImageDescriptor.createFromImageDataProvider(zoom -> draw(n, zoom)));
    }

    private static ImageData draw(String name, int zoom) {
        int size = (Images.FLUX_BIG.equals(name) || Images.FLUX_WIZARD.equals(name) ? 64 : 16) * zoom / 100;
        // a mid-light colour: each channel between 0x40 and 0xBF
        int rgb = 0x404040 + (name.hashCode() & 0x7F7F7F);
        ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.alphaData = new byte[size * size];
        double radius = size / 2.0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = x + 0.5 - radius;
                double dy = y + 0.5 - radius;
                boolean inside = dx * dx + dy * dy <= (radius - 0.5) * (radius - 0.5);
                data.setPixel(x, y, rgb);
                data.setAlpha(x, y, inside ? 255 : 0);
            }
        }
        return data;
    }
}
