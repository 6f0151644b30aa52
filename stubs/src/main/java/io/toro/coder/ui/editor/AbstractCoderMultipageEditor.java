/* Stand-in for the maker's io.toro.coder.ui bundle: base class of the multi-page editors. */
package io.toro.coder.ui.editor;

import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.core.operation.UndoManager;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * A multi-page editor of a file shown as a model. Subclasses:
 * <ul>
 * <li>get the file's document from {@code editorSupport.createDocument(input)} in init, after
 * super.init, and keep it in step with the model;</li>
 * <li>change the model only through {@link #execute(IUndoableOperation)}: the operations go on
 * the workbench history under this editor's undo context, Edit > Undo/Redo (and their keys) work
 * on them while the editor is active, and the editor is dirty unless the history is back where
 * it was at the last save;</li>
 * <li>answer {@link #handleEditorInputChanged} when the file was moved or its content replaced
 * from outside (a deleted file closes the editor).</li>
 * </ul>
 * The editor is its site's selection provider: subclasses publish with setSelection. Saving
 * writes the document to the file.
 */
public abstract class AbstractCoderMultipageEditor extends MultiPageEditorPart implements ISelectionProvider, UndoManager {

    protected final EditorSupport editorSupport = new EditorSupport();

    private final IOperationHistory history = OperationHistoryFactory.getOperationHistory();
    private final UndoManager undoManager = new DefaultUndoManager(history, new ObjectUndoContext(this));
    private final IOperationHistoryListener historyListener = e -> {
        if (e.getOperation() != null && e.getOperation().hasContext(getUndoContext())) {
            firePropertyChange(PROP_DIRTY);
        }
    };
    /** The last operation done at the last save (null: none). */
    private IUndoableOperation savePoint;
    private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<>();
    private ISelection selection = StructuredSelection.EMPTY;

    /**
     * The input was replaced: moved is true when the file was moved or renamed (same content, now
     * in document), false when its content was replaced (e.g. changed on disk): rebuild the model
     * from document then. Called on the UI thread; the editor's input is still the old one.
     */
    protected abstract void handleEditorInputChanged(IEditorInput input, IDocument document, boolean moved);

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        history.addOperationHistoryListener(historyListener);
        IHandlerService handlerService = site.getService(IHandlerService.class);
        handlerService.activateHandler(IWorkbenchCommandConstants.EDIT_UNDO,
                new ActionHandler(new UndoActionHandler(site, getUndoContext())));
        handlerService.activateHandler(IWorkbenchCommandConstants.EDIT_REDO,
                new ActionHandler(new RedoActionHandler(site, getUndoContext())));
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            editorSupport.save(monitor);
            savePoint = history.getUndoOperation(getUndoContext());
            firePropertyChange(PROP_DIRTY);
        } catch (CoreException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return history.getUndoOperation(getUndoContext()) != savePoint;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == UndoManager.class) {
            return (T) this;
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void dispose() {
        history.removeOperationHistoryListener(historyListener);
        undoManager.flushUndoContext();
        editorSupport.dispose();
        super.dispose();
    }

    // UndoManager

    @Override
    public IStatus execute(IUndoableOperation operation) {
        return undoManager.execute(operation);
    }

    @Override
    public IStatus undo() {
        return undoManager.undo();
    }

    @Override
    public IStatus redo() {
        return undoManager.redo();
    }

    @Override
    public boolean canUndo() {
        return undoManager.canUndo();
    }

    @Override
    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /** Drops the undo and redo history; the editor counts as saved afterwards. */
    @Override
    public void flushUndoContext() {
        undoManager.flushUndoContext();
        savePoint = null;
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public IUndoContext getUndoContext() {
        return undoManager.getUndoContext();
    }

    // ISelectionProvider

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.remove(listener);
    }

    @Override
    public ISelection getSelection() {
        return selection;
    }

    @Override
    public void setSelection(ISelection selection) {
        this.selection = selection;
        SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
        for (ISelectionChangedListener listener : selectionListeners) {
            listener.selectionChanged(event);
        }
    }

    /**
     * The editor's link to its file through the shared document provider of the input (the file
     * buffers, so other users of the file see the same document).
     */
    protected class EditorSupport implements IElementStateListener {

        private IDocumentProvider provider;
        private IEditorInput input;

        /** Connects to the input and returns its document. */
        public IDocument createDocument(IEditorInput input) throws CoreException {
            provider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
            provider.connect(input);
            provider.addElementStateListener(this);
            this.input = input;
            return provider.getDocument(input);
        }

        public IDocumentProvider getDocumentProvider() {
            return provider;
        }

        void save(IProgressMonitor monitor) throws CoreException {
            provider.aboutToChange(input);
            try {
                provider.saveDocument(monitor, input, provider.getDocument(input), true);
            } finally {
                provider.changed(input);
            }
        }

        void dispose() {
            if (provider != null) {
                provider.removeElementStateListener(this);
                provider.disconnect(input);
                input = null;
            }
        }

        @Override
        public void elementMoved(Object originalElement, Object movedElement) {
            if (!originalElement.equals(input)) {
                return;
            }
            if (movedElement == null) {
                elementDeleted(originalElement);
                return;
            }
            runInUI(() -> {
                IEditorInput oldInput = input;
                IEditorInput newInput = (IEditorInput) movedElement;
                String content = provider.getDocument(oldInput).get();
                provider.connect(newInput);
                IDocument document = provider.getDocument(newInput);
                if (!content.equals(document.get())) {
                    // unsaved changes move along
                    document.set(content);
                }
                provider.disconnect(oldInput);
                input = newInput;
                handleEditorInputChanged(newInput, document, true);
            });
        }

        @Override
        public void elementDeleted(Object element) {
            if (element.equals(input)) {
                runInUI(() -> getSite().getPage().closeEditor(AbstractCoderMultipageEditor.this, false));
            }
        }

        @Override
        public void elementContentReplaced(Object element) {
            if (element.equals(input)) {
                runInUI(() -> handleEditorInputChanged(input, provider.getDocument(input), false));
            }
        }

        @Override
        public void elementContentAboutToBeReplaced(Object element) {
        }

        @Override
        public void elementDirtyStateChanged(Object element, boolean isDirty) {
        }

        /** Runs later on the UI thread, unless the editor was closed meanwhile. */
        private void runInUI(CoreRunnable runnable) {
            getSite().getShell().getDisplay().asyncExec(() -> {
                if (input == null) {
                    return;
                }
                try {
                    runnable.run();
                } catch (CoreException e) {
                    StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
                }
            });
        }
    }

    private interface CoreRunnable {
        void run() throws CoreException;
    }
}
