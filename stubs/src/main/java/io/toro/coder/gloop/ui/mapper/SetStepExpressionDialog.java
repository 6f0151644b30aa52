/* Plain stand-in for the maker's set-step expression dialog: a JFace dialog for the expression, evaluate flag and priority of a set line. */
package io.toro.coder.gloop.ui.mapper;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the value set to a property: the expression, whether it is evaluated as a Gloovy
 * expression, and the priority of the set line. The results are read after OK.
 */
public class SetStepExpressionDialog extends Dialog {

    private final GloopResolver gloopResolver;
    private final GloopModelObservable context;
    private final String to;
    private String script;
    private boolean evaluate;
    private int priority;

    private Text scriptTxt;
    private Button evaluateBtn;
    private Spinner prioritySpn;

    /**
     * @param context the model the expression is evaluated against
     * @param to      the property the value is set to
     */
    public SetStepExpressionDialog(Shell parentShell, GloopResolver gloopResolver, boolean evaluate, String script,
            GloopModelObservable context, String to) {
        super(parentShell);
        this.gloopResolver = gloopResolver;
        this.evaluate = evaluate;
        this.script = script;
        this.context = context;
        this.to = to;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Set Expression");
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(composite);
        new Label(composite, SWT.NONE).setText("Set " + to + " to:");
        new Label(composite, SWT.NONE);
        scriptTxt = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        scriptTxt.setText(script == null ? "" : script);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(400, 150).applyTo(scriptTxt);
        evaluateBtn = new Button(composite, SWT.CHECK);
        evaluateBtn.setText("Evaluate as a Gloovy expression");
        evaluateBtn.setSelection(evaluate);
        GridDataFactory.fillDefaults().span(2, 1).applyTo(evaluateBtn);
        new Label(composite, SWT.NONE).setText("Priority:");
        prioritySpn = new Spinner(composite, SWT.BORDER);
        prioritySpn.setValues(priority, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 1, 10);
        return composite;
    }

    @Override
    protected void okPressed() {
        script = scriptTxt.getText();
        evaluate = evaluateBtn.getSelection();
        priority = prioritySpn.getSelection();
        super.okPressed();
    }

    public GloopResolver getGloopResolver() {
        return gloopResolver;
    }

    public GloopModelObservable getContext() {
        return context;
    }

    public String getScript() {
        return script;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
