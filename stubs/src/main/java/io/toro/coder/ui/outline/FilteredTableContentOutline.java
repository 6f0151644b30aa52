/* Stand-in for the maker's io.toro.coder.ui bundle: an outline page listing elements in a table under a filter field. */
package io.toro.coder.ui.outline;

import io.toro.coder.ui.util.SearchPatternFilter;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Usable as the Outline view's page (its selection is the table's) or on its own in any
 * composite, e.g. a quick outline popup. Typing in the search field filters the table through
 * {@link #makeFilter()} and selects the first element left, which Enter can then choose. The
 * viewer is set up by createControl, which calls {@link #init()} last.
 */
public abstract class FilteredTableContentOutline extends Page implements IContentOutlinePage {

    private Composite control;
    private Text searchText;
    private TableViewer outlineViewer;

    /** Called at the end of createControl, once the viewer has its providers and filter: set the input here. */
    public abstract void init();

    public abstract SearchPatternFilter makeFilter();

    public abstract IStructuredContentProvider makeContentProvider();

    public abstract IBaseLabelProvider makeLabelProvider();

    /** The hint shown in the empty search field. */
    public abstract String getSearchMessage();

    @Override
    public void createControl(Composite parent) {
        control = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().spacing(0, 2).applyTo(control);
        searchText = new Text(control, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        searchText.setMessage(getSearchMessage());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(searchText);
        outlineViewer = new TableViewer(control, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(outlineViewer.getControl());
        outlineViewer.setContentProvider(makeContentProvider());
        outlineViewer.setLabelProvider(makeLabelProvider());
        SearchPatternFilter filter = makeFilter();
        outlineViewer.addFilter(filter);
        searchText.addModifyListener(e -> {
            filter.setPattern(searchText.getText());
            outlineViewer.refresh();
            Object first = outlineViewer.getElementAt(0);
            outlineViewer.setSelection(first == null ? StructuredSelection.EMPTY : new StructuredSelection(first));
        });
        init();
    }

    @Override
    public Control getControl() {
        return control;
    }

    public TableViewer getOutlineViewer() {
        return outlineViewer;
    }

    public Text getSearchText() {
        return searchText;
    }

    /** Focuses the search field. */
    @Override
    public void setFocus() {
        searchText.setFocus();
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        outlineViewer.addSelectionChangedListener(listener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        outlineViewer.removeSelectionChangedListener(listener);
    }

    @Override
    public ISelection getSelection() {
        return outlineViewer.getSelection();
    }

    @Override
    public void setSelection(ISelection selection) {
        outlineViewer.setSelection(selection);
    }
}
