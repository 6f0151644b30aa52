/* Stand-in for the maker's io.toro.coder.gloop.core bundle: an indexed code service (a public static method). */
package io.toro.coder.gloop.core.indexing;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;

import io.toro.gloop.service.step.invoke.InvokeStep;

/** A public static method of a Java or Groovy class in a package's code folder. */
public class CodeServiceMetadata extends GloopResourceMetadata {

    /** A parameter of the method: its name and its Java type as written. */
    public record Parameter(String name, String type) {
    }

    private final String methodName;
    private final List<Parameter> parameters;
    private final String returnType;

    /** @param namespace the class name with its package, e.g. "io.example.code.Strings" */
    public CodeServiceMetadata(IFile file, String namespace, String packageName, String methodName,
            List<Parameter> parameters, String returnType) {
        super(file, namespace, packageName);
        this.methodName = methodName;
        this.parameters = parameters;
        this.returnType = returnType;
    }

    public String getClassName() {
        return getNamespace();
    }

    public String getMethodName() {
        return methodName;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public String getReturnType() {
        return returnType;
    }

    /** "package.Class.method", what an invoke-code step calls. */
    public String getSignature() {
        return getNamespace() + "." + methodName;
    }

    @Override
    public String getName() {
        return methodName;
    }

    @Override
    public String getStepType() {
        return InvokeStep.CODE;
    }

    @Override
    public String toString() {
        return getSignature() + parameters.stream().map(Parameter::type).collect(Collectors.joining(", ", "(", ")"));
    }
}
