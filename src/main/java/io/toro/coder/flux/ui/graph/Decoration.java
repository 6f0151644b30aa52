/*
 * Holds the images drawn over a graph element, keyed by position. A null image is refused, and a
 * second image at the same position replaces the first.
 */
package io.toro.coder.flux.ui.graph;

import com.google.common.base.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class Decoration {

    private Map<Integer, Image> images = new LinkedHashMap<>();

    public void putImage(int position, Image image) {
        Preconditions.checkNotNull(image, "image cannot be null");
        images.put(position, image);
    }

    void clear() {
        images.clear();
    }

    Map<Integer, Image> getImages() {
        return images;
    }
}
