/*
 * Drives the workbench UI from JUnit to check three things. The new-service wizard writes and
 * opens an empty flux file, and it rejects bad names and locations. The Flux perspective opens
 * with four standard views. Changing two theme colours repaints both a standalone theme preview
 * and an open editor's canvas. Widget work goes through FluxTests.ui, and the colour checks poll
 * with waitFor until the repaint shows.
 */
package io.toro.coder.flux.ui.tests;

import static io.toro.coder.flux.ui.tests.FluxTests.ui;
import static io.toro.coder.flux.ui.tests.FluxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.toro.coder.flux.ui.FluxUIConstants;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.flux.ui.graph.GraphViewer;
import io.toro.coder.flux.ui.theme.FluxThemePreview;
import io.toro.coder.flux.ui.wizard.NewFluxServiceWizardLocationPage;
import io.toro.fluxengine.model.Flux;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.junit.After;
import org.junit.Test;

/** Jobs 9, 10 and 11: the New Flux Service wizard, the Flux perspective and the theme colours. */
public class WizardPerspectiveThemeTest {

    /**
     * Runs after every test, including failing ones, so editors opened by one test cannot become
     * the active editor that the next test inspects.
     */
    @After
    public void closeEditors() throws Exception {
        FluxTests.closeAll();
    }

    @Test
    public void wizardFinishWritesAnEmptyFluxAndOpensIt() throws Exception {
        // The new flux's parent is used as the code folder and becomes the wizard's selection, so
        // the created file is expected in that same folder.
        IContainer code = FluxTests.createFlux("twoStates", FluxTests.twoStates()).getParent();
        FinishingDialog dialog = openWizard(code);
        setText(name(dialog), "created");
        // The dialog does not block, so Finish is triggered directly instead of by clicking a
        // button.
        dialog.finish();
        IFile file = code.getFile(IPath.fromPortableString("created.flux"));
        // The expected bytes are the serializer's JSON for a Flux with an empty list, compared
        // with the file contents decoded as UTF-8.
        assertEquals(FluxTests.serializer().toJson(new Flux(Collections.emptyList())),
                new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8));
        ui(() -> {
            // Finishing must also open the file: a non-Flux active editor fails here with a
            // ClassCastException, before the adapter check.
            FluxEditor editor = (FluxEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .getActiveEditor();
            assertEquals(file, editor.getAdapter(IFile.class));
            return null;
        });
    }

    @Test
    public void wizardRefusesBlankNameAndLocationOutsideCodeFolder() throws Exception {
        IContainer code = FluxTests.createFlux("twoStates", FluxTests.twoStates()).getParent();
        FinishingDialog dialog = openWizard(code);
        NewFluxServiceWizardLocationPage page = ui(() -> (NewFluxServiceWizardLocationPage) dialog.getCurrentPage());
        try {
            // A name of a single space must be refused, just as an empty one is.
            setText(name(dialog), " ");
            assertEquals("Name cannot be blank", ui(page::getErrorMessage));
            // A valid name must clear the error, which shows the message tracks the current name
            // and is not left over.
            setText(name(dialog), "ok");
            assertNull(ui(page::getErrorMessage));
            setText(page.getLocationText(), "/demo/packages");
            // With the location outside a code folder, the page must also stay incomplete, so
            // Finish stays disabled.
            assertEquals("Not a valid location, must be inside a code folder", ui(page::getErrorMessage));
            assertFalse(ui(page::isPageComplete));
        } finally {
            // Closed in finally because the non-blocking dialog would otherwise stay open into
            // later tests.
            ui(dialog::close);
        }
    }

    @Test
    public void fluxPerspectiveOpensWithItsViews() throws Exception {
        ui(() -> {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // Saved so the original perspective can be restored before the Flux one is closed.
            IPerspectiveDescriptor before = window.getActivePage().getPerspective();
            IWorkbenchPage page = PlatformUI.getWorkbench()
                    .showPerspective("io.toro.coder.flux.ui.perspective.FluxPerspective", window);
            IPerspectiveDescriptor flux = page.getPerspective();
            assertEquals("io.toro.coder.flux.ui.perspective.FluxPerspective", flux.getId());
            for (String view : new String[] { IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.ID_OUTLINE,
                    IPageLayout.ID_PROP_SHEET, IPageLayout.ID_PROBLEM_VIEW }) {
                // The view id doubles as the failure message, so a failure names the missing view.
                assertNotNull(view, page.findViewReference(view));
            }
            // Switching back first means the closed perspective is not the active one, and later
            // tests run in the earlier layout.
            page.setPerspective(before);
            page.closePerspective(flux, false, false);
            return null;
        });
    }

