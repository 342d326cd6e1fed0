/*
 * Reuses the base handler's posting for params of type "integration" instead of "direct".
 */
package kd.scm.common.helper.multisystemjoint.param.engine;

/**
 * <p> Description: posts the params of the integration channels</P>
 */
public class MultiIscCosmicPushHandler extends MultiCosmicPushHandler {

    @Override
    protected String getChannelType() {
        return "integration";
    }
}
