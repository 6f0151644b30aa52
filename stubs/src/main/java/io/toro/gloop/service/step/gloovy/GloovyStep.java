/* Stand-in for the maker's Gloop engine: a step running a Gloovy (Groovy) script. */
package io.toro.gloop.service.step.gloovy;

import io.toro.gloop.service.step.contextediting.AbstractContextEditingStep;

public class GloovyStep extends AbstractContextEditingStep {

    private String gloovyScript;

    public GloovyStep() {
        super("gloovy");
    }

    public GloovyStep(String gloovyScript) {
        this();
        this.gloovyScript = gloovyScript;
    }

    public String getGloovyScript() {
        return gloovyScript;
    }

    public void setGloovyScript(String gloovyScript) {
        this.gloovyScript = gloovyScript;
    }
}
