/*
 * Prepares the Gloop mappers used in the flux editor so they all share one context factory bound
 * to the flux and cannot declare new properties. setFlux rebinds that shared factory instead of
 * replacing it. Simple and invoke mappers get identical settings.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.gloop.ui.mapper.GloopMapper;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.gloop.resolver.GloopResolver;

public class FluxMapperConfigurer implements GloopMapperConfigurer {

    private FluxGloopContextFactory contextFactory;
    
    public FluxMapperConfigurer(GloopResolver gloopResolver, FluxObservable flux) {
        contextFactory = new FluxGloopContextFactory(gloopResolver, flux);
        // Switched on once here, so every mapper given this factory uses set step context.
        contextFactory.setUseSetStepContext(true);
    }
            
    public void setFlux(FluxObservable flux) {
        contextFactory.setFlux(flux);
    }
    
    @Override
    public void configureSimpleMapper(GloopMapper mapper, Object target) {
        mapper.setAllowDeclaredProperties(false);
        mapper.setContextFactory(contextFactory);
    }
    
    /**
     * The input and output sides of an invoke get the same restrictions and the same shared
     * factory.
     */
    @Override
    public void configureInvokeMapper(GloopMapper inputMapper, GloopMapper outputMapper, Object target) { 
        inputMapper.setAllowDeclaredProperties(false);
        inputMapper.setContextFactory(contextFactory);
        
        outputMapper.setAllowDeclaredProperties(false);
        outputMapper.setContextFactory(contextFactory);
    }
}
