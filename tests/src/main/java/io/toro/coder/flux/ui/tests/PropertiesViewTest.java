/*
 * Drives the workbench Properties view over a flux open in the Flux editor. Each test picks an
 * element on the graph with select, which returns the tabbed page the view shows. It then finds a
 * property row in that page's visible tree with entry, or sets and applies a value through the
 * row's cell editor with edit. Success is judged by waiting for the editor's Source document to
 * contain the expected JSON, or by the error text a refused edit leaves. All widget access goes
 * through ui(...), and editors are closed after every test.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxStateTransition;
import io.toro.gloop.service.step.gloovy.GloovyStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;

/** Job 5: the Properties view of a flux, a state and a transition selected on the graph. */
public class PropertiesViewTest {

    @After
    public void closeEditors() throws Exception {
        FluxTests.closeAll();
    }

    @Test
    public void tabsEditTheModelThroughTheUndoManager() throws Exception {
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("props", FluxTests.twoStates()));
        FluxObservable flux = ui(() -> editor.getAdapter(FluxObservable.class));
        FluxStateObservable start = flux.getStates().get(0);
        // elements[i] goes with edits[i], whose entries are the property label, the new value and
        // the JSON fragment the document must then contain; for example the flux's Start State is
        // set to "end".
        Object[] elements = { flux, start, start.getTransitions().get(0) };
        String[][] edits = { { "Start State", "end", "\"startState\": \"end\"" },
                { "Display Name", "Begin", "\"displayName\": \"Begin\"" }, { "Event", "next", "\"event\": \"next\"" } };
        for (int i = 0; i < elements.length; i++) {
            String[] edit = edits[i];
            TabbedPropertySheetPage page = select(editor, elements[i]);
            // List equality also checks tab order: General first, then Comments.
            assertEquals(List.of("General", "Comments"), ui(() -> Arrays.stream(page.getActiveTabs())
                    .map(ITabDescriptor::getLabel).toList()));
            // A null error text means the edit was accepted.
            assertNull(edit(page, edit[0], edit[1]));
            assertTrue(edit[2], waitFor(() -> editor.getDocument().get().contains(edit[2])));
        }
        // The transition is selected again for the Comments tab, whose text field commits only
        // when it receives FocusOut, as it would when the user leaves it.
        TabbedPropertySheetPage page = select(editor, elements[2]);
        ui(() -> {
            page.setSelectedTab("io.toro.coder.flux.ui.property.tab.Comments");
            Text comments = (Text) visible(page.getControl(), Text.class).get(0);
            comments.setText("why");
            comments.notifyListeners(SWT.FocusOut, new Event());
            return null;
        });
        assertTrue(waitFor(() -> editor.getDocument().get().contains("\"comments\": \"why\"")));
        // A single undo removing the comment shows the Comments edit went through the editor's
        // undo history like the General edits.
        ui(() -> editor.undo());
        assertTrue(waitFor(() -> !editor.getDocument().get().contains("\"comments\"")));
    }

    @Test
    public void nameAndEventValidatorsRefuseDuplicates() throws Exception {
        Flux twoStates = FluxTests.twoStates();
        // The start state now has two transitions, so giving the second one the event the first
        // already uses ("go") must be refused.
        twoStates.getStates().get(0).getTransitions().add(new FluxStateTransition("again", null, "start"));
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("duplicates", twoStates));
        FluxStateObservable start = ui(() -> editor.getAdapter(FluxObservable.class).getStates().get(0));

        assertEquals("A state with that name already exists", edit(select(editor, start), "Name", "end"));
        // Renaming the state to its own name is accepted, so the duplicate check does not count
        // the state against itself.
        assertNull(edit(select(editor, start), "Name", "start"));
        assertEquals("A transition with that event already exists",
                edit(select(editor, start.getTransitions().get(1)), "Event", "go"));
        // After the refusals the model still holds the old name and event.
        assertEquals("start", start.getName());
        assertEquals("again", start.getTransitions().get(1).getEvent());
    }

    @Test
    public void actionIsPickedInItsDialog() throws Exception {
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("actions", FluxTests.twoStates()));
        IPropertySheetEntry entry = openActionDialog(select(editor,
                ui(() -> editor.getAdapter(FluxObservable.class).getStates().get(0))));
        // The invoke proposals, this flux among them, come from a job.
        assertTrue(waitFor(() -> {
            // Polls the dialog's proposals until this flux ("actions") is listed, selects it and
            // presses OK; returning false keeps waitFor retrying while the proposal job is still
            // running.
            for (TableItem item : proposals()) {
                if (item.getText().startsWith("actions")) {
                    item.getParent().setSelection(item);
                    visible(item.getParent().getShell(), Button.class).stream()
                            .filter(b -> ((Button) b).getText().equals("OK"))
                            .forEach(b -> b.notifyListeners(SWT.Selection, new Event()));
                    return true;
                }
            }
            return false;
        }));
        ui(() -> {
            // The dialog only gives the cell editor a value; applyEditorValue writes it into the
            // model, after which the document shows invokeFlux.
            entry.applyEditorValue();
            return null;
        });
        assertTrue(waitFor(() -> editor.getDocument().get().contains("invokeFlux")));
    }

    @Test
    public void actionDialogServesTheStateShown() throws Exception {
        Flux flux = FluxTests.twoStates();
        flux.getStates().get(1).setAction(new GloovyStep());
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("shown", flux));
        List<FluxStateObservable> states = ui(() -> editor.getAdapter(FluxObservable.class).getStates());
        // The Map state's Action editor is made first; the Gloovy state is then offered Map, not its own type.
        TabbedPropertySheetPage page = select(editor, states.get(0));
        ui(() -> entry(page, "Action").getEditor(tree(page)));
        openActionDialog(select(editor, states.get(1)));
        boolean mapOffered = waitFor(() -> proposals().stream().anyMatch(item -> item.getText().equals("Map")));
        // The proposals are read before the dialog shell is closed, so the assertion message can
        // list what was offered.
        List<String> offered = ui(() -> proposals().stream().map(TableItem::getText).toList());
        ui(() -> {
            proposals().stream().findFirst().ifPresent(item -> item.getParent().getShell().close());
            return null;
        });
        assertTrue(offered.toString(), mapOffered && !offered.contains("Gloovy"));
    }

    /** Presses the "..." button of the Action cell, as the sheet does; gives the Action entry. */
    private static IPropertySheetEntry openActionDialog(TabbedPropertySheetPage page) throws Exception {
        return ui(() -> {
            IPropertySheetEntry action = entry(page, "Action");
            // The Action cell editor's control is a composite whose second child is the "..."
            // button. The press is posted with asyncExec so that this ui(...) call returns before
            // the dialog opens and takes over the event loop.
            Button button = (Button) ((Composite) action.getEditor(tree(page)).getControl()).getChildren()[1];
            button.getDisplay().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
            return action;
        });
    }

    /** The proposals listed by the open action dialog, if any. */
    private static List<TableItem> proposals() {
        // Display.getCurrent is non-null only on the UI thread, so this has to be called there.
        // The dialog is recognised by its title; when none is open, the result is an empty list.
        for (Shell dialog : Display.getCurrent().getShells()) {
            if (dialog.getText().equals("Select Flux State Action")) {
                return List.of(((Table) visible(dialog, Table.class).get(0)).getItems());
            }
        }
        return List.of();
    }

    /** Selects the element on the graph and gives the Properties view's page for it. */
    private static TabbedPropertySheetPage select(FluxEditor editor, Object element) throws Exception {
        return ui(() -> {
            // showView activates the Properties view. The editor is activated again so the graph
            // selection reaches the sheet as the editor's selection before the view's current page
            // is read.
            PropertySheet view = (PropertySheet) editor.getSite().getPage().showView(IPageLayout.ID_PROP_SHEET);
            editor.getSite().getPage().activate(editor);
            editor.getAdapter(GraphViewer.class).setSelection(new StructuredSelection(element));
            return (TabbedPropertySheetPage) view.getCurrentPage();
        });
    }

    /** Sets the property's value through its cell editor, as the sheet does; gives the refusal. */
    private static String edit(TabbedPropertySheetPage page, String property, Object value) throws Exception {
        return ui(() -> {
            IPropertySheetEntry entry = entry(page, property);
            // getEditor creates the cell editor in the tree. setValue followed by applyEditorValue
            // is the same path a user edit takes, and getErrorText returns null when the validator
            // accepts the value.
            entry.getEditor(tree(page)).setValue(value);
            entry.applyEditorValue();
            return entry.getErrorText();
        });
    }

    private static Tree tree(TabbedPropertySheetPage page) {
        // Only visible trees are collected, so this is the tree of the active tab.
        return (Tree) visible(page.getControl(), Tree.class).get(0);
    }

    private static IPropertySheetEntry entry(TabbedPropertySheetPage page, String property) {
        // Only top-level rows are searched; an AssertionError with the property name makes a
        // missing row fail the test.
        for (TreeItem item : tree(page).getItems()) {
            if (item.getText().equals(property)) {
                return (IPropertySheetEntry) item.getData();
            }
        }
        throw new AssertionError("No property " + property);
    }

    private static List<Control> visible(Control control, Class<?> type) {
        List<Control> found = new ArrayList<>();
        // A visible match is collected without searching its children. An invisible control of the
        // type is skipped, but if it is a composite its children are still searched.
        if (type.isInstance(control) && control.isVisible()) {
            found.add(control);
        } else if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                found.addAll(visible(child, type));
            }
        }
        return found;
    }
}
