/*
 * Holds one execution scheme entry: the plugin class a service instantiates, and whether
 * referenced objects are loaded.
 */
package kd.scm.common.helper.multisystemjoint.entity;

/**
 * <p> Description: one entry of an execution scheme</P>
 */
public class ScMultiExecuteSchemeEntryInfo {

    /**
     * Class name of the scheme's AbstractCustomParamPlugin.
     */
    private String pluginClass;
    /**
     * When false the supplier step is skipped, so the test's batch for id 3 assembles to {"PO-3":
     * null}.
     */
    private boolean needLoadRefEntity;

    public String getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    public boolean isNeedLoadRefEntity() {
        return needLoadRefEntity;
    }

    public void setNeedLoadRefEntity(boolean needLoadRefEntity) {
        this.needLoadRefEntity = needLoadRefEntity;
    }
}
