/*
 * A started service that, on each start command, requests activity and private-letter
 * notifications using the current user's ticket and hands the replies to NotificationHandler.
 * Requests are sent through NotificationRequester with ids 257 and 258 and this service's
 * MessageHandler. When a reply with what 1 arrives, dispatchMessage routes it by request id. The
 * handler holds the service only weakly, so replies that arrive after the service has been
 * collected are dropped.
 */
package com.selrovan.usersdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class YYHMessageService extends Service {
	public static final String ACTION = "com.selrovan.usersdk.YYHMessageService";
	
    private NotificationRequester notificationClient;
    private MessageHandler messageHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both are created in onCreate, which runs before any onStartCommand, so the send methods
        // can rely on them.
        notificationClient = NotificationRequester.getInstance(this);
        messageHandler = new MessageHandler(this);
    }

    private void requestNotifications() {
        Account account = AccountManager.getCurrentUser();
        // With no current user, no request is sent on this start.
        if (account != null) {
            final String ticket = account.ticket;
            sendGetActivityNotification(ticket);
            sendGetPrivateLetterNotification(ticket);
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("YYHMessageService", "message service start..");
        // Every start command sends both requests again.
        requestNotifications();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendGetActivityNotification(String ticket) {
        // A null or empty ticket skips the request.
        if (!TextUtils.isEmpty(ticket)) {
            notificationClient.requestActivityNotification(messageHandler, 257, ticket);
        }
    }

    public void sendGetPrivateLetterNotification(String ticket) {
        if (!TextUtils.isEmpty(ticket)) {
            notificationClient.requestPrivateLetterNotification(messageHandler, 258, ticket);
        }
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Only what 1 with a non-null payload is handled; any other value is ignored.
            case 1:
                if (msg.obj != null) {
                    HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
                    String result = (String) qr.result;
                    // The request id tells which call the reply belongs to: 257 for activity and
                    // 258 for private letters, as set by the send methods.
                    switch (qr.requestId) {
                        // 活动消息
                        case 257:
                            NotificationHandler.handleActivityNotification(getBaseContext(), result, false);
                            break;
                            
                        // 私信消息
                        case 258:
                            NotificationHandler.handlePrivateLetterNotification(getBaseContext(), result, false);
                            break;
                            
                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    private static class MessageHandler extends Handler {
        /**
         * Weak, so pending messages do not keep a destroyed service in memory.
         */
        WeakReference<YYHMessageService> serviceRef;

        MessageHandler(YYHMessageService service) {
            serviceRef = new WeakReference<YYHMessageService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
        	YYHMessageService service = serviceRef.get();
            // The reference is null once the service has been collected, and the message is then
            // dropped.
            if (service != null) {
                service.dispatchMessage(msg);
            }
        }
    }
}
