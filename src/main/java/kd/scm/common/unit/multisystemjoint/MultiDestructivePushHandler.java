/*
 * A push handler for failure testing: each execution draws a random number from 0 to 255, and most
 * values make it throw instead of pushing. The lowest range throws an Error. Two higher ranges
 * throw MultiSystemJointException wrapping an UnknownHostException or a NoRouteToHostException.
 * Only the remaining values pass the arguments on, first to a MultiCosmicPushHandler and then to a
 * MultiIscCosmicPushHandler, both built once in the constructor.
 */
package kd.scm.common.unit.multisystemjoint;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointException;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiPushDataHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.AbstractMultiPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiCosmicPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiIscCosmicPushHandler;

/**
 * <p> Description: 模拟异构系统推送异常</P>
 */
public final class MultiDestructivePushHandler extends AbstractMultiPushHandler implements IMultiPushDataHandler {

    private SecureRandom rand;
    private final MultiCosmicPushHandler delegateHandler;
    private final MultiIscCosmicPushHandler delegateIscHandler;

    public MultiDestructivePushHandler() {
        try {
            // If SHA1PRNG is unavailable, the exception is only logged at warn level and
            // construction continues.
            this.rand = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            if (log.isWarnEnabled()) {
                log.warn(e);
            }
        }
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
        // Adds nothing to the base class check.
        super.callIdempotentCheck(scMultiParamArgs);
    }

    @Override
    protected void doExecute(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs) {
        // The 256 values split like this: 0 to 59 (60 values) throw Error, 124 to 163 (40) throw
        // unknown host, 165 to 254 (90) throw no route, and 60 to 123, 164 and 255 (66 values)
        // push normally, about a quarter of calls.
        int randomInt = rand.nextInt(256);
        if (randomInt < 60) {
            // An Error is not an Exception, so handlers that catch Exception or RuntimeException
            // do not stop it.
            throw new Error("破坏性测试请求异构系统发生了不可挽回的");
        } else if (randomInt >= 124 && randomInt < 164) {
            UnknownHostException cause = new UnknownHostException("破坏性测试请求异构系统发生了不可挽回的");
            // The message is copied from the cause, which is kept for callers that inspect the
            // root cause.
            throw new MultiSystemJointException(cause.getMessage(), cause);
        } else if (randomInt >= 165 && randomInt < 255) {
            NoRouteToHostException cause = new NoRouteToHostException("破坏性测试请求异构系统发生了不可挽回的");
            throw new MultiSystemJointException(cause.getMessage(), cause);
        }else {
            // Both delegates get the same result object and arguments, in this order. If the first
            // one throws, the second is not called.
            delegateHandler.executePush(callResult, scMultiParamArgs);
            delegateIscHandler.executePush(callResult, scMultiParamArgs);
        }
    }
}
