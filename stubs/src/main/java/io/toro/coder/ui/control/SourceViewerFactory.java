/* Stand-in for the maker's io.toro.coder.ui bundle: makes the source viewers of the editors. */
package io.toro.coder.ui.control;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class SourceViewerFactory {

    private SourceViewerFactory() {
    }

    /**
     * A source viewer with JSON colouring (strings, numbers, true/false/null) in the text font,
     * holding an empty document of its own.
     *
     * @param showLineNumbers whether a line number ruler is shown
     */
    public static SourceViewer makeJSONSourceViewer(Composite parent, boolean showLineNumbers, int style) {
        CompositeRuler ruler = null;
        if (showLineNumbers) {
            ruler = new CompositeRuler();
            ruler.addDecorator(0, new LineNumberRulerColumn());
        }
        SourceViewer viewer = new SourceViewer(parent, ruler, style);
        viewer.configure(new JSONConfiguration());
        viewer.getTextWidget().setFont(JFaceResources.getTextFont());
        viewer.setDocument(new Document());
        return viewer;
    }

    /** A context menu with Copy and Select All on the viewer's text. */
    public static void addBasicReadOnlySourceViewerActions(SourceViewer viewer) {
        OperationAction copy = new OperationAction(viewer, "&Copy", ITextOperationTarget.COPY);
        OperationAction selectAll = new OperationAction(viewer, "Select &All", ITextOperationTarget.SELECT_ALL);
        MenuManager menu = new MenuManager();
        menu.add(copy);
        menu.add(selectAll);
        menu.addMenuListener(m -> {
            copy.update();
            selectAll.update();
        });
        StyledText text = viewer.getTextWidget();
        text.setMenu(menu.createContextMenu(text));
    }

    private static final class OperationAction extends Action {

        private final SourceViewer viewer;
        private final int operation;

        OperationAction(SourceViewer viewer, String text, int operation) {
            super(text);
            this.viewer = viewer;
            this.operation = operation;
        }

        void update() {
            setEnabled(viewer.canDoOperation(operation));
        }

        @Override
        public void run() {
            viewer.doOperation(operation);
        }
    }

    private static final class JSONConfiguration extends SourceViewerConfiguration {

        @Override
        public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
            Display display = Display.getCurrent();
            IToken string = new Token(new TextAttribute(display.getSystemColor(SWT.COLOR_DARK_BLUE)));
            IToken number = new Token(new TextAttribute(display.getSystemColor(SWT.COLOR_DARK_GREEN)));
            IToken keyword = new Token(new TextAttribute(display.getSystemColor(SWT.COLOR_DARK_MAGENTA), null, SWT.BOLD));
            WordRule keywords = new WordRule(new IWordDetector() {
                @Override
                public boolean isWordStart(char c) {
                    return Character.isLetter(c);
                }

                @Override
                public boolean isWordPart(char c) {
                    return Character.isLetter(c);
                }
            });
            keywords.addWord("true", keyword);
            keywords.addWord("false", keyword);
            keywords.addWord("null", keyword);
            RuleBasedScanner scanner = new RuleBasedScanner();
            scanner.setRules(new IRule[] { new SingleLineRule("\"", "\"", string, '\\'), new NumberRule(number), keywords });
            DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(scanner);
            PresentationReconciler reconciler = new PresentationReconciler();
            reconciler.setDamager(damagerRepairer, Document.DEFAULT_CONTENT_TYPE);
            reconciler.setRepairer(damagerRepairer, Document.DEFAULT_CONTENT_TYPE);
            return reconciler;
        }
    }
}
