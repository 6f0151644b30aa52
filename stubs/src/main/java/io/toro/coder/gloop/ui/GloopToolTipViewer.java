/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: tooltips of Gloop steps and properties. */
package io.toro.coder.gloop.ui;

import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the comments (Markdown, as plain text) of a step or a model property; an invoke step
 * also shows the service it invokes, above its comments.
 */
public class GloopToolTipViewer implements ToolTipViewer {

    private static final int MAX_WIDTH = 400;

    @Override
    public boolean hasToolTip(Object target) {
        return target instanceof InvokeStepObservable<?> invoke && invoke.getSignature() != null
                || StringUtils.isNotBlank(getComments(target));
    }

    @Override
    public Composite createToolTipContentArea(Object target, Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        GridLayoutFactory.swtDefaults().applyTo(area);
        if (target instanceof InvokeStepObservable<?> invoke && invoke.getSignature() != null) {
            Label signature = addLabel(area, invoke.getSignature());
            signature.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        }
        String comments = getComments(target);
        if (StringUtils.isNotBlank(comments)) {
            addLabel(area, comments);
        }
        return area;
    }

    private static Label addLabel(Composite area, String text) {
        Label label = new Label(area, SWT.WRAP);
        label.setText(text);
        label.setBackground(area.getBackground());
        label.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        int width = Math.min(MAX_WIDTH, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        GridDataFactory.fillDefaults().hint(width, SWT.DEFAULT).applyTo(label);
        return label;
    }

    private static String getComments(Object target) {
        if (target instanceof StepObservable<?> step) return step.getComments();
        if (target instanceof GloopObjectObservable<?> gloopObject) return gloopObject.getComments();
        return null;
    }
}
