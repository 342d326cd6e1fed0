package kd.scm.common.helper.multisystemjoint.param.api;

import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;

/**
 * <p> Description: pushes assembled args to the downstream systems</P>
 */
public interface IMultiPushDataHandler {

    /**
     * Refuses args that may not be pushed (again).
     */
    void callIdempotentCheck(ScMultiParamArgs scMultiParamArgs);

    /**
     * Pushes the args and records the outcome in the result.
     */
    void executePush(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs);
}
