/*
 * Opens a flux file built from the two-state model and checks both editor pages. The Source page
 * must hold the serializer's own JSON of that model, and the Design page must be active with one
 * graph node per state and an edge for the start state's first transition.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;

import org.eclipse.core.resources.IFile;
import org.junit.After;
import org.junit.Test;

/** Job 1: a .flux file opens in the Flux editor with its Source and Design pages. */
public class OpenFluxEditorTest {

    @After
    public void closeEditors() throws Exception {
        FluxTests.closeAll();
    }

    @Test
    public void opensSourceAndDesignPages() throws Exception {
        IFile file = FluxTests.createFlux("twoStates", FluxTests.twoStates());
        FluxEditor editor = FluxTests.open(file);

        String source = ui(() -> editor.getDocument().get());
        // Parsing the document and serializing it again must give back the same text, so any
        // difference in spacing or key order from the serializer's form fails here.
        assertEquals(FluxTests.serializer().toJson(FluxTests.serializer().toObject(source,
                io.toro.fluxengine.model.Flux.class)), source);
        assertTrue(source.contains("\"go\""));
        // The page, graph and model checks share one ui(...) call; the callable returns null
        // because only its assertions matter.
        ui(() -> {
            assertEquals(FluxEditor.DESIGN_PAGE_INDEX, editor.getActivePage());
            GraphViewer graph = editor.getAdapter(GraphViewer.class);
            FluxObservable flux = editor.getAdapter(FluxObservable.class);
            assertEquals("twoStates", flux.getName());
            assertEquals(2, graph.getNodes().size());
            FluxStateObservable start = flux.getStates().get(0);
            assertEquals("start", graph.getNode(start).get().label);
            assertTrue(graph.getEdge(start.getTransitions().get(0)).isPresent());
            return null;
        });
    }
}
