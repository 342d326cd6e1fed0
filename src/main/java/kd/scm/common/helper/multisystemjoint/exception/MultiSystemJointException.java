/*
 * Unchecked exception for a failed push; AbstractMultiPushHandler turns it into a failed result.
 */
package kd.scm.common.helper.multisystemjoint.exception;

/**
 * <p> Description: a push to a downstream system that failed</P>
 */
public class MultiSystemJointException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MultiSystemJointException(String message, Throwable cause) {
        super(message, cause);
    }
}
