/*
 * Tests the engine pieces against a DownstreamSystems server that each test instance starts in its
 * constructor and stops after its test. Services are built from scheme entries that name a test
 * plugin, and args are assembled through the example plugin. Handlers are driven either directly
 * through doExecute or through executePush, and the tests check results, receipts, the pushed flag
 * and what the server received. Failures while building or assembling are expected as
 * MultiSystemJointError, whose message is the cause's class name, a colon and the cause's message.
 */
package kd.scm.common.unit.multisystemjoint;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.sun.net.httpserver.HttpServer;

import downstream.DownstreamSystems;
import example.ExampleLinkPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.entity.ScMultiExecuteSchemeEntryInfo;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointError;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointException;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;
import kd.scm.common.helper.multisystemjoint.param.engine.AbstractMultiPushHandler;
import kd.scm.common.helper.multisystemjoint.param.engine.MultiCosmicPushHandler;
import kd.scm.common.helper.multisystemjoint.param.plugin.AbstractCustomParamPlugin;

public class MultiSystemJointTest {

    /**
     * Test helper: the example's plugin, keeping the result it is called back with.
     */
    public static class TestPlugin extends ExampleLinkPlugin {
        /**
         * Set by callBack so a test can check which result reached the plugin; null until then.
         */
        MultiDataHandleResult calledBack;

        @Override
        public void callBack(MultiDataHandleResult callResult) {
            calledBack = callResult;
        }
    }

    /**
     * Test helper: a plugin that cannot load references.
     */
    public static class Plain extends AbstractCustomParamPlugin {
        /**
         * Every method does nothing or returns null. Because it is not an
         * AbstractLinkEntityCustomParamPlugin, assembly that loads references fails on it with
         * ClassCastException.
         */
        public List<DynamicObject> getDynamicObjects(Long[] ids) { return null; }
        public ScMultiParamArgs assembleCallJointParam(List<DynamicObject> objects) { return null; }
        public Boolean callIdempotentCheck(ScMultiParamArgs args) { return null; }
        public void callBack(MultiDataHandleResult result) { }
        public void initializeOperationResult(ScDataMultiJointChannelInfo channel, MultiDataHandleResult result, MultiCustomParam param) { }
    }

    /**
     * JUnit builds a new instance for each test, so every test gets its own server and its own
     * received list.
     */
    private final DownstreamSystems downstream = new DownstreamSystems();

    public MultiSystemJointTest() throws IOException {
    }

    @After
    public void stopDownstream() {
        // Releases the server between tests; the failure test also closes it early so its url
        // refuses connections.
        downstream.close();
    }

    private static ScMultiExecuteSchemeEntryInfo entry(Class<?> plugin, boolean needLoadRefEntity) {
        ScMultiExecuteSchemeEntryInfo entry = new ScMultiExecuteSchemeEntryInfo();
        // A null class gives a null class name, which is used to test the constructor's
        // NullPointerException.
        entry.setPluginClass(plugin == null ? null : plugin.getName());
        entry.setNeedLoadRefEntity(needLoadRefEntity);
        return entry;
    }

    private static ScMultiParamArgs args(String url, Long... ids) {
        ExampleLinkPlugin plugin = new ExampleLinkPlugin();
        plugin.setDownstreamUrl(url);
        // Runs the plugin's load, reference and assemble steps directly, always with suppliers,
        // and without any service or handler.
        return plugin.assembleCallJointParam(plugin.getCallRefDynamicObjects(plugin.getDynamicObjects(ids)));
    }

    private static void assertError(Class<?> cause, ThrowingRunnable step) {
        MultiSystemJointError e = assertThrows(MultiSystemJointError.class, step);
        // Checks the cause's type and that the message is built from the cause's class name and
        // message.
        assertTrue(cause.isInstance(e.getCause()));
        assertEquals(cause.getName() + ":" + e.getCause().getMessage(), e.getMessage());
    }

