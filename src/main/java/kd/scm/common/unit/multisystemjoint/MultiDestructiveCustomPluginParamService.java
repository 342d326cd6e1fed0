/*
 * Wraps a MultiCustomPluginParamService built from the entity number and scheme entry, and
 * forwards configuration, entity-list and plugin lookups to it. It keeps the push handler itself.
 * The key step is assembleMultiParamArgs: it asks the custom plugin to build the call arguments,
 * from reference entities when the delegate says so. On a non-null result it installs a
 * MultiDestructivePushHandler as the handler. Both handler getters read that field, so they return
 * null until one assembly has produced arguments. Idempotent checks, callbacks and result
 * initialization all go to the same plugin that the delegate supplies.
 */
package kd.scm.common.unit.multisystemjoint;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.entity.ScMultiExecuteSchemeEntryInfo;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointError;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiParamDefineService;
import kd.scm.common.helper.multisystemjoint.param.engine.AbstractMultiPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiCustomPluginParamService;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractCustomParamPlugin;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractLinkEntityCustomParamPlugin;

/**
 * <p>
 * Description:
 * 用于对基础数据推送流程实现扩展接口
 * 实现支持（单据+基础数据）两类数据"异构系统集成执行引擎"的：
 * (1)实现支持N系统同步/异步执行引擎;
 * (2)实现支持N系统前幂等检测;
 * (3)实现支持N系统后回执出来;
 */
public final class MultiDestructiveCustomPluginParamService implements IMultiParamDefineService {

    /**
     * Holds the entity number, scheme configuration, collected entities and plugin. All other
     * calls reach it, either directly or through getCustomParamPlugin.
     */
    private final MultiCustomPluginParamService delegateParamService;
    /**
     * The logger is registered under the delegate class's name, so entries written here appear
     * under that category.
     */
    private static final Log log = LogFactory.getLog(MultiCustomPluginParamService.class);
    /**
     * 执行异构系统调用句柄
     */
    private AbstractMultiPushHandler multiPushHandler;

    /**
     * 构造器
     *
     * @param executeEntityNumber 当前执行单据体
     * @param schemeEntryInfo     参数方案详细配置
     * @throws MultiSystemJointError
     */
    public MultiDestructiveCustomPluginParamService(String executeEntityNumber, ScMultiExecuteSchemeEntryInfo schemeEntryInfo) throws MultiSystemJointError {
        // Any MultiSystemJointError raised while building the delegate propagates out of this
        // constructor, so no instance is created.
        this.delegateParamService = new MultiCustomPluginParamService(executeEntityNumber, schemeEntryInfo);
    }

    /**
     * 取得多系统异构集成推送执行引擎词句柄
     *
     * @return 多系统异构集成推送执行引擎
     */
    @Override
    public AbstractMultiPushHandler getMultiPushDataHandler() {
        // Reads the same field as getMultiPushHandler, which assembleMultiParamArgs sets.
        return this.multiPushHandler;
    }

    /**
     * 返回当前类引用
     *
     * @return
     */
    @Override
    public IMultiParamDefineService getInstance() {
        return this;
    }

    /**
     * 取得多系统执行方案分录实例
     *
     * @return
     */
    @Override
    public ScMultiExecuteSchemeEntryInfo getExecuteServiceConfig() {
        return this.delegateParamService.getExecuteServiceConfig();
    }


    /**
     * 添加执行业务实体
     *
     * @param dynamicObjects
     */
    @Override
    public void addAllDynamicObject(List<DynamicObject> dynamicObjects) {
        // A null list is skipped rather than passed on, so the delegate's stored entities stay as
        // they were.
        if (dynamicObjects != null) {
            this.delegateParamService.addAllDynamicObject(dynamicObjects);
        }
    }

    /**
     * 取得执行业务实体列表
     *
     * @return
     */
    @Override
    public List<DynamicObject> getDynamicObject() {
        return this.delegateParamService.getDynamicObject();
    }

    @Override
    public List<DynamicObject> queryDynamicObject(Long[] ids) {
        // Loading by id goes through the plugin, not the delegate's stored list.
        return getCustomParamPlugin().getDynamicObjects(ids);
    }

    @Override
    public AbstractCustomParamPlugin getCustomParamPlugin() {
        return this.delegateParamService.getCustomParamPlugin();
    }

    @Override
    public Boolean needLoadRefEntity() {
        return this.delegateParamService.needLoadRefEntity();
    }

