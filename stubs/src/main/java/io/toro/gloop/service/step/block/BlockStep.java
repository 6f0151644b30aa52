/* Stand-in for the maker's Gloop engine: a step grouping other steps. */
package io.toro.gloop.service.step.block;

import java.util.ArrayList;
import java.util.List;

import io.toro.gloop.service.step.Step;

public class BlockStep extends Step {

    private List<Step> children = new ArrayList<>();

    public BlockStep() {
        super("block");
    }

    public List<Step> getChildren() {
        return children;
    }

    public void setChildren(List<Step> children) {
        this.children = children;
    }
}
