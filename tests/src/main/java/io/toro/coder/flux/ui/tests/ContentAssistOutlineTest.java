/*
 * Drives the Flux editor's content assist and outline with synthetic SWT events from the test
 * thread. Widget work is handed to the display thread through FluxTests.ui, and results that
 * arrive later are polled with waitFor. The first test chains assist, rows, choose and answer, so
 * each step starts from the model and popup the previous step left behind. The second test covers
 * the Outline page's table and filter, selection passing to the graph, the quick outline popup,
 * and reloading after the file's content is replaced.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.editor.outline.FluxContentOutline;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.gloop.core.model.MapPropertyStepObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.invoke.InvokeStep;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Test;

/**
 * Job 7: Ctrl+Space on the graph lists the proposals by category and applies the chosen one; the
 * invoke proposals come from the services of the project. Job 8: the Outline view and the quick
 * outline list, filter and select the states.
 */
public class ContentAssistOutlineTest {

    /**
     * Set by each test through FluxTests.open before any helper runs; json, assist, choose and
     * answer all read it.
     */
    private FluxEditor editor;

    @After
    public void closeEditors() throws Exception {
        // closeAll closes without saving, so the next test starts with no editor open.
        FluxTests.closeAll();
    }

    @Test
    public void listsAndAppliesEachProposalKind() throws Exception {
        // Greet.gloop, Util.java and Other.flux give the project one service of each kind. The
        // assertions below expect them as "Greet - Greet", "shout - Util.shout(String)" and "Other
        // - Other".
        Flux other = FluxTests.twoStates();
        other.getInput().getGloopProperties().add(new GloopObject<>("string", "name"));
        FluxTests.createFile("packages/demo/code/Greet.gloop", FluxTests.serializer().toJson(other));
        FluxTests.createFile("packages/demo/code/Util.java",
                "public class Util {\n  public static String shout(String text) { return text; }\n}\n");
        FluxTests.createFlux("Other", other);
        Flux flux = FluxTests.twoStates();
        // The flux input "id" and the start state's input "name" are the properties the Map
        // property and Set expression choices offer below.
        flux.getInput().getGloopProperties().add(new GloopObject<>("string", "id"));
        flux.getStates().get(0).getInput().getGloopProperties().add(new GloopObject<>("string", "name"));
        editor = FluxTests.open(FluxTests.createFlux("assist", flux));
        // The model is fetched on the UI thread. Its state lists are then held, and later checks
        // poll them through waitFor.
        FluxObservable model = ui(() -> editor.getAdapter(FluxObservable.class));
        FluxStateObservable start = model.getStates().get(0);
        FluxStateObservable end = model.getStates().get(1);

        // Category headers come back as rows of their own, so each header and each proposal is
        // checked by its label.
        List<String> items = assist(start);
        for (String item : new String[] { "- Flux State Action Proposals -", "Gloovy", "- Invoke Gloop Proposals -",
                "Greet - Greet", "- Invoke Code Proposals -", "shout - Util.shout(String)", "- Invoke Flux Proposals -",
                "Other - Other", "- Flux Template Proposals -", "Map property", "Set expression", "Transition to" }) {
            assertTrue(item + " in " + items, items.contains(item));
        }
        // "Map" must be absent while the state's action is still the map action; after the switch
        // to Gloovy, "Map" is chosen from the popup.
        assertFalse(items.contains("Map"));

        // Map property: from the state input "name" to the flux property "id"
        choose("Map property");
        // Each choose waits for its popup to close, so the next choose reads the popup that this
        // choice opens: first the source list, then the target list.
        choose("name");
        choose("id");
        // The line count is polled because the model change may land after the popup closes. The
        // cast assumes the action is then a map step.
        assertTrue(waitFor(() -> ((MapStepObservable) start.getAction()).getInputLines().size() == 1));
        MapPropertyStepObservable line = (MapPropertyStepObservable) ((MapStepObservable) start.getAction()).getInputLines().get(0);
        assertEquals("name -> id", line.getFromString() + " -> " + line.getToString());

        // The rows are not used; this call only reopens the popup for the next template.
        assist(start);
        choose("Set expression");
        choose("id");
        // The template asks for the expression in a dialog titled "Set Expression". Finding 'x' in
        // the document text shows the change reached the JSON source.
        answer("Set Expression", "'x'");
        assertTrue(waitFor(() -> json().contains("'x'")));

        assist(end);
        choose("Transition to");
        choose("start");
        answer("Event", "back");
        // Both the new transition's count and its event are checked, since the dialog's answer
        // becomes the event name.
        assertTrue(waitFor(() -> end.getTransitions().size() == 1 && "back".equals(end.getTransitions().get(0).getEvent())));

        // A transition can itself be the assist target. Its map lines are what getLines counts,
        // and "$fluxEvent" is offered as a source there.
        assist(start.getTransitions().get(0));
        choose("Map property");
        choose("$fluxEvent");
        choose("id");
        assertTrue(waitFor(() -> start.getTransitions().get(0).getLines().size() == 1));
        assist(start.getTransitions().get(0));
        choose("Set expression");
        choose("id");
        answer("Set Expression", "'y'");
        // Two lines now: the mapped $fluxEvent and the set expression, both on start's first
        // transition.
        assertTrue(waitFor(() -> start.getTransitions().get(0).getLines().size() == 2));

        // A Gloovy state is offered the map action but no map or set template.
        assist(start);
        choose("Gloovy");
        assertTrue(waitFor(() -> "gloovy".equals(actionType(start))));
        // This is the popup for the now Gloovy state. It stays open after assist returns, so the
        // choose below picks "Map" from it.
        List<String> gloovy = assist(start);
        assertFalse(gloovy.toString(), gloovy.contains("Gloovy") || gloovy.contains("Map property")
                || gloovy.contains("Set expression"));
        choose("Map");
        assertTrue(waitFor(() -> "map".equals(actionType(start))));

        // Each row holds the proposal label, the action type expected after choosing it, and the
        // service the invoke step must name. For the code service that is the class and method,
        // without the parameter list.
        String[][] invokes = { { "Greet - Greet", InvokeStep.GLOOP, "Greet" },
                { "shout - Util.shout(String)", InvokeStep.CODE, "Util.shout" }, { "Other - Other", InvokeStep.FLUX, "Other" } };
        for (String[] invoke : invokes) {
            assist(start);
            choose(invoke[0]);
            assertTrue(invoke[0], waitFor(() -> invoke[1].equals(actionType(start))));
            assertEquals(invoke[2], ((InvokeStep) ((StepObservable<?>) start.getAction()).getStep()).getService());
        }
        // Other is the last invoke chosen, so its service name must appear in the editor's JSON,
        // written with a space after the colon.
        assertTrue(waitFor(() -> json().contains("\"service\": \"Other\"")));
    }