    @Override
    public String getExecuteEntityNumber() {
        return this.delegateParamService.getExecuteEntityNumber();
    }

    @Override
    public AbstractMultiPushHandler getMultiPushHandler() {
        return this.multiPushHandler;
    }

    /**
     * 组装单据异构系统参数
     *
     * @param dynamicObjects
     * @return 返回异构系统参数，如果组装不成功，则不会调用下行系统
     */
    public ScMultiParamArgs assembleMultiParamArgs(List<DynamicObject> dynamicObjects) throws MultiSystemJointError {
        // Stays null if the plugin returns nothing, and null is then what the caller receives.
        ScMultiParamArgs scMultiParamArgs = null;
        /***
         * 1.组装异构API下行参数
         *
         */
        try {
            // When reference entities are needed, the plugin must be an
            // AbstractLinkEntityCustomParamPlugin. It maps the given objects to their referenced
            // ones, and those are what get assembled. A plugin of any other type throws
            // ClassCastException here, and the catch below wraps it.
            if (needLoadRefEntity()) {
                scMultiParamArgs = fireAssembleJointParam(((AbstractLinkEntityCustomParamPlugin) getCustomParamPlugin()).getCallRefDynamicObjects(dynamicObjects));
            } else {
                scMultiParamArgs = fireAssembleJointParam(dynamicObjects);
            }
        } catch (RuntimeException e) {
            // Keeps the exception class in the text. For example, an IllegalArgumentException with
            // message bad id becomes java.lang.IllegalArgumentException:bad id, with the original
            // kept as the cause.
            String errorMessage = e.getClass().getName() + ":" + e.getMessage();
            throw new MultiSystemJointError(errorMessage, e);
        }

        /***
         *
         * 2.初始异构系统集成执行引擎句柄
         */
        try {
            // With null arguments the handler field is left as it was, which is null on a fresh
            // instance.
            if (scMultiParamArgs != null) {
                /**
                 * 实例化多系统集成执行引擎句柄
                 */
                this.multiPushHandler = new MultiDestructivePushHandler();
            }
        } catch (RuntimeException e) {
            // Failures while creating the handler are wrapped in the same way as assembly
            // failures.
            String errorMessage = e.getClass().getName() + ":" + e.getMessage();
            throw new MultiSystemJointError(errorMessage, e);
        }

        // The arguments are serialized to JSON only when info logging is on; a null result is
        // logged too.
        if (log.isInfoEnabled()) {
            log.info("ScpOrderConfirmForEasPlugin#multiCosmicIscParamArgs:{}", SerializationUtils.toJsonString(scMultiParamArgs));
        }
        return scMultiParamArgs;
    }

    /**
     * 调用回执处理
     *
     * @param callResult
     */
    @Override
    public void callBack(MultiDataHandleResult callResult) {
        // The plugin handles the call result, by way of fireCallBack.
        fireCallBack(callResult);
    }

    /**
     * 调用幂等性校验
     *
     * @param scMultiParamArgs
     * @return
     */
    @Override
    public Boolean callIdempotentCheck(ScMultiParamArgs scMultiParamArgs) {
        // The answer comes from the plugin, by way of fireCallIdempotentCheck.
        return fireCallIdempotentCheck(scMultiParamArgs);
    }

    @Override
    public void initializeOperationResult(ScDataMultiJointChannelInfo scDataMultiJointChannelInfo, MultiDataHandleResult multiDataHandleResult, MultiCustomParam multiCustomParam) {
        // The plugin does all the work of initializing the result for this channel and custom
        // parameters.
        getCustomParamPlugin().initializeOperationResult(scDataMultiJointChannelInfo, multiDataHandleResult, multiCustomParam);
    }

    @Override
    public ScMultiParamArgs fireAssembleJointParam(List<DynamicObject> dynamicObjects) {
        // The plugin alone builds the arguments. A null here stops assembleMultiParamArgs from
        // creating a handler.
        return getCustomParamPlugin().assembleCallJointParam(dynamicObjects);
    }

    @Override
    public Boolean fireCallIdempotentCheck(ScMultiParamArgs scMultiParamArgs) {
        return getCustomParamPlugin().callIdempotentCheck(scMultiParamArgs);
    }

    @Override
    public void fireCallBack(MultiDataHandleResult scMultiPushResult) {
        getCustomParamPlugin().callBack(scMultiPushResult);
    }

}
