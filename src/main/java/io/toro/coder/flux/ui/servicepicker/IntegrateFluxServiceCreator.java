/*
 * Creates the initial content of a new flux service, registered as an OSGi component. Both
 * collaborators arrive through the reference setters before create is called. create builds a flux
 * with no states, named after the requested service, whose input model the Gloop service creator
 * derives from the context's properties. It serializes that flux to JSON and pairs the JSON with a
 * FLUX service descriptor in the requested namespace.
 */
package io.toro.coder.flux.ui.servicepicker;

import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.gloop.ui.servicepicker.IntegrateGloopServiceCreator;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreationContext;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreator;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceMetadata;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.integrate.core.invocation.Service;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.util.Objects;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component
public class IntegrateFluxServiceCreator implements IntegrateServiceCreator {

  private FluxSerializer fluxSerializer;

  private IntegrateGloopServiceCreator gloopServiceCreator;

  @Reference
  public void setIntegrateGloopServiceCreator(IntegrateGloopServiceCreator gloopServiceCreator) {
    // A null injection fails here rather than later inside create.
    this.gloopServiceCreator = Objects.requireNonNull(gloopServiceCreator, "null gloopServiceCreator");
  }

  @Reference
  public void setFluxSerializer(FluxSerializer fluxSerializer) {
    this.fluxSerializer = Objects.requireNonNull(fluxSerializer, "null fluxSerializer");
  }

  @Override
  public ServiceGroup.Type getServiceType() {
    return ServiceGroup.Type.FLUX;
  }

  @Override
  public IntegrateServiceMetadata create(IntegrateServiceCreationContext context) {
    // The flux starts with an empty state list; only its name and input are set here.
    Flux flux = new Flux(CollectionLiterals.<FluxState>emptyList());
    flux.setName(context.getServiceName());
    flux.setInput(gloopServiceCreator.toGloopModel(context.getProperties()));
    String content = fluxSerializer.toJson(flux);

    // The descriptor uses the same service name as the flux and the context's namespace as its
    // group, so it matches the serialized content.
    Service service = Service.builder()
        .type(ServiceGroup.Type.FLUX)
        .groupName(context.getNamespace())
        .name(context.getServiceName())
        .build();

    return new IntegrateServiceMetadata(service, content);
  }

}