    @Test
    public void outlineListsFiltersAndSelectsStates() throws Exception {
        Flux flux = FluxTests.twoStates();
        FluxState middle = new FluxState("middle");
        middle.getTransitions().add(new FluxStateTransition("next", null, "end"));
        // middle is placed between start and end in the list. The outline rows must follow that
        // list order, which is not alphabetical order.
        flux.setStates(new ArrayList<>(List.of(flux.getStates().get(0), middle, flux.getStates().get(1))));
        IFile file = FluxTests.createFlux("outline", flux);
        editor = FluxTests.open(file);
        GraphViewer graph = ui(() -> editor.getAdapter(GraphViewer.class));
        FluxContentOutline outline = ui(() -> (FluxContentOutline) ((ContentOutline) editor.getSite().getPage()
                .showView(IPageLayout.ID_OUTLINE)).getCurrentPage());
        // Each filter assertion follows setText with no wait, so the table is expected to refilter
        // within the same UI call.
        ui(() -> {
            Table table = outline.getOutlineViewer().getTable();
            assertEquals(List.of("start", "middle", "end"), labels(table));
            // Here only end has no transitions, and only end is expected to show the terminal
            // image.
            assertSame(CoderUIPlugin.getImage(Images.FLUX_STATE_START), table.getItem(0).getImage());
            assertSame(CoderUIPlugin.getImage(Images.FLUX_STATE), table.getItem(1).getImage());
            assertSame(CoderUIPlugin.getImage(Images.FLUX_STATE_TERMINAL), table.getItem(2).getImage());
            // "EN" finds end, so case is ignored. "m*e" finds only middle, the one name containing
            // an m, so * works as a wildcard. Unmatched text leaves no rows, and the empty text
            // brings all three back before row 1 is selected.
            outline.getSearchText().setText("EN");
            assertEquals(List.of("end"), labels(table));
            outline.getSearchText().setText("m*e");
            assertEquals(List.of("middle"), labels(table));
            outline.getSearchText().setText("zzz");
            assertEquals(List.of(), labels(table));
            outline.getSearchText().setText("");
            table.setSelection(1);
            // Table.setSelection sends no Selection event, so one naming the item is sent by hand
            // for the outline to pass the selection to the graph.
            Event e = new Event();
            e.item = table.getItem(1);
            table.notifyListeners(SWT.Selection, e);
            assertEquals("middle", ((FluxStateObservable) graph.getStructuredSelection().getFirstElement()).getName());
            return null;
        });

        // Ctrl+O: the filter selects the first match and Enter selects it on the graph.
        ui(() -> editor.getSite().getService(IHandlerService.class).executeCommand("io.toro.coder.ui.commands.QuickOutline", null));
        // rows() reads the quick outline through popupTable, since its shell is also a titled-less
        // child shell holding a table.
        assertEquals(List.of("start", "middle", "end"), rows());
        Table popup = ui(() -> popupTable());
        Text search = ui(() -> FluxTests.find(popup.getShell(), Text.class, t -> true));
        // The search field is given time to take the focus before text is typed into it.
        assertTrue(waitFor(search::isFocusControl));
        ui(() -> {
            search.setText("end");
            Event e = new Event();
            e.character = SWT.CR;
            e.keyCode = SWT.CR;
            search.notifyListeners(SWT.KeyDown, e);
            return null;
        });
        assertTrue(waitFor(popup::isDisposed));
        assertEquals("end", ui(() -> ((FluxStateObservable) graph.getStructuredSelection().getFirstElement()).getName()));

        // The outline follows the file's content when it is replaced.
        file.setContents(new ByteArrayInputStream(FluxTests.serializer().toJson(new Flux(List.of(new FluxState("solo"))))
                .getBytes(StandardCharsets.UTF_8)), true, false, null);
        // The outline's table is polled until it reloads with the one state "solo".
        assertTrue(waitFor(() -> List.of("solo").equals(labels(outline.getOutlineViewer().getTable()))));
        // ... and so do the graph's labels when the new model changes
        FluxStateObservable solo = ui(() -> editor.getAdapter(FluxObservable.class).getStates().get(0));
        assertEquals("Solo one", ui(() -> {
            solo.setDisplayName("Solo one");
            return graph.getNode(solo).get().label;
        }));
    }

