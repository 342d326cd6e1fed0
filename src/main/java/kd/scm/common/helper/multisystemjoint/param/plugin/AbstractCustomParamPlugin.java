package kd.scm.common.helper.multisystemjoint.param.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;

/**
 * <p> Description: the plugin that a scheme entry names; it loads, assembles, checks and
 * takes the callback of its business objects</P>
 */
public abstract class AbstractCustomParamPlugin {

    /**
     * Loads business objects by their ids.
     */
    public abstract List<DynamicObject> getDynamicObjects(Long[] ids);

    /**
     * Assembles the downstream args of a batch.
     *
     * @return the args, or null when nothing is to be pushed
     */
    public abstract ScMultiParamArgs assembleCallJointParam(List<DynamicObject> dynamicObjects);

    /**
     * @return whether the args may be pushed
     */
    public abstract Boolean callIdempotentCheck(ScMultiParamArgs scMultiParamArgs);

    /**
     * Takes the push result.
     */
    public abstract void callBack(MultiDataHandleResult callResult);

    /**
     * Initialises the operation result for one channel.
     */
    public abstract void initializeOperationResult(ScDataMultiJointChannelInfo scDataMultiJointChannelInfo, MultiDataHandleResult multiDataHandleResult, MultiCustomParam multiCustomParam);
}
