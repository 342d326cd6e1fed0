/*
 * Drives the engine's steps by hand against a DownstreamSystems server. It runs two-id batches
 * through a fresh destructive service until both a successful and a failed push have been seen,
 * then runs one batch through the mock service and one empty batch. Every batch goes through
 * round, which loads, assembles, checks, seeds receipts, pushes and calls the plugin back, in that
 * order. A new service is made for each batch because a service keeps every object added to it.
 */
package example;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import downstream.DownstreamSystems;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScMultiExecuteSchemeEntryInfo;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointError;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiParamDefineService;
import kd.scm.common.helper.multisystemjoint.param.api.IMultiPushDataHandler;
import kd.scm.common.unit.multisystemjoint.MultiDestructiveCustomPluginParamService;
import kd.scm.common.unit.multisystemjoint.MultiMokeDataCustomPluginParamService;

/**
 * <p> Description: does the host engine's part: runs the scheme through both services against
 * the downstream systems' stand-in</P>
 */
public final class MultiSystemJointExample {

    /**
     * The assembly step, which the services offer outside their interface.
     */
    private interface Assembly {
        /**
         * Matches assembleMultiParamArgs on both service classes, so round can take either one as
         * a method reference.
         */
        ScMultiParamArgs assemble(List<DynamicObject> dynamicObjects) throws MultiSystemJointError;
    }

    public static void main(String[] args) throws Exception {
        try (DownstreamSystems downstream = new DownstreamSystems()) {
            ScMultiExecuteSchemeEntryInfo entry = new ScMultiExecuteSchemeEntryInfo();
            entry.setPluginClass(ExampleLinkPlugin.class.getName());
            entry.setNeedLoadRefEntity(true);
            Set<Boolean> outcomes = new HashSet<>();
            // Ids step by 10 and stop at 490, or earlier once both outcomes are in the set; the
            // first batch holds ids 11 and 12.
            for (long id = 10; id < 500 && outcomes.size() < 2; id += 10) {
                MultiDestructiveCustomPluginParamService service = new MultiDestructiveCustomPluginParamService("pur_order", entry);
                outcomes.add(round(service, service::assembleMultiParamArgs, downstream.url(), id + 1, id + 2));
            }
            MultiMokeDataCustomPluginParamService mock = new MultiMokeDataCustomPluginParamService("pur_order", entry);
            // The mock service's handler fails every push, so this batch reports failure and sends
            // nothing.
            round(mock, mock::assembleMultiParamArgs, downstream.url(), 901L, 902L);
            MultiDestructiveCustomPluginParamService empty = new MultiDestructiveCustomPluginParamService("pur_order", entry);
            // No ids load no objects, so assembling returns null and the batch prints nothing to
            // push.
            round(empty, empty::assembleMultiParamArgs, downstream.url());
            System.out.println("downstream systems received " + downstream.received().size() + " documents");
        }
    }

    /**
     * Runs one batch as the engine does and tells whether its push succeeded.
     */
    private static boolean round(IMultiParamDefineService service, Assembly assembly, String url, Long... ids) throws MultiSystemJointError {
        ((ExampleLinkPlugin) service.getCustomParamPlugin()).setDownstreamUrl(url);
        // The plugin needs its url before assembly. Objects are queried through the plugin, kept
        // by the service, and then read back from it for assembly.
        service.addAllDynamicObject(service.queryDynamicObject(ids));
        // Assembling also sets the handler that getMultiPushDataHandler returns, so the handler is
        // read only after this call.
        ScMultiParamArgs args = assembly.assemble(service.getDynamicObject());
        // The plugin's check comes first, so refused args never reach the handler.
        if (args == null || !service.callIdempotentCheck(args)) {
            System.out.println("batch of " + ids.length + " ids: nothing to push");
            return false;
        }
        IMultiPushDataHandler handler = service.getMultiPushDataHandler();
        // The handler's own check throws MultiSystemJointException on args already pushed, rather
        // than returning false.
        handler.callIdempotentCheck(args);
        MultiDataHandleResult result = new MultiDataHandleResult();
        // Receipts are seeded per channel, in param order, before the push, so a channel the push
        // never reaches still shows "pending".
        for (MultiCustomParam customParam : args.getCustomParams()) {
            service.initializeOperationResult(customParam.getChannelInfo(), result, customParam);
        }
        try {
            handler.executePush(result, args);
        } catch (Error e) {
            result.setSuccess(false);
            result.setMessage(e.getClass().getName() + ":" + e.getMessage());
        }
        service.callBack(result);
        System.out.println(handler.getClass().getSimpleName() + ": " + (result.isSuccess() ? "success" : "failure")
                + ", message " + result.getMessage() + ", receipts " + result.getReceipts());
        return result.isSuccess();
    }
}