    /**
     * Reads the row texts in table order. A filtered table yields only the rows that are still
     * shown.
     */
    private static List<String> labels(Table table) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < table.getItemCount(); i++) {
            labels.add(table.getItem(i).getText());
        }
        return labels;
    }

    /**
     * Assumes the action is a StepObservable; getType gives values such as "gloovy", "map" or an
     * InvokeStep constant.
     */
    private String actionType(FluxStateObservable state) {
        return ((StepObservable<?>) state.getAction()).getType();
    }

    /**
     * Reads the editor's document text, which the tests search for the JSON that a change should
     * have written.
     */
    private String json() {
        return editor.getDocument().get();
    }

    /** Selects the target on the graph, presses Ctrl+Space and returns the rows of the popup. */
    private List<String> assist(Object target) throws Exception {
        // The key event goes straight to the graph's canvas, after the target is selected on the
        // same UI call.
        ui(() -> {
            GraphViewer graph = editor.getAdapter(GraphViewer.class);
            graph.setSelection(new StructuredSelection(target));
            Event e = new Event();
            e.keyCode = ' ';
            e.character = ' ';
            e.stateMask = SWT.CTRL;
            graph.getCanvas().notifyListeners(SWT.KeyDown, e);
            return null;
        });
        // rows is called off the UI thread because it polls until the popup opens.
        return rows();
    }

    /**
     * Polls for up to the 10 seconds of waitFor. A missing table or one with no rows counts as not
     * yet open, so an empty popup fails with "no proposal popup".
     */
    private List<String> rows() throws Exception {
        AtomicReference<List<String>> rows = new AtomicReference<>();
        assertTrue("no proposal popup", waitFor(() -> {
            Table table = popupTable();
            if (table == null) {
                return false;
            }
            rows.set(labels(table));
            return !rows.get().isEmpty();
        }));
        return rows.get();
    }

    /** Chooses the row of the open popup and waits for the popup to close. */
    private void choose(String label) throws Exception {
        // If a label occurs twice, indexOf picks its first row.
        List<String> rows = rows();
        assertTrue(label + " in " + rows, rows.contains(label));
        // The row is selected in the popup's table, but Enter is sent to the graph's canvas, whose
        // key handling applies the selected proposal.
        Table table = ui(() -> {
            Table t = popupTable();
            t.setSelection(rows.indexOf(label));
            Event e = new Event();
            e.character = SWT.CR;
            e.keyCode = SWT.CR;
            editor.getAdapter(GraphViewer.class).getCanvas().notifyListeners(SWT.KeyDown, e);
            return t;
        });
        // Waiting for the table to dispose ensures the next popup found is a new one.
        assertTrue(waitFor(table::isDisposed));
    }

    /** Types the text into the dialog of that title and presses OK. */
    private void answer(String title, String text) throws Exception {
        // Scans every shell of the display for a visible one with that title. The last match wins,
        // and the wait fails after 10 seconds with the title as its message.
        AtomicReference<Shell> dialog = new AtomicReference<>();
        assertTrue(title, waitFor(() -> {
            for (Shell shell : editor.getSite().getShell().getDisplay().getShells()) {
                if (title.equals(shell.getText()) && shell.isVisible()) {
                    dialog.set(shell);
                }
            }
            return dialog.get() != null;
        }));
        ui(() -> {
            // Fills the dialog's first Text and fires Selection on its default button to confirm
            // it.
            FluxTests.find(dialog.get(), Text.class, t -> true).setText(text);
            dialog.get().getDefaultButton().notifyListeners(SWT.Selection, new Event());
            return null;
        });
    }

    /**
     * A proposal popup is recognised as a visible child shell with an empty title that contains a
     * table. null means none is open yet.
     */
    private static Table popupTable() {
        for (Shell shell : org.eclipse.swt.widgets.Display.getDefault().getShells()) {
            if (shell.getParent() != null && shell.isVisible() && shell.getText().isEmpty()) {
                Table table = FluxTests.find(shell, Table.class, t -> true);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }
}
