/*
 * Receives stream messages that StreamNetworkHandler forwards while its receiver is still
 * reachable.
 */
package org.jaldafen.utility.handler;

import android.os.Message;

public interface IOnStreamHandlerMessage {
    void handleStreamMessage(Message msg);
}
