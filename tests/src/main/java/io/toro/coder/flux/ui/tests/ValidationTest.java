/*
 * Checks flux validation in the workbench: problem markers, their graph decorations and tooltips,
 * go-to-marker, next/previous issue navigation and quick fixes, plus the validator's rules on
 * their own. mistakes() builds a flux with exactly one error in each of seven states, and KINDS
 * names the error class each state should get. problems() reads the file's markers into the same
 * state-to-class shape, so a test can wait until both maps are equal. Quick fixes run through
 * run(), which types the answer from ANSWERS into any dialog a fix opens. validatorRules applies
 * single mutations to copies of valid() and expects exactly one matching error each time.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxObservableFactory;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.editor.validation.FluxValidatorAdapter;
import io.toro.coder.flux.ui.graph.GraphValidationIssueNavigator;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.fluxengine.validator.FluxValidator;
import io.toro.fluxengine.validator.error.FluxDefinitionError;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.service.step.gloovy.GloovyStep;
import io.toro.gloop.service.step.mapline.MapPropertyStep;
import io.toro.gloop.service.step.set.SetStep;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

/** Job 6: problem markers, go to marker and next/previous issue, quick fixes; the validator's rules. */
public class ValidationTest {

    /**
     * Marker type id used for every findMarkers lookup.
     */
    private static final String PROBLEM = "io.toro.coder.flux.ui.marker.FluxProblem";
    /**
     * Prefix stripped from the fluxProblemId attribute so it compares with the simple class names
     * in KINDS.
     */
    private static final String PKG = "io.toro.fluxengine.validator.error.";
    /** The state of each mistake of {@link #mistakes()} and the error class it makes. */
    private static final Map<String, String> KINDS = new TreeMap<>(Map.of(
            "decide", "AutoTransitionInDecisionStateError",
            "wait", "NoWaitAutoTransitionInMultiTransitionWaitingStateError",
            "map", "InvalidMappingInTransitionError",
            "unmapped", "FluxEventNotMappedError",
            "mismatch", "FluxEventDoesNotMatchTransitionError",
            "timer", "InvalidWaitExpressionError",
            "lost", "FluxStateTransitionDefinitionError"));
    /** What the test types into the dialog a quick fix opens. */
    private static final Map<String, String> ANSWERS = Map.of("Set transition event", "b",
            "Set wait expression", "duration:5", "Set $fluxEvent", "go", "Edit $fluxEvent", "ok");

    @After
    public void closeEditors() throws Exception {
        FluxTests.closeAll();
    }

