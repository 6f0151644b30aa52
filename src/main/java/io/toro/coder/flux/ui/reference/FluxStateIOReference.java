/*
 * Narrows a flux IO reference to a single state: the namespace is the owning flux's name, and the
 * state's name is kept for selection in the editor.
 */
package io.toro.coder.flux.ui.reference;

import io.toro.fluxengine.model.FluxState;

public class FluxStateIOReference extends FluxIOReference {

  private String fluxStateName;

  public FluxStateIOReference(FluxState fluxState, String[] propertyPath, boolean input) {
    super(fluxState.getFlux().getName(), propertyPath, input);
    this.fluxStateName = fluxState.getName();
  }

  public String getFluxStateName() {
    return fluxStateName;
  }

}
