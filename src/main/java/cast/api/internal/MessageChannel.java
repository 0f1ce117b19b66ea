/*
 * A named message channel: it sends text on its namespace through the API client held by the
 * attached transport, and it draws request ids from a counter on that transport. The listener must
 * be set to a CastSessionManager.ChannelTransport before either method is called.
 */
package cast.api.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import castservice.CastApiClientBase;
import castservice.CastApiClientImpl;
import castsession.CastSessionManager;
import castsession.SendResultCallback;

public class MessageChannel {
    public final String namespace;
    public final CastLogger logger;
    public MessageTransport listener;
    public final List<RequestTracker> pendingRequests;

    public MessageChannel(String namespace, String loggerTag) {
        CastUtils.checkNotEmpty(namespace);
        this.namespace = namespace;
        this.logger = new CastLogger(loggerTag);
        String str = null;
        if (!TextUtils.isEmpty(null)) {
            this.logger.prefix = !TextUtils.isEmpty(null) ? String.format("[%s] ", new Object[]{str}) : str;
        }
        // A synchronized wrapper, so individual list calls can come from several threads.
        this.pendingRequests = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Tags the send result callback with requestId so the transport can relate the outcome to that
     * request. With no API client on the transport, the method throws IllegalStateException
     * instead of sending.
     */
    public final void sendRequest(String message, long requestId, String data) {
        Objects.requireNonNull(this.logger);
        MessageTransport listener = this.listener;
        String channelNamespace = this.namespace;
        CastSessionManager.ChannelTransport transport = (CastSessionManager.ChannelTransport) listener;
        final CastApiClientBase castApiClient = transport.apiClient;
        if (castApiClient != null) {
            ((CastApiClientImpl) castApiClient).sendMessage(channelNamespace, message).setResultCallback(new SendResultCallback(transport, requestId));
        }
        else
            throw new IllegalStateException("No GoogleApiClient available");
    }

    /**
     * Pre-increments the transport's counter, so a counter at 0 yields 1. All channels attached to
     * the same transport share one id sequence.
     */
    public final long nextRequestId() {
        return ((CastSessionManager.ChannelTransport) this.listener).requestCounter += 1;
    }
}
