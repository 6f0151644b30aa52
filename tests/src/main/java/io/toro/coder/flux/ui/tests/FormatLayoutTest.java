/*
 * Checks the Format Layout command and its type parameter. The layered and tree formatters are
 * expected to give different positions, and one undo restores the layered layout. The chosen type
 * is expected in the fluxFormatter preference and in the toolbar drop-down's check marks, and
 * running without a type reuses it. format runs the command and reactivates the window. positions
 * reads the model positions and asserts that the graph nodes match them. menuChecks builds the
 * drop-down from the menu service to read its check states.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.UiActions.command;
import static io.toro.coder.flux.ui.tests.UiActions.source;
import static io.toro.coder.flux.ui.tests.UiActions.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.IMenuService;
import org.junit.After;
import org.junit.Test;

/** Job 4: Format Layout with the Layered and Tree formatters, the choice kept in the preferences. */
public class FormatLayoutTest {

    /**
     * The type parameter's id is the command id followed by ".type".
     */
    private static final String FORMAT = "io.toro.coder.flux.ui.commands.FormatLayout";
    private static final String TYPE = FORMAT + ".type";

    @After
    public void closeEditors() throws Exception {
        // Dialogs are closed first, so a progress dialog left open cannot block closing the
        // editors.
        UiActions.closeDialogs();
        FluxTests.closeAll();
    }

    @Test
    public void formatsTheLayout() throws Exception {
        FluxEditor editor = UiActions.open("format", UiActions.threeStates());
        List<FluxStateObservable> states = editor.getAdapter(FluxObservable.class).getStates();
        // The parameter's values map each menu label to its value, here "Default" to "layered" and
        // "Tree" to "tree".
        assertEquals(Map.of("Default", "layered", "Tree", "tree"), PlatformUI.getWorkbench()
                .getService(ICommandService.class).getCommand(FORMAT).getParameter(TYPE).getValues()
                .getParameterValues());

        format(Map.of(TYPE, "layered"));
        List<Point> layered = positions(editor, states);
        format(Map.of(TYPE, "tree"));
        List<Point> tree = positions(editor, states);
        // The two formatters must move at least one state differently, or the undo check below
        // would prove nothing.
        assertNotEquals(layered, tree);
        // one undo puts every state back
        ui(() -> editor.undo());
        assertEquals(layered, positions(editor, states));
        // After redo the preference reads "tree", the type of the last run, and the drop-down
        // checks Tree and not Default.
        ui(() -> editor.redo());
        assertEquals("tree", FluxUIPlugin.getInstance().getPreferenceStore().getString("fluxFormatter"));
        assertEquals(Map.of("Default", false, "Tree", true), ui(() -> menuChecks()));

        // without a type, the kept one
        format(null);
        // The redo left the tree layout in place, so formatting again with the stored type must
        // give the same positions.
        assertEquals(tree, positions(editor, states));
        // states.get(2) is middle, so tree.get(2) is its point; source waits until the editor's
        // JSON holds middle at that point.
        source(editor, f -> state(f, "middle").getX() == tree.get(2).x && state(f, "middle").getY() == tree.get(2).y);
    }

    /** Runs Format Layout; the focus goes back to the window, the progress dialog maybe shown closed. */
    private static void format(Map<String, String> type) throws Exception {
        ui(() -> command(FORMAT, type));
        UiActions.activate();
    }

    /** The state positions in the model, checked against the graph's nodes. */
    private static List<Point> positions(FluxEditor editor, List<FluxStateObservable> states) throws Exception {
        // The model positions are read off the UI thread, and the graph nodes are then compared
        // with them point by point, in the same order.
        List<Point> positions = states.stream().map(FluxStateObservable::getPosition).collect(Collectors.toList());
        assertEquals(positions, ui(() -> states.stream().map(s -> {
            var node = editor.getAdapter(GraphViewer.class).getNode(s).get();
            return new Point(node.x, node.y);
        }).collect(Collectors.toList())));
        return positions;
    }

    /** Which items of the toolbar's Format Layout drop-down menu are checked, by label. */
    private static Map<String, Boolean> menuChecks() {
        // A throwaway manager is filled with the contributions to the toolbar drop-down's menu id.
        MenuManager manager = new MenuManager();
        IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
        menuService.populateContributionManager(manager, "menu:io.toro.coder.flux.ui.toolbar.FormatLayout");
        Menu menu = manager.createContextMenu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        // The Show event lets the contributions update their items, so the checked states can be
        // read before the menu is opened.
        menu.notifyListeners(SWT.Show, new Event());
        // Labels are the keys, so two items with the same label would keep only the last one's
        // state.
        Map<String, Boolean> checks = new java.util.HashMap<>();
        for (MenuItem item : menu.getItems()) {
            checks.put(item.getText(), item.getSelection());
        }
        // The contributions are released and the manager disposed, so no menu stays registered
        // after the read.
        menuService.releaseContributions(manager);
        manager.dispose();
        return checks;
    }
}