    @Test
    public void assemblingSetsTheServicesOwnHandler() throws MultiSystemJointError {
        MultiDestructiveCustomPluginParamService destructive = new MultiDestructiveCustomPluginParamService("po", entry(TestPlugin.class, true));
        ScMultiParamArgs args = destructive.assembleMultiParamArgs(destructive.queryDynamicObject(new Long[]{1L, 2L}));
        // Ids 1 and 2 give suppliers 1 % 3 and 2 % 3, hence SUP-1 and SUP-2.
        assertEquals("{\"PO-1\":\"SUP-1\",\"PO-2\":\"SUP-2\"}", SerializationUtils.toJsonString(args.getCustomParams().get(0).getData()));
        assertTrue(destructive.getMultiPushDataHandler() instanceof MultiDestructivePushHandler);
        // Both getters must return the single handler that assembling set.
        assertSame(destructive.getMultiPushDataHandler(), destructive.getMultiPushHandler());

        MultiMokeDataCustomPluginParamService mock = new MultiMokeDataCustomPluginParamService("po", entry(TestPlugin.class, false));
        // An empty batch assembles to null and leaves the handler unset.
        assertNull(mock.assembleMultiParamArgs(Collections.<DynamicObject>emptyList()));
        assertNull(mock.getMultiPushDataHandler());
        args = mock.assembleMultiParamArgs(mock.queryDynamicObject(new Long[]{3L}));
        // With needLoadRefEntity false no supplier is set, so the value is null.
        assertEquals(Collections.singletonMap("PO-3", null), args.getCustomParams().get(0).getData());
        assertTrue(mock.getMultiPushDataHandler() instanceof MultiMokeDataPushHandler);
        assertSame(mock.getMultiPushDataHandler(), mock.getMultiPushHandler());

        // A null list makes the plugin throw NullPointerException, which comes back wrapped as
        // MultiSystemJointError.
        assertError(NullPointerException.class, () -> mock.assembleMultiParamArgs(null));
        MultiDestructiveCustomPluginParamService plain = new MultiDestructiveCustomPluginParamService("po", entry(Plain.class, true));
        // Plain cannot load references, so with needLoadRefEntity true the service fails when
        // casting it.
        assertError(ClassCastException.class, () -> plain.assembleMultiParamArgs(Collections.<DynamicObject>emptyList()));
    }

    @Test
    public void pluginIsFoundFromTheSchemeEntry() throws MultiSystemJointError {
        assertTrue(new MultiMokeDataCustomPluginParamService("po", entry(TestPlugin.class, true)).getCustomParamPlugin() instanceof TestPlugin);
        // String is not a plugin, so asSubclass throws ClassCastException.
        assertError(ClassCastException.class, () -> new MultiMokeDataCustomPluginParamService("po", entry(String.class, false)));
        assertError(NullPointerException.class, () -> new MultiMokeDataCustomPluginParamService("po", entry(null, false)));
        ScMultiExecuteSchemeEntryInfo unknown = entry(null, false);
        unknown.setPluginClass("no.such.Plugin");
        // An unknown class name fails with ClassNotFoundException from Class.forName.
        assertError(ClassNotFoundException.class, () -> new MultiDestructiveCustomPluginParamService("po", unknown));
    }

    @Test
    public void objectsAreLoadedByIdsAndKept() throws MultiSystemJointError {
        MultiDestructiveCustomPluginParamService service = new MultiDestructiveCustomPluginParamService("po", entry(TestPlugin.class, true));
        List<DynamicObject> objects = service.queryDynamicObject(new Long[]{7L, 8L});
        assertEquals("PO-8", objects.get(1).get("billno"));
        service.addAllDynamicObject(objects);
        // A null list adds nothing, and duplicates stay in call order.
        service.addAllDynamicObject(null);
        service.addAllDynamicObject(objects.subList(0, 1));
        assertEquals(Arrays.asList(objects.get(0), objects.get(1), objects.get(0)), service.getDynamicObject());
    }

    @Test
    public void checkInitialisationAndCallBackGoThroughThePlugin() throws MultiSystemJointError {
        MultiMokeDataCustomPluginParamService service = new MultiMokeDataCustomPluginParamService("po", entry(TestPlugin.class, false));
        // This url is only assembled into the args and is never contacted.
        ScMultiParamArgs args = args("http://127.0.0.1:1/", 1L);
        assertTrue(service.callIdempotentCheck(args));
        args.setPushed(true);
        // Once the args are marked pushed, the plugin refuses them.
        assertFalse(service.callIdempotentCheck(args));
        // Index 1 is the integration param, whose channel number is isc.
        MultiCustomParam param = args.getCustomParams().get(1);
        MultiDataHandleResult result = new MultiDataHandleResult();
        service.initializeOperationResult(param.getChannelInfo(), result, param);
        assertEquals(Collections.singletonMap("isc", "pending"), result.getReceipts());
        service.callBack(result);
        assertSame(result, ((TestPlugin) service.getCustomParamPlugin()).calledBack);
    }

