/*
 * Lets the engine drive a batch: load objects by id, add them, assemble args, check them, seed
 * receipts, push through the handler, and pass the result back to the plugin.
 */
package kd.scm.common.helper.multisystemjoint.param.api;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.entity.ScMultiExecuteSchemeEntryInfo;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractCustomParamPlugin;

/**
 * <p> Description: a param define service that the multi-system joint engine runs a scheme entry through</P>
 */
public interface IMultiParamDefineService {

    /**
     * @return the push handler of the assembled batch, null before one is assembled
     */
    IMultiPushDataHandler getMultiPushDataHandler();

    /**
     * The test expects this to return the same handler as getMultiPushDataHandler.
     */
    IMultiPushDataHandler getMultiPushHandler();

    IMultiParamDefineService getInstance();

    ScMultiExecuteSchemeEntryInfo getExecuteServiceConfig();

    /**
     * Adds business objects to the batch.
     */
    void addAllDynamicObject(List<DynamicObject> dynamicObjects);

    /**
     * Returns the objects added so far, in the order they were added, duplicates included.
     */
    List<DynamicObject> getDynamicObject();

    /**
     * Loads business objects by their ids.
     */
    List<DynamicObject> queryDynamicObject(Long[] ids);

    AbstractCustomParamPlugin getCustomParamPlugin();

    /**
     * Comes from the scheme entry and decides whether referenced objects are loaded before
     * assembly.
     */
    Boolean needLoadRefEntity();

    /**
     * The entity number the service was created with, such as "pur_order".
     */
    String getExecuteEntityNumber();

    void callBack(MultiDataHandleResult callResult);

    /**
     * True when the args may be pushed; the test expects this to be the plugin's answer.
     */
    Boolean callIdempotentCheck(ScMultiParamArgs scMultiParamArgs);

    /**
     * Lets the plugin seed the result for one channel before the push.
     */
    void initializeOperationResult(ScDataMultiJointChannelInfo scDataMultiJointChannelInfo, MultiDataHandleResult multiDataHandleResult, MultiCustomParam multiCustomParam);

    ScMultiParamArgs fireAssembleJointParam(List<DynamicObject> dynamicObjects);

    Boolean fireCallIdempotentCheck(ScMultiParamArgs scMultiParamArgs);

    void fireCallBack(MultiDataHandleResult scMultiPushResult);
}
