package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.service.step.gloovy.GloovyStep;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * What a user does on the workbench, for the tests: commands, mouse drags on the graph and the
 * dialogs they open (an action that opens a dialog runs with {@link #start} and the test answers
 * the dialogs one by one).
 */
public final class UiActions {

    private static final Object DONE = new Object();
    private static AtomicReference<Object> last = new AtomicReference<>();

    private UiActions() {
    }

    /** start -go-> end and start -next-> middle (a Gloovy state below them). */
    public static Flux threeStates() {
        Flux flux = FluxTests.twoStates();
        FluxState middle = new FluxState("middle");
        middle.setX(200);
        middle.setY(300);
        middle.setAction(new GloovyStep());
        flux.getStates().get(0).getTransitions().add(new FluxStateTransition("next", null, "middle"));
        flux.getStates().add(middle);
        return flux;
    }

    /** Runs the action on the UI thread without waiting for it; {@link #end} waits for it. */
    public static void start(Callable<?> action) {
        AtomicReference<Object> result = new AtomicReference<>();
        last = result;
        Display.getDefault().asyncExec(() -> {
            try {
                action.call();
                result.set(DONE);
            } catch (Throwable e) {
                result.set(e);
            }
        });
    }

    /**
     * Waits for the action, then gives the workbench window back the focus, as the window manager
     * does when a dialog closes (Xvfb has none).
     */
    public static void end() throws Exception {
        assertTrue("the action ended", waitFor(() -> last.get() != null));
        if (last.get() instanceof Exception) {
            throw (Exception) last.get();
        }
        activate();
    }

    /** Makes the workbench window and its active part the active ones (the part its commands run in). */
    public static void activate() throws Exception {
        IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
        ui(() -> {
            window.getShell().forceActive();
            return null;
        });
        assertTrue(waitFor(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).getCurrentState()
                .getVariable(ISources.ACTIVE_PART_NAME) == window.getActivePage().getActivePart()));
    }

    /** The open dialog: its shell, once it shows (the failure of the action started last, if it failed). */
    public static Shell dialog() throws Exception {
        AtomicReference<Shell> dialog = new AtomicReference<>();
        boolean open = waitFor(() -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.isVisible() && shell.getData() instanceof Dialog) {
                    dialog.set(shell);
                }
            }
            return dialog.get() != null || last.get() instanceof Throwable;
        });
        if (last.get() instanceof Exception) {
            throw (Exception) last.get();
        }
        assertTrue("a dialog opened", open);
        return dialog.get();
    }

    /** Closes the dialogs a failed test left open. */
    public static void closeDialogs() throws Exception {
        ui(() -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.getData() instanceof Dialog) {
                    ((Dialog) shell.getData()).close();
                }
            }
            return null;
        });
    }

    /** Types the text into the first text field of the open dialog. */
    public static void type(String text) throws Exception {
        Shell shell = dialog();
        ui(() -> {
            ((Text) find(shell, w -> w instanceof Text)).setText(text);
            return null;
        });
    }

    /** Whether the dialog's button with the id (IDialogConstants) can be pressed. */
    public static boolean enabled(int buttonId) throws Exception {
        Shell shell = dialog();
        return ui(() -> button(shell, buttonId).isEnabled());
    }

    public static void press(int buttonId) throws Exception {
        Shell shell = dialog();
        ui(() -> {
            button(shell, buttonId).notifyListeners(SWT.Selection, new Event());
            return null;
        });
    }

    private static Button button(Shell shell, int buttonId) {
        return (Button) find(shell, w -> w instanceof Button && Integer.valueOf(buttonId).equals(w.getData()));
    }

    public static Widget find(Composite parent, Predicate<Widget> test) {
        for (Control child : parent.getChildren()) {
            Widget found = test.test(child) ? child
                    : child instanceof Composite ? find((Composite) child, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes the flux as a file, opens it in the Flux editor and makes that the active part. */
    public static FluxEditor open(String name, Flux flux) throws Exception {
        FluxEditor editor = FluxTests.open(FluxTests.createFlux(name, flux));
        activate();
        return editor;
    }

    /** Selects the elements on the graph (none: the flux). */
    public static void select(FluxEditor editor, Object... elements) throws Exception {
        ui(() -> {
            editor.getAdapter(GraphViewer.class).setSelection(new StructuredSelection(elements));
            return null;
        });
    }

    /** Presses, drags and releases the left button on the graph, the way the mouse does. */
    public static Void drag(FluxEditor editor, Point from, Point to) throws Exception {
        return ui(() -> {
            Control canvas = editor.getAdapter(GraphViewer.class).getControl();
            mouse(canvas, SWT.MouseDown, from);
            mouse(canvas, SWT.DragDetect, from);
            mouse(canvas, SWT.MouseMove, to);
            mouse(canvas, SWT.MouseUp, to);
            return null;
        });
    }

    static void mouse(Control canvas, int type, Point at) {
        mouse(canvas, type, at, 1);
    }

    static void mouse(Control canvas, int type, Point at, int button) {
        Event event = new Event();
        event.x = at.x;
        event.y = at.y;
        event.button = button;
        canvas.notifyListeners(type, event);
    }

    /** Runs the command (with its parameters) through the workbench's handler service. */
    public static Object command(String id, Map<String, String> parameters) throws Exception {
        ParameterizedCommand command = ParameterizedCommand.generateCommand(
                PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id), parameters);
        return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
    }

    public static Object command(String id) throws Exception {
        return command(id, null);
    }

    /** Runs the command once it is enabled (undo and redo follow the history a moment later). */
    public static Object commandWhenEnabled(String id) throws Exception {
        assertTrue(id + " is enabled", waitFor(() -> isEnabled(id)));
        return ui(() -> command(id));
    }

    public static boolean isEnabled(String id) {
        return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id).isEnabled();
    }

    /** The flux the Source page shows, once it meets the condition. */
    public static Flux source(FluxEditor editor, Predicate<Flux> condition) throws Exception {
        AtomicReference<Flux> flux = new AtomicReference<>();
        assertTrue("the Source page follows", waitFor(() -> {
            flux.set(FluxTests.serializer().toObject(editor.getDocument().get(), Flux.class));
            return condition.test(flux.get());
        }));
        return flux.get();
    }

    public static FluxState state(Flux flux, String name) {
        return flux.getStates().stream().filter(s -> name.equals(s.getName())).findFirst().orElse(null);
    }
}
