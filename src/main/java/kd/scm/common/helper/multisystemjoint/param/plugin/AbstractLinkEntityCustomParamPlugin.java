package kd.scm.common.helper.multisystemjoint.param.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p> Description: a plugin whose batch is assembled from the objects that the business objects refer to</P>
 */
public abstract class AbstractLinkEntityCustomParamPlugin extends AbstractCustomParamPlugin {

    /**
     * Loads the objects that the business objects refer to.
     *
     * @return the objects to assemble
     */
    public abstract List<DynamicObject> getCallRefDynamicObjects(List<DynamicObject> dynamicObjects);
}
