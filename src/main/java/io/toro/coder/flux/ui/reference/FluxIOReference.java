/*
 * Marks a model-property reference as pointing at a flux's input or output, setting its type to
 * "flux" and recording which side.
 */
package io.toro.coder.flux.ui.reference;

import io.toro.coder.gloop.ui.reference.ModelPropertyReference;

public class FluxIOReference extends ModelPropertyReference {

  private boolean input;

  public FluxIOReference(String namespace, String[] propertyPath, boolean input) {
    super(namespace, propertyPath);
    setType("flux");
    this.input = input;
  }

  public boolean isInput() {
    return input;
  }

}
