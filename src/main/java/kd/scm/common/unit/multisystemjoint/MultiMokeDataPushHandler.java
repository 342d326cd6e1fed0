/*
 * A push handler whose execution always fails: doExecute throws a RuntimeException with no message
 * on every call, before any push is attempted. The MultiCosmicPushHandler and
 * MultiIscCosmicPushHandler it builds in its constructor are held in fields, but doExecute does
 * not call them.
 */
package kd.scm.common.unit.multisystemjoint;

import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiPushDataHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.AbstractMultiPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiCosmicPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiIscCosmicPushHandler;

/**
 * <p> Description: 模拟异构系统推送异常</P>
 */
public final class MultiMokeDataPushHandler extends AbstractMultiPushHandler implements IMultiPushDataHandler {

    private final MultiCosmicPushHandler delegateHandler;
    private final MultiIscCosmicPushHandler delegateIscHandler;

    public MultiMokeDataPushHandler() {
        this.delegateHandler = new MultiCosmicPushHandler();
        this.delegateIscHandler = new MultiIscCosmicPushHandler();
    }

    /**
     * 调用幂等性校验
     *
     * @param scMultiParamArgs
     */
    @Override
    public void callIdempotentCheck(ScMultiParamArgs scMultiParamArgs) {
        // Behaves exactly as the base class check.
        super.callIdempotentCheck(scMultiParamArgs);
    }

    @Override
    protected void doExecute(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs) {
        // Thrown with a null message on every call, so error text built from getMessage shows
        // null.
        throw new RuntimeException();
    }
}
