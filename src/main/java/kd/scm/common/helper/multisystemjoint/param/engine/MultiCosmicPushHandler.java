/*
 * Posts each param whose channel type matches getChannelType to that channel's url as a JSON body,
 * and stores the answer body as the receipt under the channel number. Subclasses change only the
 * channel type, so all of them share the posting. Params are posted in list order, and a failed
 * post throws out of the loop. Earlier channels therefore keep their receipts and later ones are
 * never posted.
 */
package kd.scm.common.helper.multisystemjoint.param.engine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.scm.common.helper.multisystemjoint.MultiDataHandleResult;
import kd.scm.common.helper.multisystemjoint.entity.ScDataMultiJointChannelInfo;
import kd.scm.common.helper.multisystemjoint.exception.MultiSystemJointException;
import kd.scm.common.helper.multisystemjoint.param.MultiCustomParam;
import kd.scm.common.helper.multisystemjoint.param.ScMultiParamArgs;

/**
 * <p> Description: posts the params of its own channel type to their channels as JSON</P>
 */
public class MultiCosmicPushHandler extends AbstractMultiPushHandler {

    /**
     * @return the channel type whose params this handler pushes
     */
    protected String getChannelType() {
        // Params of any other type are skipped, so this base handler posts only direct channels.
        return "direct";
    }

    @Override
    protected void doExecute(MultiDataHandleResult callResult, ScMultiParamArgs scMultiParamArgs) {
        for (MultiCustomParam customParam : scMultiParamArgs.getCustomParams()) {
            ScDataMultiJointChannelInfo channelInfo = customParam.getChannelInfo();
            if (getChannelType().equals(channelInfo.getChannelType())) {
                // A non-2xx answer or an I/O failure throws MultiSystemJointException here, which
                // ends the loop.
                String receipt = post(channelInfo.getUrl(), SerializationUtils.toJsonString(customParam.getData()));
                callResult.getReceipts().put(channelInfo.getNumber(), receipt);
            }
        }
    }

    /**
     * @return the body of a 2xx answer
     */
    private static String post(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // The status is read before the body, so a non-2xx answer such as 503 fails with its
            // code in the message.
            if (status < 200 || status >= 300) {
                throw new MultiSystemJointException(url + " answered HTTP " + status, null);
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole body a single token; an empty body gives an
                // empty receipt.
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            // The url is put in front of the message, so a refused connection names the channel
            // that failed.
            throw new MultiSystemJointException(url + ":" + e.getMessage(), e);
        }
    }
}
