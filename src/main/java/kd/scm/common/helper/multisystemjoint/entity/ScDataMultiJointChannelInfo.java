/*
 * Describes one downstream channel: its number, its type and the url its data is posted to.
 */
package kd.scm.common.helper.multisystemjoint.entity;

/**
 * <p> Description: one downstream channel</P>
 */
public class ScDataMultiJointChannelInfo {

    /**
     * Key of this channel's receipt in MultiDataHandleResult, such as "erp" or "isc".
     */
    private String number;
    /**
     * "direct" or "integration".
     */
    private String channelType;
    /**
     * Full target of the POST; the example plugin already appends the channel type to it.
     */
    private String url;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
