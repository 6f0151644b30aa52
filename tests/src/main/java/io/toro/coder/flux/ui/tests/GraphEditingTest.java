package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.UiActions.command;
import static io.toro.coder.flux.ui.tests.UiActions.commandWhenEnabled;
import static io.toro.coder.flux.ui.tests.UiActions.drag;
import static io.toro.coder.flux.ui.tests.UiActions.enabled;
import static io.toro.coder.flux.ui.tests.UiActions.end;
import static io.toro.coder.flux.ui.tests.UiActions.press;
import static io.toro.coder.flux.ui.tests.UiActions.source;
import static io.toro.coder.flux.ui.tests.UiActions.start;
import static io.toro.coder.flux.ui.tests.UiActions.state;
import static io.toro.coder.flux.ui.tests.UiActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.editor.validation.FluxValidatorAdapter;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.validator.error.AutoTransitionInDecisionStateError;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/** Job 2: editing on the graph with the mouse, undo and redo, the Source page following. */
public class GraphEditingTest {

    private static final String UNDO = "org.eclipse.ui.edit.undo";
    private static final String REDO = "org.eclipse.ui.edit.redo";

    @After
    public void closeEditors() throws Exception {
        UiActions.closeDialogs();
        FluxTests.closeAll();
    }

    @Test
    public void editsOnTheGraph() throws Exception {
        FluxEditor editor = UiActions.open("editing", UiActions.threeStates());
        IFile file = editor.getAdapter(IFile.class);
        FluxObservable flux = editor.getAdapter(FluxObservable.class);
        FluxStateObservable middle = flux.getStates().get(2);

        // a right click on one of two selected states keeps both selected for the context menu
        UiActions.select(editor, flux.getStates().get(0), middle);
        assertEquals(2, (int) ui(() -> {
            for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
                UiActions.mouse(graph(editor).getControl(), type, new Point(200, 300), 3);
            }
            return graph(editor).getStructuredSelection().size();
        }));

        // connect middle to end: from middle's outline onto end, naming the event
        start(() -> drag(editor, new Point(242, 300), new Point(300, 100)));
        type("done");
        press(IDialogConstants.OK_ID);
        end();
        assertEquals("end", middle.getTransitions().get(0).getTo());
        assertTrue(ui(() -> graph(editor).getEdge(middle.getTransitions().get(0)).isPresent()));
        assertEquals("done", state(source(editor, f -> hasTransition(f, "middle")), "middle")
                .getTransitions().get(0).getEvent());

        // retarget it onto start by its head (near end), then delete it by dropping the head aside
        drag(editor, towards(new Point(300, 100), new Point(200, 300)), new Point(100, 100));
        assertEquals("start", middle.getTransitions().get(0).getTo());
        drag(editor, towards(new Point(100, 100), new Point(200, 300)), new Point(500, 400));
        assertTrue(middle.getTransitions().isEmpty());
        source(editor, f -> !hasTransition(f, "middle"));

        // drag middle, then with snap to grid (cells of 80 centred on 40 + 80n)
        drag(editor, new Point(200, 300), new Point(233, 310));
        assertPosition(editor, middle, 233, 310);
        ui(() -> command("io.toro.coder.flux.ui.commands.ToggleSnapToGrid"));
        drag(editor, new Point(233, 310), new Point(250, 330));
        assertPosition(editor, middle, 280, 360);

        // undo both moves and the delete, redo the delete
        for (int i = 0; i < 3; i++) {
            commandWhenEnabled(UNDO);
        }
        assertPosition(editor, middle, 200, 300);
        assertEquals("start", middle.getTransitions().get(0).getTo());
        source(editor, f -> hasTransition(f, "middle"));
        commandWhenEnabled(REDO);
        assertTrue(middle.getTransitions().isEmpty());

        // make a state by dragging from end's outline onto an empty spot: its name, then the event
        start(() -> drag(editor, new Point(342, 100), new Point(500, 300)));
        type("Last one");
        press(IDialogConstants.OK_ID);
        press(IDialogConstants.OK_ID);
        end();
        FluxStateObservable last = flux.getStates().get(3);
        assertEquals("Last_one", last.getName());
        assertEquals("Last one", last.getDisplayName());
        assertPosition(editor, last, 500, 300);
        assertEquals("Last_one", flux.getStates().get(1).getTransitions().get(0).getTo());

        // saving writes the JSON of the Source page
        source(editor, f -> state(f, "Last_one") != null);
        ui(() -> {
            editor.doSave(null);
            return null;
        });
        assertFalse(editor.isDirty());
        assertEquals(ui(() -> editor.getDocument().get()),
                new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesDuplicateTransitionsAndEvents() throws Exception {
        FluxEditor editor = UiActions.open("mistakes", UiActions.threeStates());
        FluxStateObservable start = editor.getAdapter(FluxObservable.class).getStates().get(0);

        // start already goes to end and to middle: no second transition, no retarget onto middle
        drag(editor, new Point(142, 100), new Point(300, 100));
        drag(editor, towards(new Point(300, 100), new Point(100, 100)), new Point(200, 300));
        assertEquals(2, start.getTransitions().size());
        assertEquals("end", start.getTransitions().get(0).getTo());

        // a loop on start: its event may not be one start already has; a blank one is automatic
        start(() -> drag(editor, new Point(100, 142), new Point(100, 100)));
        type("go");
        assertFalse(enabled(IDialogConstants.OK_ID));
        type("");
        assertTrue(enabled(IDialogConstants.OK_ID));
        press(IDialogConstants.OK_ID);
        end();
        assertEquals("", start.getTransitions().get(2).getEvent());
        // ... and is flagged, start having other transitions
        FluxValidatorAdapter validator = editor.getAdapter(FluxValidatorAdapter.class);
        assertTrue(FluxTests.waitFor(() -> validator.getErrors(start).stream()
                .anyMatch(AutoTransitionInDecisionStateError.class::isInstance)));
    }

    private static GraphViewer graph(FluxEditor editor) {
        return editor.getAdapter(GraphViewer.class);
    }

    /** The point 52 px from the centre of a state towards another, where an edge's head is grabbed. */
    private static Point towards(Point from, Point to) {
        double length = Math.hypot(to.x - from.x, to.y - from.y);
        return new Point((int) Math.round(from.x + (to.x - from.x) * 52 / length),
                (int) Math.round(from.y + (to.y - from.y) * 52 / length));
    }

    private static boolean hasTransition(Flux flux, String state) {
        return !state(flux, state).getTransitions().isEmpty();
    }

    private static void assertPosition(FluxEditor editor, FluxStateObservable state, int x, int y)
            throws Exception {
        assertEquals(new Point(x, y), state.getPosition());
        assertEquals(new Point(x, y), ui(() -> {
            var node = graph(editor).getNode(state).get();
            return new Point(node.x, node.y);
        }));
        source(editor, f -> {
            var json = state(f, state.getName());
            return json != null && json.getX() == x && json.getY() == y;
        });
    }
}
