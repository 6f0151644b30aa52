/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: what command handlers take from the active editor. */
package io.toro.coder.gloop.ui.handlers;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Optional;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Looks up the undo manager, resolver and context factory through the adapters of the active
 * editor of a command's execution; empty when there is no active editor or it has none.
 */
public final class GloopHandlerUtil {

    private GloopHandlerUtil() {
    }

    public static Optional<UndoManager> getActiveUndoManager(ExecutionEvent event) {
        return getActiveAdapter(event, UndoManager.class);
    }

    public static Optional<GloopResolver> getActiveGloopResolver(ExecutionEvent event) {
        return getActiveAdapter(event, GloopResolver.class);
    }

    public static Optional<GloopContextFactory> getActiveContextFactory(ExecutionEvent event) {
        return getActiveAdapter(event, GloopContextFactory.class);
    }

    private static <T> Optional<T> getActiveAdapter(ExecutionEvent event, Class<T> type) {
        IEditorPart editor = HandlerUtil.getActiveEditor(event);
        return Optional.ofNullable(editor == null ? null : Adapters.adapt(editor, type));
    }
}
