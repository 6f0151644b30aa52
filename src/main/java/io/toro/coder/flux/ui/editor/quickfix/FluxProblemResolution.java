/*
 * Base for the flux quick fixes: run reads the marker's attributes and hands a flux model, an undo
 * manager and a resolver to the subclass's apply. If the marker's file is open in a flux editor on
 * the active page, that editor's own model and undo manager are used, so the fix appears in the
 * editor and can be undone there. Otherwise the file's text is parsed into a fresh model, apply
 * runs against a new undo manager, and the model is serialized back into the document and saved.
 * Subclasses also name the image shown for their fix.
 */
package io.toro.coder.flux.ui.editor.quickfix;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.operation.DefaultUndoManager;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.fluxengine.model.Flux;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

public abstract class FluxProblemResolution implements IMarkerResolution2 {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(IMarker marker) {
		FluxProblemAttributes attrs = new FluxProblemAttributes(marker);
		IResource resource = marker.getResource();
		if (resource instanceof IFile && resource.exists()) {
			IFile fluxFile = (IFile)resource;
			boolean resolved = false;
			FileEditorInput input = new FileEditorInput(fluxFile);
			// Only editors with the flux editor id are checked; getEditor(false) does not restore
			// an editor, so one not yet created gives null and the document path is used.
			for (IEditorReference reference : PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
				if ("io.toro.coder.flux.ui.editor.FluxEditor".equals(reference.getId())) {
					IEditorPart editor = reference.getEditor(false);
					if (editor != null && input.equals(editor.getEditorInput())) {
						FluxObservable flux = editor.getAdapter(FluxObservable.class);
						UndoManager undoManager = editor.getAdapter(UndoManager.class);
						GloopResolver gloopResolver = editor.getAdapter(GloopResolver.class);
						if (flux != null) {
							apply(flux, attrs, marker, undoManager, gloopResolver);
							resolved = true;
						}
						// The loop stops at the first editor for this file even if it has no flux
						// adapter, in which case resolved stays false and the document path runs.
						break;
					}
				}
			}
			// if not open in a flux editor, apply the fix to the file's document and save it
			if (!resolved) {
				IDocumentProvider provider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
				if (provider != null) {
					try {
						provider.connect(input);
					} catch (CoreException e) {
						// If the provider cannot connect, the fix is dropped without any message.
						return;
					}
					IDocument doc = provider.getDocument(input);
					if (doc != null) {
						FluxSerializer serializer = CoderServiceUtil.getBundleService(FluxSerializer.class);
						DefaultUndoManager undoManager = new DefaultUndoManager();
						Flux flux = serializer.toObject(doc.get(), Flux.class);
						FluxObservable fluxObservable = FluxObservableFactory
								.make(CoderGloopResolver.from(fluxFile), flux);						
						apply(fluxObservable, attrs, marker, undoManager, CoderGloopResolver.from(fluxFile));
						// The reserialized model replaces the document's whole text before it is
						// saved.
						doc.set(serializer.toJson(fluxObservable.getFlux()));
						try {
							provider.saveDocument(new NullProgressMonitor(), input, doc, true);
						} catch (CoreException e) {
							StatusManager.getManager().handle(e, "io.toro.coder.flux.ui");
						}	
					}
					// Disconnect pairs with the successful connect above, including when the
					// document was null.
					provider.disconnect(input);
				}
			}
		}
	}

	protected abstract void apply(FluxObservable flux, FluxProblemAttributes attrs, IMarker marker, UndoManager undoManager, GloopResolver gloopResolver);

	@Override
	public final Image getImage() {
		return CoderUIPlugin.getImage(getImageName());	
	}
	
	protected abstract String getImageName();	

}