    @Test
    public void colourChangeRepaintsPreviewAndOpenEditor() throws Exception {
        FluxEditor editor = FluxTests.open(FluxTests.createFlux("twoStates", FluxTests.twoStates()));
        ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
        ColorRegistry colors = theme.getColorRegistry();
        Canvas graph = editor.getAdapter(GraphViewer.class).getCanvas();
        // The workbench's stylesheets give the canvas and the toolbar above it the canvas background.
        IStylingEngine styling = PlatformUI.getWorkbench().getService(IStylingEngine.class);
        // Only containment of the constant in the CSS text is required, so the value may be
        // written inside a larger expression.
        for (Control control : ui(() -> List.of(graph, graph.getParent().getParent().getChildren()[0]))) {
            assertTrue(ui(() -> styling.getStyle(control).getPropertyCSSValue("background-color").getCssText())
                    .contains(FluxUIConstants.COLOR_CANVAS_BACKGROUND));
        }
        // Kept so the finally block can restore the theme for later tests.
        RGB oldStart = colors.getRGB(FluxUIConstants.COLOR_START_STATE);
        RGB oldSelection = colors.getRGB(FluxUIConstants.COLOR_SELECTION);
        RGB magenta = new RGB(255, 0, 255);
        // The preview gets its own 400 by 200 shell so that it has a real size and can be printed
        // for pixel checks.
        Shell shell = ui(() -> {
            Shell s = new Shell();
            s.setLayout(new FillLayout());
            new FluxThemePreview().createControl(s, theme);
            s.setSize(400, 200);
            s.open();
            return s;
        });
        try {
            ui(() -> {
                colors.put(FluxUIConstants.COLOR_START_STATE, magenta);
                colors.put(FluxUIConstants.COLOR_SELECTION, magenta);
                return null;
            });
            // The start states' rings: "State 1" of the preview at (50, 50), "start" at (100, 100).
            assertTrue(waitFor(() -> magenta.equals(pixel((Canvas) shell.getChildren()[0], 78, 22))));
            assertTrue(waitFor(() -> magenta.equals(pixel(graph, 128, 72))));
            // The band dragged over empty canvas, its left side at x = 400.
            ui(() -> {
                // Down, drag-detect and move stretch a band from (400, 200) to (480, 280); the
                // button is only released in finally, so the band stays drawn while it is sampled.
                UiActions.mouse(graph, SWT.MouseDown, new Point(400, 200));
                UiActions.mouse(graph, SWT.DragDetect, new Point(400, 200));
                UiActions.mouse(graph, SWT.MouseMove, new Point(480, 280));
                return null;
            });
            // Checked once rather than polled: any magenta pixel in rows 210 to 269 of column 400
            // passes, which tolerates small offsets of the edge line.
            assertTrue(ui(() -> IntStream.range(210, 270).anyMatch(y -> magenta.equals(pixel(graph, 400, y)))));
        } finally {
            ui(() -> {
                // Releasing the drag, restoring both colours and disposing the shell happen even
                // after a failed assertion, so the theme never stays magenta.
                UiActions.mouse(graph, SWT.MouseUp, new Point(480, 280));
                colors.put(FluxUIConstants.COLOR_START_STATE, oldStart);
                colors.put(FluxUIConstants.COLOR_SELECTION, oldSelection);
                shell.dispose();
                return null;
            });
        }
    }

    /**
     * Looks the wizard up by id in the new-wizard registry and initialises it with the folder as
     * the selection. It opens without blocking so the test thread can keep driving it.
     */
    private static FinishingDialog openWizard(IContainer folder) throws Exception {
        return ui(() -> {
            INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
                    .findWizard("io.toro.coder.flux.ui.wizard.NewFluxServiceWizard").createWizard();
            wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(folder));
            FinishingDialog dialog = new FinishingDialog(wizard);
            dialog.setBlockOnOpen(false);
            dialog.open();
            return dialog;
        });
    }

    /** The page's second text, the name (the first is the location). */
    private static Text name(WizardDialog dialog) throws Exception {
        // get(1) throws IndexOutOfBoundsException if the page has fewer than two text fields.
        return ui(() -> (Text) Arrays.stream(((Composite) dialog.getCurrentPage().getControl()).getChildren())
                .filter(Text.class::isInstance).toList().get(1));
    }

    private static void setText(Text text, String value) throws Exception {
        // Setting text on the display thread is what makes the page revalidate in these tests, as
        // the error-message checks rely on.
        ui(() -> {
            text.setText(value);
            return null;
        });
    }

    /**
     * Prints the control into an offscreen image of its current size and reads one pixel through
     * the palette. It calls widget methods, so it must run on the display thread. Points outside
     * the control's size are invalid; the image is disposed once its data is copied out.
     */
    private static RGB pixel(Control control, int x, int y) {
        Image image = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
        GC gc = new GC(image);
        control.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        return data.palette.getRGB(data.getPixel(x, y));
    }

    /**
     * Exists only so the test can call the protected finishPressed.
     */
    private static final class FinishingDialog extends WizardDialog {

        FinishingDialog(INewWizard wizard) {
            // Parented to the active workbench window's shell.
            super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        }

        void finish() throws Exception {
            ui(() -> {
                finishPressed();
                return null;
            });
        }
    }
}
