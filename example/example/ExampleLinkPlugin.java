/*
 * Supplies the example scheme's business logic to the engine. It builds purchase-order objects
 * from ids, attaches a supplier to each, and turns a batch into two channel params that carry the
 * same billno-to-supplier map. The steps are meant to run in order: load, then
 * getCallRefDynamicObjects, then assembleCallJointParam, because assembly reads the "billno" and
 * "supplier" fields the earlier steps set. setDownstreamUrl must be called before assembling,
 * since each channel url is built from it.
 */
package example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractLinkEntityCustomParamPlugin;

/**
 * <p> Description: the example scheme's plugin: purchase orders linked to their supplier, sent
 * to the direct channel "erp" and the integration channel "isc"</P>
 */
public class ExampleLinkPlugin extends AbstractLinkEntityCustomParamPlugin {

    private String downstreamUrl;

    /**
     * @param downstreamUrl base url of the downstream systems
     */
    public void setDownstreamUrl(String downstreamUrl) {
        this.downstreamUrl = downstreamUrl;
    }

    @Override
    public List<DynamicObject> getDynamicObjects(Long[] ids) {
        List<DynamicObject> orders = new ArrayList<>();
        for (Long id : ids) {
            // Objects are built in memory and never looked up, so any id yields an order; id 7
            // becomes billno "PO-7".
            DynamicObject order = new DynamicObject();
            order.set("id", id);
            order.set("billno", "PO-" + id);
            orders.add(order);
        }
        return orders;
    }

    @Override
    public List<DynamicObject> getCallRefDynamicObjects(List<DynamicObject> dynamicObjects) {
        for (DynamicObject order : dynamicObjects) {
            // Sets the field on the given objects and returns the same list. The supplier is the
            // id modulo 3, so id 10 gives "SUP-1" and id 11 gives "SUP-2".
            order.set("supplier", "SUP-" + (Long) order.get("id") % 3);
        }
        return dynamicObjects;
    }

    @Override
    public ScMultiParamArgs assembleCallJointParam(List<DynamicObject> dynamicObjects) {
        // The engine reads a null result as nothing to push.
        if (dynamicObjects.isEmpty()) {
            return null;
        }
        // Insertion order keeps the JSON keys in batch order; a repeated billno keeps only its
        // last supplier.
        Map<String, Object> data = new LinkedHashMap<>();
        for (DynamicObject order : dynamicObjects) {
            data.put((String) order.get("billno"), order.get("supplier"));
        }
        ScMultiParamArgs args = new ScMultiParamArgs();
        for (String channelType : new String[]{"direct", "integration"}) {
            MultiCustomParam param = new MultiCustomParam();
            param.setChannelInfo(new ScDataMultiJointChannelInfo());
            param.getChannelInfo().setNumber(channelType.equals("direct") ? "erp" : "isc");
            param.getChannelInfo().setChannelType(channelType);
            param.getChannelInfo().setUrl(downstreamUrl + channelType);
            // Both params share this one map, so both channels receive the same JSON.
            param.setData(data);
            args.getCustomParams().add(param);
        }
        return args;
    }

    @Override
    public Boolean callIdempotentCheck(ScMultiParamArgs scMultiParamArgs) {
        // Args may be pushed only while they are not yet marked pushed.
        return !scMultiParamArgs.isPushed();
    }

    @Override
    public void callBack(MultiDataHandleResult callResult) {
        System.out.println("  plugin callback: " + (callResult.isSuccess() ? "success" : "failure"));
    }

    @Override
    public void initializeOperationResult(ScDataMultiJointChannelInfo scDataMultiJointChannelInfo, MultiDataHandleResult multiDataHandleResult, MultiCustomParam multiCustomParam) {
        // Each channel's receipt starts as "pending" and stays that way unless a push overwrites
        // it.
        multiDataHandleResult.getReceipts().put(scDataMultiJointChannelInfo.getNumber(), "pending");
    }
}
