/*
 * Builds an HTTP client request that invokes a Flux service on the Integrate instance holding the
 * file. The menu handler and the drop adapter both reach generateHttpRequest. It finds the
 * instance by the file's workspace path and parses the file in a UI job, resolving model
 * references in its inputs that are not yet loaded. It then sets session auth placeholders and
 * passes the parsed Flux to generateInvokeUrlRequest, which fills the URL and form body.
 */
package io.toro.coder.flux.ui.httpclient;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.ui.httpclient.GloopRequestUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.FormDataBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.ui.view.AbstractInvokeInHttpClientHandler;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.CoderJob;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.ui.text.DocumentReader;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.statushandlers.StatusManager;

public class InvokeFluxServiceInHttpClientHandler extends AbstractInvokeInHttpClientHandler {

  @Override
  protected boolean generateRequest(ExecutionEvent event, Supplier<HttpRequest> request) {

    // Only a first selected element that is a .flux file is acted on; anything else returns false
    // without calling the request supplier.
    IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
    if (selection.getFirstElement() instanceof IFile) {
      IFile file = (IFile) selection.getFirstElement();
      if ("flux".equals(file.getFileExtension())) {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        // Services come from the active window here, whereas the drop adapter receives them by
        // injection.
        IntegrateInstanceStore instanceStore = window.getService(IntegrateInstanceStore.class);
        FluxSerializer fluxSerializer = window.getService(FluxSerializer.class);
        return generateHttpRequest(file, request.get(), instanceStore,
            fluxSerializer);
      }
    }
    return false;

  }

  public static boolean generateHttpRequest(IFile file, HttpRequest httpRequest,
      IntegrateInstanceStore instanceStore, FluxSerializer serializer) {
    GloopResolver resolver = CoderGloopResolver.from(file);
    Optional<IntegrateInstance> instance = instanceStore.getInstanceByLocation(file
        .getFullPath()
        .toString());
    // A file outside any registered instance gives false before any parsing, and the request is
    // left unchanged.
    if (!instance.isPresent()) {
      return false;
    }

    // The job yields the parsed Flux, or null on cancellation or any error. Errors are logged and
    // shown through StatusManager, not rethrown.
    CoderJob<Flux> job = AbstractCoderJob.createJob(monitor -> {
      try (DocumentReader reader = DocumentReader.read(file)) {
        try {
          if (monitor.isCanceled()) {
            return null;
          }
          Flux flux = serializer.toObject(reader.getDocument().get(),
              Flux.class);
          // The parsed name is replaced by the file's namespace, which later becomes the request
          // name and the last segment of the invoke URL.
          flux.setName(CoderResourceUtil.getNamespace(file));

          // There is one unit of work per input property. Cancelling stops resolution early, but
          // the partly resolved Flux is still returned.
          SubMonitor submonitor = SubMonitor.convert(
              monitor, "Resolving input properties",
              flux.getInput().getGloopProperties().size());
          for (GloopObject<?> property : flux.getInput().getGloopProperties()) {
            if (submonitor.isCanceled()) {
              break;
            }
            if (property instanceof GloopModel) {
              GloopModel modelProperty = (GloopModel) property;
              // Only reference models not yet loaded are resolved, against the resolver built from
              // the file; other inputs are left as they are.
              if (modelProperty.isReference() && !modelProperty.isReferenceModelLoaded()) {
                modelProperty.resolveModel(resolver);
              }
            }
            submonitor.worked(1);
          }
          return flux;
        } catch (Exception e) {
          StatusManager.getManager().handle(
              ExceptionUtil.toStatus(
                  "Failed to parse Flux service file", e),
              StatusManager.LOG | StatusManager.SHOW);
        }
      } catch (CoreException e) {
        StatusManager.getManager().handle(e.getStatus(),
            StatusManager.LOG | StatusManager.SHOW);
      }
      return null;
    });

    CoderUIJobRunner.getInstance().runUIJob("Retrieving Flux service file", null, job, true);
    // A cancelled job or a null result, whether from an error or an early cancel, aborts with
    // false; the request is modified only after this check.
    if (job.isCanceled() || job.getResult() == null) {
      return false;
    }
    httpRequest.setName(job.getResult().getName());
    httpRequest.setAuthType(AbstractAuth.AuthType.INTEGRATE_SESSION);
    // The placeholders are built from the instance name. For an instance named dev, username and
    // password both become [[dev.activeUser]] and the session id becomes [[dev.currentSessionId]].
    httpRequest.getBasicAuth().setUsername(
        String.format("[[%s.activeUser]]", instance.get().getName()));
    httpRequest.getBasicAuth().setPassword(
        String.format("[[%s.activeUser]]", instance.get().getName()));
    httpRequest.getIntegrateSessionAuth().setSessionId(
        String.format("[[%s.currentSessionId]]", instance.get().getName()));
    return generateInvokeUrlRequest(job.getResult(), httpRequest,
        instance.get(),
        CoderResourceUtil.getIntegratePackageName(file.getFullPath()));
  }

  public static boolean generateInvokeUrlRequest(Flux flux, HttpRequest httpRequest,
      IntegrateInstance instance, String packageName) {
    // The path is invoke, package, flux, Flux name under the instance's base. For example, package
    // acme and name Sample give invoke/acme/flux/Sample.
    CoderURIBuilder uriBuilder = CoderURIBuilder.make()
        .instance(instance)
        .paths("invoke", packageName, "flux", flux.getName());

    httpRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
    httpRequest.setUrl(uriBuilder.build().toString());
    httpRequest.setBodyType(AbstractHttpBody.BodyType.FORM_DATA);

    // Entries are appended to whatever form data the request already holds; nothing is cleared.
    FormDataBody formDataBody = httpRequest.getFormDataBody();
    // Fields from GloopRequestUtil come first. Each model input is then appended as a JSON form
    // field, with its comments as the description.
    formDataBody.getData().addAll(GloopRequestUtil.getFormData(flux.getInput()));
    for (GloopObject<?> property : flux.getInput().getGloopProperties()) {
      if (property instanceof GloopModel) {
        GloopModel model = (GloopModel) property;
        String jsonValue = model.asJson(true, false);
        NameValuePair pair = new NameValuePair(property.getName(), jsonValue,
            NameValuePair.PairType.FORM);
        pair.setDescription(property.getComments());
        formDataBody.getData().add(pair);
      }
    }
    // startState is left empty, and its description lists the state names. States A and B give
    // "First state to be executed.\nStates: A,B"; with no states the suffix is omitted.
    NameValuePair startStatePair = new NameValuePair("startState", "",
        NameValuePair.PairType.FORM);
    String description = "First state to be executed";
    if (!flux.getStates().isEmpty()) {
      description += ".\nStates: " + flux.getStates().stream().map(FluxState::getName).collect(
          Collectors.joining(","));
    }
    startStatePair.setDescription(description);
    formDataBody.getData().add(startStatePair);

    NameValuePair tagsPair = new NameValuePair("tags", "", NameValuePair.PairType.FORM);
    tagsPair
        .setDescription("Optional comma-separated values used as a filter when triggering an external event");
    formDataBody.getData().add(tagsPair);

    formDataBody.getData()
        .add(new NameValuePair("requestDataFormat", "json", NameValuePair.PairType.FORM));
    formDataBody.getData().add(new NameValuePair("dataFormat", "json", NameValuePair.PairType.FORM));

    return true;
  }

}
