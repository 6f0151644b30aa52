/*
 * Supplies the text, images and corner decorations for flux states and transitions drawn in the
 * graph, and asks the viewer to refresh them when the flux model changes. The constructor and
 * setFlux both go through registerFlux, which detaches the model listener from the previous flux
 * before attaching it to the new one. modelChanged filters change events by source property name.
 * It then fires a label change either for the element that changed or for the old and new start
 * states. decorate, getText and getImage only handle FluxStateObservable and
 * FluxStateTransitionObservable, and give nothing for any other element.
 */
package io.toro.coder.flux.ui.editor;

import com.google.common.collect.ImmutableSet;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateAction;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.util.FluxUtil;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.flux.ui.graph.AbstractGraphLabelProvider;
import io.toro.coder.flux.ui.graph.Decoration;
import io.toro.coder.flux.ui.editor.validation.FluxValidatorAdapter;
import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class FluxLabelProvider extends AbstractGraphLabelProvider {
    
    /**
     * Source property names that can change how a state or transition is drawn. modelChanged
     * ignores events for any other property, so a property that feeds a label, image or decoration
     * must be listed here or its edits will not repaint.
     */
    private Set<String> PROPERTIES = ImmutableSet.of("displayName", "waiting", 
            "action", "event", "iconName", "wait", "startState", 
            "position");
    
    private FluxObservable flux;
    private FluxBreakpointService breakpointService;
    private ModelPropertyChangeListener modelListener;
    private FluxValidatorAdapter validatorAdapter; 
    
    public FluxLabelProvider(FluxObservable flux, FluxValidatorAdapter validatorAdapter,
            FluxBreakpointService breakpointService) {
        this.validatorAdapter = validatorAdapter;
        this.breakpointService = breakpointService;
        // Kept in a field so the same listener object can be passed to the remove call when the
        // flux is replaced. Evaluating the method reference again would produce a different
        // object.
        modelListener = this::modelChanged;
        registerFlux(flux);
    }
    
    public void setFlux(FluxObservable flux) {
        registerFlux(flux);
    }

    @Override
    public void decorate(Object element, Decoration decoration) {
        // Each marker has its own corner: waiting at bottom-right, step type at top-left,
        // breakpoint at bottom-left and validation error at the right. Several markers can
        // therefore be shown together.
        if (element instanceof FluxStateObservable) {
            FluxStateObservable state = (FluxStateObservable) element;
            if (state.isWaiting()) {
                decoration.putImage(SWT.RIGHT | SWT.BOTTOM, CoderUIPlugin.getImage(Images.WAITING_FLUX_STATE));
            }
            FluxStateAction action = state.getAction();
            // The cast requires every state action to be an AbstractContextEditingStepObservable;
            // any other action type throws ClassCastException here.
            String type = ((AbstractContextEditingStepObservable) action).getType();
            decoration.putImage(SWT.LEFT | SWT.TOP, GloopUIPlugin.getStepTypeImage(type));

            // Breakpoints are keyed by flux name plus state name, so this reads the flux currently
            // registered through registerFlux.
            if (breakpointService.hasBreakpoint(flux.getName(), state.getName())) {
                decoration.putImage(SWT.LEFT | SWT.BOTTOM, CoderUIPlugin.getImage(Images.BREAKPOINT_SMALL));
            }

            // validatorAdapter may be null, in which case error markers are never drawn.
            if (validatorAdapter != null && !validatorAdapter.getErrors(state).isEmpty()) {
                decoration.putImage(SWT.RIGHT, CoderUIPlugin.getImage(Images.ERROR));
            }
        }
    }

    @Override
    public String getText(Object element) {
        if (element instanceof FluxStateObservable) {
            return ((FluxStateObservable) element).getDisplayName();
            
        } else if (element instanceof FluxStateTransitionObservable) {
            return ((FluxStateTransitionObservable) element).getEvent();
        }
        return null;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof FluxStateTransitionObservable) {
            FluxStateTransitionObservable transition = (FluxStateTransitionObservable) element;
            
            // A validation error takes precedence, so a transition with both an error and a wait
            // shows only the error icon.
            if (validatorAdapter != null && !validatorAdapter.getErrors(transition).isEmpty()) {
                return CoderUIPlugin.getImage(Images.ERROR);
                
            } else if (StringUtils.isNotBlank(transition.getWait())) {
                if (transition.getWait().startsWith("duration")) {
                    return CoderUIPlugin.getImage(Images.DURATION);
                
                } else if (transition.getWait().startsWith("date")) {
                    return CoderUIPlugin.getImage(Images.DATE);
                }
            }
        } else if (element instanceof FluxStateObservable) {
            FluxStateObservable fluxState = (FluxStateObservable) element;
            // A blank icon name means no custom image; a non-blank name is resolved through the
            // plugin's flux state image lookup.
            if (StringUtils.isNotBlank(fluxState.getIconName())) {
                String iconName = fluxState.getIconName();
                return FluxUIPlugin.getInstance().getFluxStateImage(iconName);
            }
        }
        return null;
    }
    
    /**
     * Accepts null to detach from any flux. The old listener is removed before the field is
     * overwritten, so an earlier flux cannot keep firing into this provider.
     */
    private void registerFlux(FluxObservable flux) {
        if (this.flux != null) {
            this.flux.removePropertyChangeListener("changed", modelListener);
        }
        
        this.flux = flux;
        if (this.flux != null) {
            this.flux.addModelPropertyChangeListener("changed", modelListener);
        }
    }

    private void modelChanged(ModelPropertyChangeEvent e) {
        if (PROPERTIES.contains(e.getSourcePropertyName())) {
            // A start state change affects two states: the one that lost the start role and the
            // one that gained it. The event values are state names, and each one is resolved to a
            // state with FluxUtil.findState. Null or unresolved names are skipped, so the
            // refreshed array holds zero, one or two states.
            if ("startState".equals(e.getSourcePropertyName())) {
                List<FluxStateObservable> states = new ArrayList<>();
                
                if (e.getOldValue() != null) {
                    FluxUtil.findState(flux, (String) e.getOldValue())
                        .ifPresent(found -> states.add(found));
                }
                
                if (e.getNewValue() != null) {
                    FluxUtil.findState(flux, (String) e.getNewValue())
                        .ifPresent(found -> states.add(found));
                }
                
                fireLabelProviderChanged(new LabelProviderChangedEvent(this, states.toArray()));
                
            } else {
                // For every other listed property only the event source needs repainting.
                fireLabelProviderChanged(new LabelProviderChangedEvent(this, e.getSource()));
            }
        }
    }
}
