/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: dialog that edits a Gloovy script or expression. */
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a script in a text area (two-column dialog area, the area spanning both). Ctrl+Space in
 * the text proposes the names of the context's properties. An "Evaluate" check box is shown
 * unless hidden with {@link #setShowEvaluate(boolean)}.
 */
public class EditGroovyScriptDialog extends Dialog {
    private final GloopResolver gloopResolver;
    private String title = "Edit Gloovy Script";
    private Image icon;
    private GloopModelObservable context;
    private boolean evaluate;
    private boolean showEvaluate = true;
    private String script = "";

    private Text scriptText;
    private Button evaluateButton;

    public EditGroovyScriptDialog(Shell parentShell, GloopResolver gloopResolver) {
        super(parentShell);
        this.gloopResolver = gloopResolver;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
        if (icon != null) {
            newShell.setImage(icon);
        }
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        ((GridLayout) composite.getLayout()).numColumns = 2;
        createExpressionViewer(composite);
        if (showEvaluate) {
            evaluateButton = new Button(composite, SWT.CHECK);
            evaluateButton.setText("Evaluate");
            evaluateButton.setSelection(evaluate);
            GridDataFactory.fillDefaults().span(2, 1).applyTo(evaluateButton);
        }
        return composite;
    }

    /**
     * Makes the composite holding the script text in the parent (laid out over two columns of a
     * grid) and returns it.
     */
    protected Composite createExpressionViewer(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(composite);
        scriptText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        scriptText.setFont(JFaceResources.getTextFont());
        scriptText.setText(script == null ? "" : script);
        GridDataFactory.fillDefaults().grab(true, true).hint(480, 180).applyTo(scriptText);
        if (context != null) {
            ContentProposalAdapter assist = new ContentProposalAdapter(scriptText, new TextContentAdapter(),
                    new SimpleContentProposalProvider(contextNames()), KeyStroke.getInstance(SWT.CTRL, ' '), null);
            assist.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
        }
        return composite;
    }

    private String[] contextNames() {
        return context.getProperties().stream().map(p -> p.getName()).toArray(String[]::new);
    }

    @Override
    protected void okPressed() {
        script = scriptText.getText();
        if (evaluateButton != null) {
            evaluate = evaluateButton.getSelection();
        }
        super.okPressed();
    }

    public void setTitle(String title) {
        this.title = title;
        if (getShell() != null) {
            getShell().setText(title);
        }
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    /** The model whose properties the script can use. */
    public void setContext(GloopModelObservable context) {
        this.context = context;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setShowEvaluate(boolean showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public void setInitialScript(String script) {
        this.script = script;
    }

    /** The text of the script: the initial one until OK is pressed. */
    public String getScript() {
        return script;
    }
}
