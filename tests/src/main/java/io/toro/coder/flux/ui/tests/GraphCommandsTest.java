/*
 * Exercises the Flux graph commands on a three-state flux whose list holds start, end and middle
 * in that order, with middle a Gloovy state. Commands run by id, through the context menu, dialogs
 * and toolbar items, and the observable model is checked after each one. All steps share one
 * editor and model, so renames, the start state and deleted or restored states carry forward. The
 * final source check expects their combined result. answer runs a command and fills its input
 * dialog; contextMenu shows the graph's menu, records each item's enablement and chooses one.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.UiActions.command;
import static io.toro.coder.flux.ui.tests.UiActions.commandWhenEnabled;
import static io.toro.coder.flux.ui.tests.UiActions.dialog;
import static io.toro.coder.flux.ui.tests.UiActions.end;
import static io.toro.coder.flux.ui.tests.UiActions.find;
import static io.toro.coder.flux.ui.tests.UiActions.isEnabled;
import static io.toro.coder.flux.ui.tests.UiActions.press;
import static io.toro.coder.flux.ui.tests.UiActions.select;
import static io.toro.coder.flux.ui.tests.UiActions.source;
import static io.toro.coder.flux.ui.tests.UiActions.start;
import static io.toro.coder.flux.ui.tests.UiActions.state;
import static io.toro.coder.flux.ui.tests.UiActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.GloovyStepAction;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.editor.outline.FluxContentOutline;
import io.toro.coder.flux.ui.graph.GraphViewer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;

/** Job 3: the commands of the graph's context menu, toolbar and keys, their enablement. */
public class GraphCommandsTest {

    /**
     * Each command id is this prefix followed by the command's name.
     */
    private static final String PREFIX = "io.toro.coder.flux.ui.commands.";

    @After
    public void closeEditors() throws Exception {
        UiActions.closeDialogs();
        FluxTests.closeAll();
    }

