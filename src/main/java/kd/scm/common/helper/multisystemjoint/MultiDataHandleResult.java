/*
 * Collects the outcome of pushing one batch: a success flag, a failure message and one receipt per
 * channel number.
 */
package kd.scm.common.helper.multisystemjoint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p> Description: outcome of one push run: successful until a failure is recorded</P>
 */
public class MultiDataHandleResult {

    /**
     * Starts true, so a push that records no failure counts as a success.
     */
    private boolean success = true;
    /**
     * Null until a failure is recorded. A failure message is the exception class name, a colon and
     * the exception message.
     */
    private String message;
    /**
     * Channel number to the downstream system's answer.
     */
    private final Map<String, String> receipts = new LinkedHashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getReceipts() {
        return receipts;
    }
}
