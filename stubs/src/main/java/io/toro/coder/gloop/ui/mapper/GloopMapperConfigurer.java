/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: lets an editor configure the mappers of its steps. */
package io.toro.coder.gloop.ui.mapper;

public interface GloopMapperConfigurer {

    /** Configures the mapper of a map-like target (a map step, a state action ...). */
    void configureSimpleMapper(GloopMapper mapper, Object target);

    /** Configures the input and output mappers of an invoke target. */
    void configureInvokeMapper(GloopMapper inputMapper, GloopMapper outputMapper, Object target);
}
