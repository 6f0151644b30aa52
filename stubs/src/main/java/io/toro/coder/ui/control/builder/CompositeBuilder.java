/* Stand-in for the maker's io.toro.coder.ui bundle: fluent set-up of a Composite. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/** The composite is created at once; each call configures it and build returns it. */
public final class CompositeBuilder {

    private final Composite composite;

    private CompositeBuilder(Composite composite) {
        this.composite = composite;
    }

    public static CompositeBuilder newComposite(Composite parent, int style) {
        return new CompositeBuilder(new Composite(parent, style));
    }

    public CompositeBuilder layout(Layout layout) {
        composite.setLayout(layout);
        return this;
    }

    public CompositeBuilder layoutData(Object layoutData) {
        composite.setLayoutData(layoutData);
        return this;
    }

    public Composite build() {
        return composite;
    }
}
