/*
 * Checked exception for a scheme or batch that cannot run, such as a plugin class that fails to
 * load.
 */
package kd.scm.common.helper.multisystemjoint.exception;

/**
 * <p> Description: a scheme or batch that the engine cannot run</P>
 */
public class MultiSystemJointError extends Exception {

    private static final long serialVersionUID = 1L;

    public MultiSystemJointError(String message, Throwable cause) {
        super(message, cause);
    }
}
