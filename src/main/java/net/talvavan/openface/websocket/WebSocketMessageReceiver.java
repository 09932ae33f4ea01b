/*
 * Parses a server message as JSON and passes it to an IncomingMessageReceiver, parameters before
 * the command, so the handler sees the fields of its own message.
 */
package net.talvavan.openface.websocket;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import net.talvavan.openface.droid.DroidLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server message: its parameters go to the incoming receiver first, then the command
 * under "w" is handled.
 */
@EBean
public class WebSocketMessageReceiver {
    @Bean
    IncomingMessageReceiver incomingMsgReceiver;

    public void delegateMsg(String message) {
        DroidLogger.logDebug("delegateMsg:" + message);
        try {
            JSONObject json = new JSONObject(message);
            // A missing command key or malformed JSON throws JSONException before any parameter is
            // read; the message is then only logged.
            String cmd = json.getString(IncomingMessageReceiver.WebSocketCmds.CMD);
            incomingMsgReceiver.readParameter(json);
            incomingMsgReceiver.handleCommand(cmd);
        } catch (JSONException e) {
            DroidLogger.logErrorNoException(e);
        }
    }

    public void onDestroy() {
        if (incomingMsgReceiver != null) {
            incomingMsgReceiver.onDestroy();
        }
    }
}
