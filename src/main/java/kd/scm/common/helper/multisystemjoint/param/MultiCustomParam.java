/*
 * Pairs one channel with the data that is sent to it.
 */
package kd.scm.common.helper.multisystemjoint.param;

import java.util.Map;

import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;

/**
 * <p> Description: what goes to one channel</P>
 */
public class MultiCustomParam {

    private ScDataMultiJointChannelInfo channelInfo;
    /**
     * Serialised to JSON as the POST body. The example plugin gives every param of a batch the
     * same map.
     */
    private Map<String, Object> data;

    public ScDataMultiJointChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ScDataMultiJointChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
