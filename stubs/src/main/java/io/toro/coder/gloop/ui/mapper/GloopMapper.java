/* Plain stand-in for the maker's Gloop mapper view: holds the settings a mapper configurer gives it. */
package io.toro.coder.gloop.ui.mapper;

public class GloopMapper {

    private boolean allowDeclaredProperties = true;
    private GloopContextFactory contextFactory;

    /** Whether properties can be declared in the mapper's models. */
    public boolean isAllowDeclaredProperties() {
        return allowDeclaredProperties;
    }

    public void setAllowDeclaredProperties(boolean allowDeclaredProperties) {
        this.allowDeclaredProperties = allowDeclaredProperties;
    }

    /** Makes the models the mapper shows for its target. */
    public GloopContextFactory getContextFactory() {
        return contextFactory;
    }

    public void setContextFactory(GloopContextFactory contextFactory) {
        this.contextFactory = contextFactory;
    }
}
