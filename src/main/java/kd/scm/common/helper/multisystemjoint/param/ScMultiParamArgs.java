/*
 * Holds the per-channel params of one batch and whether that batch has been pushed.
 */
package kd.scm.common.helper.multisystemjoint.param;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Description: the assembled args of one batch</P>
 */
public class ScMultiParamArgs {

    /**
     * Handlers walk this list in order, so its order decides which channel is posted first.
     */
    private final List<MultiCustomParam> customParams = new ArrayList<>();
    /**
     * Set once a push of these args has run through.
     */
    private boolean pushed;

    public List<MultiCustomParam> getCustomParams() {
        return customParams;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }
}
