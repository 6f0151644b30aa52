/* Stand-in for the maker's io.toro.coder.gloop.core bundle: index of the services of workspace projects. */
package io.toro.coder.gloop.core.indexing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

/**
 * OSGi service listing the services of a workspace project that a step can invoke: Gloop
 * services (.gloop), Flux services (.flux) and code services (public static methods of the .java
 * and .groovy files), all in a package's code folder. A project is indexed on first request and
 * again after one of those files changes.
 */
public class GloopResourceMetadataCache implements IResourceChangeListener {

    private static final Set<String> EXTENSIONS = Set.of("gloop", "flux", "java", "groovy");
    private static final Pattern STATIC_METHOD = Pattern.compile(
            "public\\s+static\\s+(?:final\\s+)?([\\w.$<>\\[\\]?, ]+?)\\s+(\\w+)\\s*\\(([^)]*)\\)");

    private final Map<String, List<GloopResourceMetadata>> projects = new ConcurrentHashMap<>();

    public void activate() {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
    }

    public void deactivate() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        projects.clear();
    }

    /** All the services of the project (none if there is no such open project). */
    public List<GloopResourceMetadata> getMetadata(String projectName) {
        return projects.computeIfAbsent(projectName, this::index);
    }

    /** The services of one kind: GloopServiceMetadata, FluxServiceMetadata or CodeServiceMetadata. */
    public <T extends GloopResourceMetadata> List<T> getMetadata(String projectName, Class<T> type) {
        return getMetadata(projectName).stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        try {
            event.getDelta().accept(delta -> {
                IResource r = delta.getResource();
                if (r.getType() == IResource.FILE && EXTENSIONS.contains(r.getFileExtension())
                        && (delta.getKind() != IResourceDelta.CHANGED || (delta.getFlags() & IResourceDelta.CONTENT) != 0)) {
                    projects.remove(r.getProject().getName());
                } else if (r.getType() == IResource.PROJECT && delta.getKind() != IResourceDelta.CHANGED) {
                    projects.remove(r.getName());
                }
                return true;
            });
        } catch (CoreException e) {
            projects.clear();
        }
    }

    private List<GloopResourceMetadata> index(String projectName) {
        List<GloopResourceMetadata> found = new ArrayList<>();
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (!project.isAccessible()) {
            return found;
        }
        try {
            project.accept(proxy -> {
                if (proxy.getType() == IResource.FILE && EXTENSIONS.contains(extension(proxy.getName()))) {
                    IFile file = (IFile) proxy.requestResource();
                    String namespace = CoderResourceUtil.getNamespace(file);
                    if (namespace != null) {
                        add(found, file, namespace);
                    }
                }
                return true;
            }, IResource.NONE);
        } catch (CoreException e) {
            ILog.of(getClass()).error("Failed to index " + projectName, e);
        }
        return found;
    }

    private static void add(List<GloopResourceMetadata> found, IFile file, String namespace) throws CoreException {
        String packageName = CoderResourceUtil.getIntegratePackageName(file.getFullPath());
        switch (file.getFileExtension()) {
            case "gloop" -> found.add(new GloopServiceMetadata(file, namespace, packageName));
            case "flux" -> found.add(new FluxServiceMetadata(file, namespace, packageName));
            default -> {
                Matcher m = STATIC_METHOD.matcher(read(file));
                while (m.find()) {
                    found.add(new CodeServiceMetadata(file, namespace, packageName, m.group(2), parameters(m.group(3)),
                            m.group(1).trim()));
                }
            }
        }
    }

    /** "String name, int count" as parameters; a "def" or missing type (Groovy) counts as Object. */
    private static List<CodeServiceMetadata.Parameter> parameters(String list) {
        List<CodeServiceMetadata.Parameter> parameters = new ArrayList<>();
        for (String p : list.split(",")) {
            String[] words = p.trim().replaceAll("\\b(final|def)\\s+", "").split("\\s+");
            if (!words[0].isEmpty()) {
                String name = words[words.length - 1];
                String type = words.length > 1 ? String.join(" ", List.of(words).subList(0, words.length - 1)) : "Object";
                parameters.add(new CodeServiceMetadata.Parameter(name, type));
            }
        }
        return parameters;
    }

    private static String read(IFile file) throws CoreException {
        try (InputStream in = file.getContents()) {
            return new String(in.readAllBytes(), Charset.forName(file.getCharset()));
        } catch (IOException e) {
            return "";
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
