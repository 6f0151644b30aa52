/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: the Comments tab of a model object in the Properties view. */
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A title and a text editing the comments property (by default "comments") of the selected
 * object. The text is written to the object when it loses focus, through the undo manager of the
 * part the selection comes from; it follows every change of the object.
 */
public abstract class AbstractPropertyCommentsSection<T extends PropertyObservable> extends AbstractObservingPropertySection<T> {

    private String propertyName = "comments";
    private Text commentsTxt;
    private UndoManager undoManager;

    protected abstract void setTitle(CLabel titleLbl, T property);

    /** Whether the comments of the object can be edited. */
    protected boolean isModifiable(T property) {
        return true;
    }

    public void setProperyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        Composite composite = getWidgetFactory().createComposite(parent);
        GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(composite);
        titleLbl = getWidgetFactory().createCLabel(composite, "");
        GridDataFactory.fillDefaults().grab(true, false).applyTo(titleLbl);
        commentsTxt = getWidgetFactory().createText(composite, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 100).applyTo(commentsTxt);
        commentsTxt.addFocusListener(FocusListener.focusLostAdapter(e -> applyComments()));
    }

    private void applyComments() {
        if (property == null || !commentsTxt.getEditable()) return;
        String comments = commentsTxt.getText();
        if (Objects.equals(StringUtils.defaultString((String) property.getProperty(propertyName)), comments)) return;
        if (undoManager != null) {
            undoManager.execute(GloopOperationFactory.createSetProperty(property, propertyName, comments));
        } else {
            property.setProperty(propertyName, comments);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        applyComments();
        setProperty((T) ((IStructuredSelection) selection).getFirstElement());
        undoManager = Adapters.adapt(part, UndoManager.class);
    }

    @Override
    public void refresh() {
        setTitle(titleLbl, property);
        titleLbl.getParent().layout();
        String comments = StringUtils.defaultString((String) property.getProperty(propertyName));
        if (!commentsTxt.getText().equals(comments)) commentsTxt.setText(comments);
        commentsTxt.setEditable(isModifiable(property));
    }

    @Override
    public boolean shouldUseExtraSpace() {
        return true;
    }
}