    @Test
    public void markersDecorationsAndToolTips() throws Exception {
        IFile file = FluxTests.createFlux("mistakes", mistakes());
        FluxEditor editor = FluxTests.open(file);
        // Waiting for exact equality means the "end" state gets no marker and every other state
        // gets exactly its expected error.
        assertTrue(waitFor(() -> problems(file).equals(KINDS)));
        for (IMarker marker : file.findMarkers(PROBLEM, false, 0)) {
            assertTrue(marker.isSubtypeOf(IMarker.PROBLEM));
            // The default of -1 makes a marker without a severity fail the check.
            assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));
        }
        GraphViewer graph = ui(() -> editor.getAdapter(GraphViewer.class));
        FluxObservable flux = ui(() -> editor.getAdapter(FluxObservable.class));
        // the error decoration of a state's problem, the error image of a transition's
        Image error = ui(() -> CoderUIPlugin.getImage(Images.ERROR));
        // For every state, both directions must hold. Only "decide", "wait", "unmapped" and
        // "mismatch" carry the node decoration, and only "map" and "timer" have a transition edge
        // drawn with the error image. States without a problem must show neither.
        assertTrue(waitFor(() -> flux.getStates().stream().allMatch(s ->
                List.of("decide", "wait", "unmapped", "mismatch").contains(s.getName())
                        == graph.getNode(s).get().decorationImages.containsKey(131072)
                && List.of("map", "timer").contains(s.getName()) == s.getTransitions().stream()
                        .anyMatch(t -> graph.getEdge(t).map(e -> e.image == error).orElse(false)))));
        ui(() -> {
            // the tooltip of a state with a problem, hovered with the modifier held, shows its message
            FluxStateObservable unmapped = flux.getStates().get(3);
            Rectangle bounds = graph.getNode(unmapped).get().bounds;
            Event hover = new Event();
            hover.x = bounds.x + bounds.width / 2;
            hover.y = bounds.y + bounds.height / 2;
            hover.stateMask = SWT.MOD1;
            graph.getCanvas().notifyListeners(SWT.MouseHover, hover);
            String message = marker(file, "unmapped").getAttribute(IMarker.MESSAGE, "");
            // The tooltip is looked for among the child shells of the canvas's shell, as a visible
            // one holding a label with the marker's exact message.
            assertTrue(Arrays.stream(graph.getCanvas().getShell().getShells())
                    .anyMatch(s -> s.isVisible() && find(s, Label.class, l -> message.equals(l.getText())) != null));
            return null;
        });
        // closing the editor takes its markers away, also when it closes before its first validation
        FluxTests.closeAll();
        FluxTests.open(file);
        // The editor is closed right after opening, before its first validation. The one-second
        // sleep gives a late validation time to add markers, and the check expects none.
        FluxTests.closeAll();
        Thread.sleep(1000);
        assertEquals(Map.of(), problems(file));
        // ... and when it closes after a validation whose graph refresh has not run yet
        List<String> errors = new CopyOnWriteArrayList<>();
        // Collects ERROR statuses logged while the editor closes mid-refresh; the test requires
        // there to be none.
        ILogListener listener = (status, plugin) -> {
            if (status.getSeverity() == IStatus.ERROR) {
                errors.add(status.getMessage());
            }
        };
        Platform.addLogListener(listener);
        FluxEditor closing = FluxTests.open(file);
        ui(() -> {
            // Sleeping inside ui(...) keeps this block running for 1.5 s so validation can finish
            // meanwhile, and the editor closes before that validation's graph refresh runs. The
            // false argument closes without saving.
            Thread.sleep(1500);
            return closing.getSite().getPage().closeEditor(closing, false);
        });
        Thread.sleep(1000);
        Platform.removeLogListener(listener);
        assertEquals(List.of(), errors);
        assertEquals(Map.of(), problems(file));
    }

    @Test
    public void goToMarkerAndNextPreviousIssue() throws Exception {
        IFile file = FluxTests.createFlux("mistakes", mistakes());
        FluxEditor editor = FluxTests.open(file);
        assertTrue(waitFor(() -> problems(file).equals(KINDS)));
        FluxObservable flux = ui(() -> editor.getAdapter(FluxObservable.class));
        IHandlerService handlers = ui(() -> editor.getSite().getService(IHandlerService.class));
        ui(() -> {
            // the Problems view opens a marker through IDE.openEditor
            IDE.openEditor(editor.getSite().getPage(), marker(file, "timer"));
            // Index 5 is "timer", whose problem sits on its first transition, so the marker
            // selects that transition rather than the state.
            assertSame(flux.getStates().get(5).getTransitions().get(0), selected(editor));
            IDE.openEditor(editor.getSite().getPage(), marker(file, "unmapped"));
            assertSame(flux.getStates().get(3), selected(editor));
            // From "unmapped" (state 3), next moves to "mismatch" (state 4); previous goes back to
            // 3, then to the transition of "map" (state 2) that carries its mapping error.
            handlers.executeCommand("org.eclipse.ui.navigate.next", null);
            assertSame(flux.getStates().get(4), selected(editor));
            handlers.executeCommand("org.eclipse.ui.navigate.previous", null);
            assertSame(flux.getStates().get(3), selected(editor));
            handlers.executeCommand("org.eclipse.ui.navigate.previous", null);
            assertSame(flux.getStates().get(2).getTransitions().get(0), selected(editor));
            return null;
        });
    }

    /** On a graph wider than the editor: each search looks at each element about once, and reveal scrolls only to a state out of sight. */
    @Test
    public void issueNavigationOnAWideGraph() throws Exception {
        List<FluxState> states = new ArrayList<>();
        // States are 300 px apart, so x runs from 100 for s0 to 4600 for s15.
        for (int i = 0; i < 16; i++) {
            FluxState state = new FluxState("s" + i);
            state.setX(100 + 300 * i);
            state.setY(100);
            states.add(state);
        }
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("wide", new Flux(states)));
        ui(() -> {
            GraphViewer graph = editor.getAdapter(GraphViewer.class);
            List<FluxStateObservable> nodes = editor.getAdapter(FluxObservable.class).getStates();
            Set<Object> issues = new HashSet<>();
            AtomicInteger tests = new AtomicInteger();
            // The predicate counts how often the navigator tests an element. It reports an issue
            // only for elements put in the issues set.
            GraphValidationIssueNavigator navigator = new GraphValidationIssueNavigator(graph, e -> {
                tests.incrementAndGet();
                return issues.contains(e);
            });
            graph.setSelection(new StructuredSelection(nodes.get(0)));
            navigator.nextIssue();
            navigator.previousIssue();
            // With no issues, a next and a previous search from s0 must stay within 4 × 16 = 64
            // tests and leave s0 selected.
            assertTrue(tests.get() + " tests", tests.get() <= 4 * nodes.size());
            assertSame(nodes.get(0), graph.getStructuredSelection().getFirstElement());

            // s10 and s11 sit at x 3100 and 3400. Reaching s10 must scroll (origin x > 0), while
            // moving on to s11, already visible then, must keep the origin unchanged.
            issues.addAll(List.of(nodes.get(10), nodes.get(11)));
            ScrolledComposite scrolled = (ScrolledComposite) graph.getCanvas().getParent();
            navigator.nextIssue();
            Point origin = scrolled.getOrigin();
            assertTrue(origin.x > 0);
            navigator.nextIssue();
            assertSame(nodes.get(11), graph.getStructuredSelection().getFirstElement());
            assertEquals(origin, scrolled.getOrigin());
            return null;
        });
    }

    /** Every quick fix offered for each problem removes it, with the file open and with it closed. */
    @Test
    public void quickFixesRemoveTheirProblem() throws Exception {
        FluxValidator validator = PlatformUI.getWorkbench().getService(FluxValidator.class);
        // KINDS is a TreeMap, so the states come in alphabetical order.
        for (String state : KINDS.keySet()) {
            if (state.equals("lost")) {
                continue; // no fix is offered for a transition to a missing state
            }
            // With the file open, the editor's validation makes the markers. With it closed, the
            // adapter validates the file contents, and it must validate again after the fix
            // because no editor does so.
            for (boolean open : new boolean[] { true, false }) {
                // n starts at 1 and becomes the number of offered fixes on the first pass, so each
                // fix runs once on a newly created file that has all the original mistakes.
                for (int i = 0, n = 1; i < n; i++) {
                    IFile file = FluxTests.createFlux("fix", mistakes());
                    FluxValidatorAdapter closed = new FluxValidatorAdapter(validator, file);
                    if (open) {
                        FluxTests.open(file);
                    } else {
                        closed.validate(read(file));
                    }
                    assertTrue(waitFor(() -> marker(file, state) != null));
                    IMarker marker = marker(file, state);
                    IMarkerResolution[] fixes = IDE.getMarkerHelpRegistry().getResolutions(marker);
                    n = fixes.length;
                    run(fixes[i], marker);
                    if (!open) {
                        closed.validate(read(file));
                    }
                    assertTrue(state + ": " + fixes[i].getLabel() + (open ? " (open)" : " (closed)"),
                            waitFor(() -> marker(file, state) == null));
                    // The adapter is disposed and editors closed before the next file is created
                    // under the same name.
                    closed.dispose();
                    FluxTests.closeAll();
                }
            }
        }
    }

    @Test
    public void validatorRules() throws Exception {
        FluxValidator validator = PlatformUI.getWorkbench().getService(FluxValidator.class);
        Flux flux = valid();
        assertEquals(List.of(), validator.validate(flux));
        // mistakes.get(i) goes with expected.get(i); for example, mistake 0 points the start state
        // at a missing "gone" and must yield only a FluxDefinitionError.
        List<Consumer<Flux>> mistakes = List.of(
                f -> f.setStartState("gone"),
                f -> f.getStates().add(new FluxState("end")),
                f -> f.getStates().get(0).getTransitions().get(1).setEvent("x"),
                f -> f.getStates().get(0).getTransitions().get(0).setTo("gone"),
                f -> set(f.getStates().get(0)).setEvaluate(false),
                f -> ((GloovyStep) f.getStates().get(1).getAction()).setGloovyScript("x = 1"),
                f -> f.getStates().get(2).getTransitions().get(1).setWait("date:${}"),
                f -> f.getStates().get(2).getTransitions().get(1).setWait("duration:soon"),
                f -> f.getStates().get(2).getTransitions().get(1).setWait(null),
                f -> ((MapPropertyStep) f.getStates().get(0).getTransitions().get(0).getLines().get(0))
                        .setFrom(new String[] { "result", "size" }),
                f -> f.getStates().get(0).getTransitions().get(0).getLines().get(1)
                        .setTo(new String[] { "result" }));
        List<String> expected = List.of("FluxDefinitionError", "FluxStateDefinitionError",
                "FluxStateTransitionDefinitionError", "FluxStateTransitionDefinitionError",
                "FluxEventDoesNotMatchTransitionError", "FluxEventNotMappedError", "InvalidWaitExpressionError",
                "InvalidWaitExpressionError", "NoWaitAutoTransitionInMultiTransitionWaitingStateError",
                "InvalidMappingInTransitionError", "InvalidMappingInTransitionError");
        for (int i = 0; i < mistakes.size(); i++) {
            // A JSON round trip gives a deep copy, so each mistake is applied to an unmodified
            // valid flux.
            Flux broken = FluxTests.serializer().toObject(FluxTests.serializer().toJson(flux), Flux.class);
            mistakes.get(i).accept(broken);
            List<FluxDefinitionError> errors = validator.validate(broken);
            // Exactly one error per mistake, compared by simple class name.
            assertEquals("mistake " + i, List.of(expected.get(i)),
                    errors.stream().map(e -> e.getClass().getSimpleName()).toList());
            // equal results for an unchanged flux keep the editor's markers as they are
            assertEquals(errors, validator.validate(broken));
        }
    }

    /**
     * "a" decides by a $fluxEvent set from an expression and maps its result on to "b"; "b" sets
     * $fluxEvent in its Gloovy script; "w" waits for "x" or, after a delay, goes on by itself.
     */
    private static Flux valid() {
        // "a" sets $fluxEvent to "next", and evaluate is switched on just below. Switching it off
        // again (mistake 4) makes "next" a literal that matches neither "x" nor "y", which gives
        // FluxEventDoesNotMatchTransitionError.
        FluxState a = state("a", false, "next", transition("x", null, "b"), transition("y", null, "w"));
        set(a).setEvaluate(true);
        a.setOutput(new GloopModel("output", List.of(new GloopModel("result", List.of(new GloopObject<>("object",
                "data"))))));
        FluxStateTransition toB = a.getTransitions().get(0);
        // Maps result/data/any into b's input "in". Mistake 9 changes the source to result/size,
        // which the output model of "a" lacks, giving InvalidMappingInTransitionError.
        toB.getLines().add(new MapPropertyStep(new String[] { "result", "data", "any" }, new String[] { "in" }));
        toB.getLines().add(new SetStep(new String[] { "total" }, "1"));
        FluxState b = state("b", false, null, transition("go", null, "w"));
        b.setAction(new GloovyStep("$fluxEvent = 'go'"));
        b.setInput(new GloopModel("input", List.of(new GloopObject<>("string", "in"))));
        // Mistakes 6 to 8 change this timed transition's wait. A malformed date or duration gives
        // InvalidWaitExpressionError, and removing the wait gives
        // NoWaitAutoTransitionInMultiTransitionWaitingStateError.
        FluxState w = state("w", true, null, transition("x", null, "end"), transition(null, "duration:${d}", "end"));
        Flux flux = new Flux(List.of(a, b, w, new FluxState("end")));
        flux.setOutput(new GloopModel("output", List.of(new GloopObject<>("integer", "total"))));
        flux.setStartState("a");
        return flux;
    }

    /** One mistake of each kind, in the state named in {@link #KINDS}; all transitions lead to "end". */
    private static Flux mistakes() {
        FluxState map = state("map", false, null, transition(null, null, "end"));
        // "nope" is not an output of the state, which gives the InvalidMappingInTransitionError
        // expected for "map".
        map.getTransitions().get(0).getLines().add(new MapPropertyStep(new String[] { "nope" },
                new String[] { "out" }));
        // The list order fixes the indices the navigation test relies on: 0 decide, 2 map, 3
        // unmapped, 4 mismatch, 5 timer and 7 end.
        Flux flux = new Flux(List.of(
                state("decide", false, "a", transition("a", null, "end"), transition(null, null, "end")),
                state("wait", true, null, transition("x", null, "end"), transition(null, null, "end")),
                map,
                state("unmapped", false, null, transition("go", null, "end")),
                state("mismatch", false, "bad", transition("ok", null, "end")),
                state("timer", true, null, transition(null, "soon", "end")),
                state("lost", false, null, transition(null, null, "nowhere")),
                new FluxState("end")));
        for (int i = 0; i < 8; i++) {
            // Lays states out four per row, 200 px apart; for example, i = 5 ("timer") goes to x =
            // 300, y = 300.
            flux.getStates().get(i).setX(100 + 200 * (i % 4));
            flux.getStates().get(i).setY(100 + 200 * (i / 4));
        }
        return flux;
    }

    private static FluxState state(String name, boolean waiting, String fluxEvent,
            FluxStateTransition... transitions) {
        FluxState state = new FluxState(name);
        state.setWaiting(waiting);
        if (fluxEvent != null) {
            // The event is a SetStep on $fluxEvent in the action's input lines, so set() reads
            // index 0 and works only on states made with a fluxEvent.
            state.getAction().getInputLines().add(new SetStep(new String[] { "$fluxEvent" }, fluxEvent));
        }
        state.getTransitions().addAll(List.of(transitions));
        return state;
    }

    private static SetStep set(FluxState state) {
        return (SetStep) state.getAction().getInputLines().get(0);
    }

    private static FluxStateTransition transition(String event, String wait, String to) {
        return new FluxStateTransition(event, wait, to);
    }

    /** The flux problems on the file: state name to error class name. */
    private static Map<String, String> problems(IFile file) throws Exception {
        Map<String, String> problems = new TreeMap<>();
        for (IMarker marker : file.findMarkers(PROBLEM, false, 0)) {
            // One entry per state name, so a second marker on the same state replaces the first in
            // the map.
            problems.put(marker.getAttribute("io.toro.coder.flux.ui.marker.stateName", ""),
                    marker.getAttribute("io.toro.coder.flux.ui.marker.fluxProblemId", "").replace(PKG, ""));
        }
        return problems;
    }

    /** The marker of the state's mistake, or null. */
    private static IMarker marker(IFile file, String state) throws Exception {
        for (IMarker marker : file.findMarkers(PROBLEM, false, 0)) {
            // Both the state name and the expected class must match, so other markers on the same
            // state are not returned.
            if (state.equals(marker.getAttribute("io.toro.coder.flux.ui.marker.stateName", ""))
                    && (PKG + KINDS.get(state)).equals(marker.getAttribute(
                            "io.toro.coder.flux.ui.marker.fluxProblemId", ""))) {
                return marker;
            }
        }
        return null;
    }

    private static FluxObservable read(IFile file) throws Exception {
        // The file is read as UTF-8 and turned into the observable model that the closed-file
        // adapter validates.
        String json = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
        return FluxObservableFactory.make(CoderGloopResolver.from(file),
                FluxTests.serializer().toObject(json, Flux.class));
    }

    private static Object selected(FluxEditor editor) {
        return editor.getAdapter(GraphViewer.class).getStructuredSelection().getFirstElement();
    }

    /** Runs the quick fix the way the Problems view does, answering the dialog it opens. */
    private static void run(IMarkerResolution fix, IMarker marker) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The fix is posted with asyncExec because it may open a modal dialog. Setting done in
        // finally ends the wait even when the fix throws.
        Display.getDefault().asyncExec(() -> {
            try {
                fix.run(marker);
            } finally {
                done.set(true);
            }
        });
        // Only fixes whose label appears in ANSWERS open an input dialog; the answer goes into its
        // first text field, and OK is pressed.
        String answer = ANSWERS.get(fix.getLabel());
        if (answer != null) {
            assertTrue(fix.getLabel(), waitFor(() -> dialog() != null));
            ui(() -> {
                Shell dialog = dialog();
                find(dialog, Text.class, t -> true).setText(answer);
                find(dialog, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
                        .notifyListeners(SWT.Selection, new Event());
                return null;
            });
        }
        assertTrue(waitFor(done::get));
    }

    /** The open input dialog (the visible one with a text field; another dialog may show at the same time). */
    private static Shell dialog() {
        // Besides being a visible JFace dialog, the shell must have a text field, so another
        // dialog showing at the same time is not picked.
        return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.getData() instanceof Dialog && s.isVisible()
                && find(s, Text.class, t -> true) != null).findFirst().orElse(null);
    }

    /** The first control of the type under the composite that passes the test, or null. */
    private static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            // The search is depth-first, and a child is tested before its own descendants.
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Composite ? find((Composite) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
