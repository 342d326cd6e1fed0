/*
 * Wraps a subclass's push so that a runtime failure becomes a failed result instead of an
 * exception. It marks the args pushed only on success, so the idempotence check can refuse a
 * repeat.
 */
package kd.scm.common.helper.multisystemjoint.param.engine;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointException;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiPushDataHandler;

/**
 * <p> Description: runs a push once and records its failure in the result</P>
 */
public abstract class AbstractMultiPushHandler implements IMultiPushDataHandler {

    /**
     * Shared by all subclasses, which log under this class's name.
     */
    protected static final Log log = LogFactory.getLog(AbstractMultiPushHandler.class);

    /**
     * Refuses args that have already been pushed.
     */
    @Override
    public void callIdempotentCheck(ScMultiParamArgs scMultiParamArgs) {
        if (scMultiParamArgs.isPushed()) {
            // Throws instead of returning false, so a caller must catch the exception to go on.
            throw new MultiSystemJointException("the args have already been pushed", null);
        }
    }

    /**
     * Runs doExecute and marks the args pushed when it returns. A RuntimeException is
     * recorded in the result as a failure; an Error passes through.
     */
    @Override
    public void executePush(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs) {
        try {
            doExecute(callResult, scMultiParamArgs);
            // Reached only when doExecute returns, so a failed push leaves the args open to
            // another try.
            scMultiParamArgs.setPushed(true);
        } catch (RuntimeException e) {
            if (log.isWarnEnabled()) {
                log.warn(e);
            }
            callResult.setSuccess(false);
            // A null exception message shows as "null", giving "java.lang.RuntimeException:null".
            callResult.setMessage(e.getClass().getName() + ":" + e.getMessage());
        }
    }

    /**
     * Pushes the args to the downstream systems.
     */
    protected abstract void doExecute(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs);
}
