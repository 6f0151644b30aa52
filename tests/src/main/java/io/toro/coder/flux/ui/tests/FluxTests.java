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
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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
        return createFile("packages/demo/code/" + name + ".flux", serializer().toJson(flux));
    }

    /** Writes the file at the path in the project "demo", making the project and folders. */
    public static IFile createFile(String path, String content) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        IFile file = project.getFile(path);
        IPath folders = file.getProjectRelativePath().removeLastSegments(1);
        for (int i = 1; i <= folders.segmentCount(); i++) {
            IFolder folder = project.getFolder(folders.uptoSegment(i));
            if (!folder.exists()) {
                folder.create(true, true, null);
            }
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (file.exists()) {
            file.setContents(new ByteArrayInputStream(bytes), true, false, null);
        } else {
            file.create(new ByteArrayInputStream(bytes), true, null);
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

    /** The first control of the type under root (root included) that passes the test, or null. */
    public static <T> T find(Control root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final class ThrowableHolder {
        private final Throwable throwable;

        private ThrowableHolder(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
