/* Stand-in for the maker's Gloop engine: the input and output of a service. */
package io.toro.gloop.service;

import io.toro.gloop.object.property.GloopModel;

/** What an invoke step needs of the service it calls: its input and output models. */
public class GloopService {

    private GloopModel input = new GloopModel("input");
    private GloopModel output = new GloopModel("output");

    public GloopService() {
    }

    public GloopService(GloopModel input, GloopModel output) {
        this.input = input;
        this.output = output;
    }

    public GloopModel getInput() {
        return input;
    }

    public void setInput(GloopModel input) {
        this.input = input;
    }

    public GloopModel getOutput() {
        return output;
    }

    public void setOutput(GloopModel output) {
        this.output = output;
    }
}