    @Test
    public void destructivePushFailsAtRandomOrPushesEachChannelOnce() {
        MultiDestructivePushHandler handler = new MultiDestructivePushHandler();
        Set<Object> outcomes = new HashSet<>();
        List<String> expected = new ArrayList<>();
        // Ids are tried until all four outcomes have been seen, up to 2000 ids.
        for (long id = 0; id < 2000 && outcomes.size() < 4; id++) {
            ScMultiParamArgs args = args(downstream.url(), id);
            MultiDataHandleResult result = new MultiDataHandleResult();
            try {
                // Called directly so the handler's own exceptions surface instead of being
                // recorded by executePush.
                handler.doExecute(result, args);
                String json = SerializationUtils.toJsonString(args.getCustomParams().get(0).getData());
                // A successful push sends the same JSON to both channels, so it is expected twice.
                expected.addAll(Arrays.asList(json, json));
                // The server answers with its running total, so after two successful batches the
                // isc receipt is {"received":4}.
                assertEquals("{\"received\":" + expected.size() + "}", result.getReceipts().get("isc"));
                outcomes.add(result.isSuccess());
            } catch (Error e) {
                // An Error from the handler is one expected outcome. The others are success and a
                // MultiSystemJointException caused by UnknownHostException or
                // NoRouteToHostException.
                outcomes.add(Error.class);
            } catch (MultiSystemJointException e) {
                outcomes.add(e.getCause().getClass());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(true, Error.class, UnknownHostException.class, NoRouteToHostException.class)), outcomes);
        // Failed attempts must leave nothing on the server, or the two lists would differ.
        assertEquals(expected, downstream.received());
    }

    @Test
    public void mockPushAlwaysFailsAndPushesNothing() throws MultiSystemJointError {
        MultiMokeDataCustomPluginParamService service = new MultiMokeDataCustomPluginParamService("po", entry(TestPlugin.class, false));
        // Assembling sets the service's handler; the args that get pushed are built separately.
        service.assembleMultiParamArgs(service.queryDynamicObject(new Long[]{1L}));
        ScMultiParamArgs args = args(downstream.url(), 1L);
        MultiDataHandleResult result = new MultiDataHandleResult();
        service.getMultiPushDataHandler().executePush(result, args);
        assertFalse(result.isSuccess() || args.isPushed());
        // The mock handler fails with a RuntimeException that has no message, recorded through
        // AbstractMultiPushHandler.
        assertEquals("java.lang.RuntimeException:null", result.getMessage());
        assertTrue(downstream.received().isEmpty());
    }

    @Test
    public void handlersRefuseArgsAlreadyPushed() {
        ScMultiParamArgs args = args(downstream.url(), 1L);
        MultiDataHandleResult result = new MultiDataHandleResult();
        for (AbstractMultiPushHandler handler : new AbstractMultiPushHandler[]{new MultiDestructivePushHandler(), new MultiMokeDataPushHandler()}) {
            // Fresh args pass each handler's check.
            handler.callIdempotentCheck(args);
            // A direct push marks the args pushed, after which both handlers refuse them.
            new MultiCosmicPushHandler().executePush(result, args);
            assertThrows(MultiSystemJointException.class, () -> handler.callIdempotentCheck(args));
            // Reset so the second handler starts from unpushed args.
            args.setPushed(false);
        }
        // Both rounds post to erp and reuse one result, so the second receipt overwrites the first
        // with the server's total of 2.
        assertEquals(Collections.singletonMap("erp", "{\"received\":2}"), result.getReceipts());
    }

    @Test
    public void downstreamFailuresAreRecordedAndErrorsPassThrough() throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with 503 and no body.
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(503, -1));
        failing.start();
        // Closing the server makes its url refuse connections, which gives the I/O failure case.
        downstream.close();
        for (String url : new String[]{"http://127.0.0.1:" + failing.getAddress().getPort() + "/", downstream.url()}) {
            ScMultiParamArgs args = args(url, 1L);
            MultiDataHandleResult result = new MultiDataHandleResult();
            new MultiCosmicPushHandler().executePush(result, args);
            assertFalse(result.isSuccess() || args.isPushed());
            // Both a bad status and a refused connection become a failed result whose message
            // names the exception and the url, and the args stay unpushed.
            assertTrue(result.getMessage().startsWith(MultiSystemJointException.class.getName() + ":" + url));
        }
        failing.stop(0);
        AbstractMultiPushHandler broken = new MultiCosmicPushHandler() {
            @Override
            protected void doExecute(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs) {
                // The Error passes through executePush even with null args, because doExecute
                // throws before it uses them.
                throw new StackOverflowError();
            }
        };
        assertThrows(StackOverflowError.class, () -> broken.executePush(new MultiDataHandleResult(), null));
    }
}
