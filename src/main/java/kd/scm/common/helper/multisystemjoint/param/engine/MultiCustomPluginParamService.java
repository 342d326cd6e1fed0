/*
 * Holds what a param service needs for one batch: the entity number, the scheme entry, a plugin
 * instance built from the entry's class name, and the business objects added so far. The plugin is
 * created once, in the constructor, so a bad class name fails before any batch work begins.
 * Objects accumulate across calls and are never cleared here, which is why the example makes one
 * service per batch.
 */
package kd.scm.common.helper.multisystemjoint.param.engine;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.helper.multisystemjoint.entity.ScMultiExecuteSchemeEntryInfo;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointError;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractCustomParamPlugin;

/**
 * <p> Description: keeps a scheme entry, the plugin it names and the business objects of a batch</P>
 */
public class MultiCustomPluginParamService {

    private final String executeEntityNumber;
    private final ScMultiExecuteSchemeEntryInfo schemeEntryInfo;
    private final AbstractCustomParamPlugin customParamPlugin;
    /**
     * Appended to by addAllDynamicObject in call order; duplicates are kept.
     */
    private final List<DynamicObject> dynamicObjects = new ArrayList<>();

    /**
     * Creates the scheme entry's plugin through its no-arg constructor.
     *
     * @param executeEntityNumber 当前执行单据体
     * @param schemeEntryInfo     参数方案详细配置
     * @throws MultiSystemJointError when the plugin class is missing or is not a plugin
     */
    public MultiCustomPluginParamService(String executeEntityNumber, ScMultiExecuteSchemeEntryInfo schemeEntryInfo) throws MultiSystemJointError {
        this.executeEntityNumber = executeEntityNumber;
        this.schemeEntryInfo = schemeEntryInfo;
        try {
            // A null class name gives NullPointerException, an unknown one ClassNotFoundException,
            // and a class that is not a plugin gives ClassCastException from asSubclass. Each is
            // wrapped with the cause's class name, a colon and its message.
            this.customParamPlugin = Class.forName(schemeEntryInfo.getPluginClass())
                    .asSubclass(AbstractCustomParamPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new MultiSystemJointError(e.getClass().getName() + ":" + e.getMessage(), e);
        }
    }

    public ScMultiExecuteSchemeEntryInfo getExecuteServiceConfig() {
        return schemeEntryInfo;
    }

    /**
     * Appends rather than replaces, so adding [a, b] and then [a] leaves [a, b, a].
     */
    public void addAllDynamicObject(List<DynamicObject> dynamicObjects) {
        this.dynamicObjects.addAll(dynamicObjects);
    }

    public List<DynamicObject> getDynamicObject() {
        return dynamicObjects;
    }

    public AbstractCustomParamPlugin getCustomParamPlugin() {
        return customParamPlugin;
    }

    /**
     * Reads the scheme entry on every call, so a later change to the entry changes the answer.
     */
    public Boolean needLoadRefEntity() {
        return schemeEntryInfo.isNeedLoadRefEntity();
    }

    public String getExecuteEntityNumber() {
        return executeEntityNumber;
    }
}
