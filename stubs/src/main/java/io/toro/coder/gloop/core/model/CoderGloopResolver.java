/* Stand-in for the maker's io.toro.coder.gloop.core bundle: resolves Gloop references in a workspace project. */
package io.toro.coder.gloop.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ILog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.indexing.CodeServiceMetadata;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.serialization.GloopTypeAdapterFactory;
import io.toro.gloop.service.GloopService;
import io.toro.gloop.service.step.invoke.InvokeStep;

/**
 * Resolves within the project of a workspace path ("from"): models from the .model files, Gloop
 * and Flux services from the "input" and "output" of their .gloop and .flux files, and code
 * services from the parameters and return type of the indexed method. Files are matched by their
 * namespace.
 */
public class CoderGloopResolver implements GloopResolver {

    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new GloopTypeAdapterFactory()).create();

    private IPath from;

    private CoderGloopResolver(IPath from) {
        this.from = from;
    }

    /** Resolves in the project of the file. */
    public static CoderGloopResolver from(IFile file) {
        return new CoderGloopResolver(file.getFullPath());
    }

    /** Resolves in the project of that name (an Integrate instance is a workspace project). */
    public static CoderGloopResolver from(String projectName) {
        return new CoderGloopResolver(IPath.ROOT.append(projectName));
    }

    /** Resolves nothing. */
    public static CoderGloopResolver empty() {
        return new CoderGloopResolver(null);
    }

    public IPath getFrom() {
        return from;
    }

    public void setFrom(IPath from) {
        this.from = from;
    }

    /** The name of the project resolved in, or null for the empty resolver. */
    public String getRoot() {
        return from == null || from.segmentCount() == 0 ? null : from.segment(0);
    }

    @Override
    public Optional<GloopModel> resolveModel(String namespace) {
        return findFile("model", namespace).flatMap(f -> read(f, GloopModel.class));
    }

    @Override
    public Optional<GloopService> resolveService(String stepType, String service) {
        if (getRoot() == null || service == null) {
            return Optional.empty();
        }
        return switch (stepType) {
            case InvokeStep.GLOOP -> findFile("gloop", service).flatMap(f -> read(f, GloopService.class));
            case InvokeStep.FLUX -> findFile("flux", service).flatMap(f -> read(f, GloopService.class));
            case InvokeStep.CODE -> Optional.ofNullable(CoderServiceUtil.getBundleService(GloopResourceMetadataCache.class))
                    .flatMap(cache -> cache.getMetadata(getRoot(), CodeServiceMetadata.class).stream()
                            .filter(m -> service.equals(m.getSignature())).findFirst())
                    .map(CoderGloopResolver::toService);
            default -> Optional.empty();
        };
    }

    /** Input: a property per parameter. Output: "output" of the return type, unless void. */
    private static GloopService toService(CodeServiceMetadata method) {
        GloopService service = new GloopService();
        method.getParameters().forEach(p -> service.getInput().getGloopProperties().add(property(p.name(), p.type())));
        if (!"void".equals(method.getReturnType())) {
            service.getOutput().getGloopProperties().add(property("output", method.getReturnType()));
        }
        return service;
    }

    private static GloopObject<?> property(String name, String javaType) {
        boolean array = javaType.endsWith("[]") || javaType.matches("(java\\.util\\.)?(List|Set|Collection)\\b.*");
        String element = javaType.replace("[]", "").replaceAll("^(java\\.util\\.)?(List|Set|Collection)<?", "")
                .replace(">", "").trim();
        String type = switch (element.substring(element.lastIndexOf('.') + 1)) {
            case "String", "char", "Character", "GString" -> "string";
            case "int", "Integer", "long", "Long", "short", "Short", "byte", "Byte", "BigInteger" -> "integer";
            case "double", "Double", "float", "Float", "BigDecimal" -> "decimal";
            case "boolean", "Boolean" -> "boolean";
            case "Date", "LocalDate", "LocalDateTime", "Instant", "ZonedDateTime" -> "date";
            default -> "object";
        };
        GloopObject<?> property = new GloopObject<>(type, name);
        property.setArray(array);
        return property;
    }

    private Optional<IFile> findFile(String extension, String namespace) {
        String root = getRoot();
        if (root == null || namespace == null) {
            return Optional.empty();
        }
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(root);
        IFile[] found = new IFile[1];
        try {
            if (project.isAccessible()) {
                project.accept(proxy -> {
                    if (found[0] == null && proxy.getType() == IResource.FILE && proxy.getName().endsWith("." + extension)) {
                        IFile file = (IFile) proxy.requestResource();
                        if (namespace.equals(CoderResourceUtil.getNamespace(file))) {
                            found[0] = file;
                        }
                    }
                    return found[0] == null;
                }, IResource.NONE);
            }
        } catch (CoreException e) {
            ILog.of(getClass()).error("Failed to search " + root, e);
        }
        return Optional.ofNullable(found[0]);
    }

    private static <T> Optional<T> read(IFile file, Class<T> type) {
        try (InputStream in = file.getContents(); Reader reader = new InputStreamReader(in, file.getCharset())) {
            return Optional.ofNullable(GSON.fromJson(reader, type));
        } catch (CoreException | IOException | JsonParseException e) {
            ILog.of(CoderGloopResolver.class).warn("Failed to read " + file.getFullPath() + ": " + e.getMessage());
            return Optional.empty();
        }
    }
}
