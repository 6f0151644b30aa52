/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: the General tab of a model object in the Properties view. */
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetSorter;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A title and a property sheet page of the selected object's property source (made by the
 * subclass). The source edits through the undo manager of the part the selection comes from, and
 * the page follows every change of the object, including undo and redo.
 */
public abstract class AbstractPropertyGeneralSection<T extends PropertyObservable> extends AbstractObservingPropertySection<T> {

    private PropertySheetPage page;
    private GloopPropertySource<T> propertySource;

    protected abstract GloopPropertySource<T> makePropertySource();

    protected abstract void setTitle(CLabel titleLbl, T property);

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        propertySource = makePropertySource();
        Composite composite = getWidgetFactory().createComposite(parent);
        GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(composite);
        titleLbl = getWidgetFactory().createCLabel(composite, "");
        GridDataFactory.fillDefaults().grab(true, false).applyTo(titleLbl);

        page = new PropertySheetPage() {
            {
                // Keeps the order of the property source's descriptors.
                setSorter(new PropertySheetSorter() {
                    @Override
                    public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {
                        return 0;
                    }
                });
            }
        };
        // An entry keeps the cell editor it made first, so the entries are made anew for each
        // input: each edit gets the editor the property source builds for the object shown.
        page.setRootEntry(new PropertySheetEntry() {
            @Override
            public void setValues(Object[] objects) {
                dispose();
                super.setValues(objects);
            }
        });
        page.setPropertySourceProvider(object -> object != null && object == propertySource.getProperty()
                ? propertySource : null);
        page.createControl(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(page.getControl());
        // Shows the descriptions of the properties and the validators' messages.
        page.makeContributions(new MenuManager(), new ToolBarManager(),
                tabbedPropertySheetPage.getSite().getActionBars().getStatusLineManager());
        page.getControl().addControlListener(
                ControlListener.controlResizedAdapter(e -> tabbedPropertySheetPage.resizeScrolledComposite()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        setProperty((T) ((IStructuredSelection) selection).getFirstElement());
        propertySource.setProperty(property);
        propertySource.setUndoManager(Adapters.adapt(part, UndoManager.class));
        propertySource.setGloopResolver(
                part.getAdapter(GloopResolver.class) instanceof CoderGloopResolver resolver ? resolver : null);
        page.selectionChanged(part, new StructuredSelection(property));
    }

    @Override
    public void refresh() {
        setTitle(titleLbl, property);
        // Deferred until the new tab has its size: the tree sizes its columns once, at its first width.
        titleLbl.requestLayout();
        page.refresh();
    }

    @Override
    public boolean shouldUseExtraSpace() {
        return true;
    }

    @Override
    public void dispose() {
        if (page != null) page.dispose();
        super.dispose();
    }
}