    @Test
    public void runsTheCommands() throws Exception {
        FluxEditor editor = UiActions.open("commands", UiActions.threeStates());
        FluxObservable flux = editor.getAdapter(FluxObservable.class);
        List<FluxStateObservable> states = flux.getStates();
        FluxStateObservable start = states.get(0);
        FluxStateObservable end = states.get(1);
        FluxStateObservable middle = states.get(2);

        // keys: the Flux context is active while the graph has the focus
        ui(() -> editor.getAdapter(GraphViewer.class).getControl().setFocus());
        // F2 is only reported as the rename binding once the graph's focus makes the Flux context
        // active, so it is polled.
        assertTrue(FluxTests.waitFor(() -> "F2".equals(PlatformUI.getWorkbench().getService(IBindingService.class)
                .getBestActiveBindingFormattedFor(PREFIX + "RenameFluxProperty"))));

        // the context menu of the start state (a map state): its groups and enablement
        select(editor, start);
        // Choosing "Edit Comments" while reading the menu is what brings the Properties view to
        // the Comments tab checked below.
        Map<String, Boolean> menu = ui(() -> contextMenu(editor, "Edit Comments"));
        // Only these six labels are checked. A label missing from the menu gives null, which fails
        // against either expected value.
        Map.of("Set as Start State", false, "Edit Gloovy Script", false, "Delete Transition(s)", false,
                "Delete State(s)", true, "Paste", true, "Copy State Reference", true)
                .forEach((item, enabled) -> assertEquals(item, enabled, menu.get(item)));
        PropertySheet properties = ui(() -> (PropertySheet) editor.getSite().getPage().findView(IPageLayout.ID_PROP_SHEET));
        assertEquals("io.toro.coder.flux.ui.property.tab.Comments", ui(() -> ((TabbedPropertySheetPage) properties
                .getCurrentPage()).getSelectedTab().getId()));
        // The editor is made active again so the commands that follow are handled by it.
        ui(() -> {
            editor.getSite().getPage().activate(editor);
            return null;
        });

        ui(() -> command(PREFIX + "CopyFluxStateReference"));
        // The reference is the flux name and the state name joined by a colon. The clipboard is
        // disposed once read.
        assertEquals(flux.getName() + ":start", ui(() -> {
            Clipboard clipboard = new Clipboard(Display.getDefault());
            Object text = clipboard.getContents(TextTransfer.getInstance());
            clipboard.dispose();
            return text;
        }));
        // start runs the command and dialog returns the dialog it opens. Selecting the first icon
        // needs an explicit Selection event, since setSelection sends none; the first row is
        // expected to give "box".
        start(() -> command(PREFIX + "SetFluxStateIcon"));
        var picker = dialog();
        ui(() -> {
            Table icons = (Table) find(picker, w -> w instanceof Table);
            icons.getItem(0).getText();
            icons.setSelection(0);
            icons.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        press(IDialogConstants.OK_ID);
        end();
        assertEquals("box", start.getIconName());
        // a state without a display name of its own: the Outline follows its rename
        answer(PREFIX + "RenameFluxProperty", "begin");
        // the start state stays the start state, and one undo puts back its name, shown name and start state
        assertEquals("begin", flux.getStartState());
        // commandWhenEnabled is used because undo's enablement may lag behind the last change.
        commandWhenEnabled("org.eclipse.ui.edit.undo");
        assertEquals(List.of("start", "start", "start"),
                List.of(start.getName(), start.getDisplayName(), flux.getStartState()));
        commandWhenEnabled("org.eclipse.ui.edit.redo");
        assertEquals("begin", flux.getStartState());
        // The Outline is shown as visible without being activated, so the editor keeps the focus.
        FluxContentOutline outline = ui(() -> (FluxContentOutline) ((ContentOutline) editor.getSite().getPage()
                .showView(IPageLayout.ID_OUTLINE, null, IWorkbenchPage.VIEW_VISIBLE)).getCurrentPage());
        assertTrue(FluxTests.waitFor(() -> "begin".equals(outline.getOutlineViewer().getTable().getItem(0).getText())));

        // the Gloovy state: edit its script, rename it, make it the start state
        select(editor, middle);
        // Enablement follows the selection, which may update later, so both commands are polled.
        assertTrue(FluxTests.waitFor(() -> isEnabled(PREFIX + "SetStartState")
                && isEnabled(PREFIX + "EditGloovyFluxStateAction")));
        answer(PREFIX + "EditGloovyFluxStateAction", "x = 1");
        assertEquals("x = 1", ((GloovyStepAction) middle.getAction()).getGloovyScript());
        answer(PREFIX + "RenameFluxProperty", "Check it");
        // The space becomes an underscore in the name, the display name keeps it, and start's
        // second transition, which points to middle, is renamed with it.
        assertEquals("Check_it", middle.getName());
        assertEquals("Check it", middle.getDisplayName());
        assertEquals("Check_it", start.getTransitions().get(1).getTo());
        ui(() -> command(PREFIX + "SetStartState"));
        assertEquals("Check_it", flux.getStartState());

        // the end state: waiting; deleting it takes start's transition to it along, in one undo step
        select(editor, end);
        ui(() -> command(PREFIX + "ToggleWaitingState"));
        assertTrue(end.isWaiting());
        ui(() -> command(PREFIX + "DeleteFluxState"));
        assertEquals(List.of(start, middle), states);
        // Of start's two transitions, only the one to Check_it is left.
        assertEquals(1, start.getTransitions().size());
        commandWhenEnabled("org.eclipse.ui.edit.undo");
        assertEquals(3, states.size());
        // After undo the restored transition is back at index 0, ahead of the one to Check_it.
        assertEquals("end", start.getTransitions().get(0).getTo());

        // start's transition to end: rename its event, delete it
        select(editor, start.getTransitions().get(0));
        answer(PREFIX + "RenameFluxProperty", "went");
        assertEquals("went", start.getTransitions().get(0).getEvent());
        // Deleting the renamed transition leaves start with only the one to Check_it.
        ui(() -> command(PREFIX + "DeleteFluxStateTransition"));
        assertEquals(1, start.getTransitions().size());

        // copy, paste, cut of states; add a state
        select(editor, middle);
        ui(() -> command("org.eclipse.ui.edit.copy"));
        // select with no elements clears the selection before the paste.
        select(editor);
        ui(() -> command("org.eclipse.ui.edit.paste"));
        FluxStateObservable copy = states.get(3);
        // The pasted copy is appended at index 3 with a 1 added to the name, and it keeps the
        // Gloovy script.
        assertEquals("Check_it1", copy.getName());
        assertEquals("x = 1", ((GloovyStepAction) copy.getAction()).getGloovyScript());
        select(editor, copy);
        ui(() -> command("org.eclipse.ui.edit.cut"));
        // Cutting the selected copy takes the list back to three states.
        assertEquals(3, states.size());
        select(editor);
        answer(PREFIX + "AddFluxState", "Added");
        // With nothing selected, the new state is appended at index 3 under the name typed into
        // the dialog.
        assertEquals("Added", states.get(3).getName());

        // the invoke-flux code wizard opens on the file
        start(() -> command(PREFIX + "InvokeFluxCodeWizard"));
        var wizard = dialog();
        // The dialog's shell holds its WizardDialog as data. Its first Text must name the editor's
        // file, commands.flux.
        assertTrue(ui(() -> wizard.getData() instanceof WizardDialog));
        assertTrue(ui(() -> ((Text) find(wizard, w -> w instanceof Text)).getText().endsWith("commands.flux")));
        press(IDialogConstants.FINISH_ID);
        end();

        // the grid toggles on the graph's toolbar
        ui(() -> {
            // The toolbar is looked up under the graph control's grandparent. Every item whose
            // text contains "Grid" is selected and sent a Selection event, and both grid options
            // must end up on.
            ToolBar toolBar = (ToolBar) find(editor.getAdapter(GraphViewer.class).getControl().getParent().getParent(),
                    w -> w instanceof ToolBar);
            for (ToolItem item : toolBar.getItems()) {
                if (item.getText().contains("Grid")) {
                    item.setSelection(true);
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
            return null;
        });
        assertTrue(editor.isShowGrid() && editor.isSnapToGrid());

        // source waits until the editor's JSON has Check_it as start state and four states: begin,
        // end, Check_it and Added. The icon and waiting flag set earlier must also be there.
        var json = source(editor, f -> "Check_it".equals(f.getStartState()) && f.getStates().size() == 4);
        assertEquals("box", state(json, "begin").getIconName());
        assertTrue(state(json, "end").isWaiting());
    }

    /** Runs the command and answers the input dialog it opens. */
    private static void answer(String command, String input) throws Exception {
        // The command is run with start so its input dialog can be typed into, confirmed with OK
        // and then awaited with end.
        start(() -> command(command));
        type(input);
        press(IDialogConstants.OK_ID);
        end();
    }

    /** Whether each item of the graph's context menu is enabled, by label; the menu shown, one is chosen. */
    private static Map<String, Boolean> contextMenu(FluxEditor editor, String choose) {
        // The Show event lets the menu fill and enable its items before they are read.
        Menu menu = editor.getAdapter(GraphViewer.class).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        Map<String, Boolean> items = new LinkedHashMap<>();
        for (MenuItem item : menu.getItems()) {
            // The mnemonic ampersand and the accelerator after the tab are removed; for example
            // "&Paste\tCtrl+V" gives "Paste".
            String label = item.getText().replace("&", "").split("\t")[0];
            items.put(label, item.isEnabled());
            if (label.equals(choose)) {
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
        // The Hide event closes the menu the same way a user dismissing it would. The
        // LinkedHashMap keeps the items in menu order.
        menu.notifyListeners(SWT.Hide, new Event());
        return items;
    }
}
