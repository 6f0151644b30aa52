package io.toro.coder.flux.ui.tests;

import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxStateTransition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Shared set-up of the tests, which run off the UI thread: flux files in the code folder of the
 * package "demo" of the project "demo", opened in the Flux editor the way the workbench opens them.
 */
public final class FluxTests {

    private FluxTests() {
    }

    /** Runs the call on the UI thread and hands back its result or its failure. */
    public static <T> T ui(Callable<T> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Display.getDefault().syncExec(() -> {
            try {
                result.set(call.call());
            } catch (Throwable e) {
                result.set(new ThrowableHolder(e));
            }
        });
        if (result.get() instanceof ThrowableHolder) {
            Throwable e = ((ThrowableHolder) result.get()).throwable;
            throw e instanceof Exception ? (Exception) e : new RuntimeException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    /** Waits up to 10 seconds for the condition, read on the UI thread, to hold. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!ui(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** A flux with the states "start" and "end" joined by the transition "go". */
    public static Flux twoStates() {
        FluxState start = new FluxState("start");
        start.setX(100);
        start.setY(100);
        start.getTransitions().add(new FluxStateTransition("go", null, "end"));
        FluxState end = new FluxState("end");
        end.setX(300);
        end.setY(100);
        Flux flux = new Flux(List.of(start, end));
        flux.setStartState("start");
        return flux;
    }

    public static FluxSerializer serializer() {
        return PlatformUI.getWorkbench().getService(FluxSerializer.class);
    }

    /** Writes the flux as packages/demo/code/&lt;name&gt;.flux of the project "demo". */
    public static IFile createFlux(String name, Flux flux) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        for (String path : new String[] { "packages", "packages/demo", "packages/demo/code" }) {
            IFolder folder = project.getFolder(path);
            if (!folder.exists()) {
                folder.create(true, true, null);
            }
        }
        IFile file = project.getFile("packages/demo/code/" + name + ".flux");
        byte[] json = serializer().toJson(flux).getBytes(StandardCharsets.UTF_8);
        if (file.exists()) {
            file.setContents(new ByteArrayInputStream(json), true, false, null);
        } else {
            file.create(new ByteArrayInputStream(json), true, null);
        }
        return file;
    }

    public static FluxEditor open(IFile file) throws Exception {
        return ui(() -> (FluxEditor) IDE.openEditor(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file));
    }

    public static void closeAll() throws Exception {
        ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
    }

    private static final class ThrowableHolder {
        private final Throwable throwable;

        private ThrowableHolder(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
