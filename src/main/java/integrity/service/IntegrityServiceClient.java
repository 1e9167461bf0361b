/*
 * Holds the shared state of one connection to the integrity service: the bound
 * IntegrityServiceApi, its ServiceConnectionImpl, the bound flag, queued TaskRunnable work and the
 * TaskCompletionSource results still waiting. ServiceConnectionImpl, ServiceTask and
 * BinderDeathHandler read and reset these fields, with connection callbacks run as tasks on a
 * handler thread shared per tag. When the binder dies or the client unbinds, failPendingTasks
 * completes each waiting source with a RemoteException.
 */
package integrity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class IntegrityServiceClient {

    /**
     * Static and keyed by tag, so clients with the same tag share one handler thread; since tag is
     * fixed here, every instance shares it.
     */
    public static final HashMap<String, Handler> handlers = new HashMap<>();
    
    public final ArrayList<TaskRunnable> pendingTasks;
    public final HashSet<TaskCompletionSource> pendingSources;
    /**
     * Guards pendingSources while failPendingTasks walks and clears it.
     */
    public final Object lock;
    public final BinderDeathHandler deathRecipient;
    public final AtomicInteger requestCounter;
    public final Context context;
    public final IntegrityLogger logger;
    public final String tag;
    public ServiceConnectionImpl connection;
    public IntegrityServiceApi service;
    public boolean bound;

    public final Intent bindIntent;
    public final WeakReference<Object> clientRef;

    public IntegrityServiceClient(Context context, IntegrityLogger logger, Intent bindIntent) {
        this.pendingTasks = new ArrayList<>();
        this.pendingSources = new HashSet<>();
        this.lock = new Object();
        this.deathRecipient = new BinderDeathHandler(this);
        this.requestCounter = new AtomicInteger(0);

        this.context = context;
        this.logger = logger;
        this.tag = "IntegrityService";
        this.bindIntent = bindIntent;
        this.clientRef = new WeakReference(null);
    }

    public final Handler getHandler() {
        HashMap<String, Handler> handlers = IntegrityServiceClient.handlers;
        Handler handler;

        // Locking the static map stops two threads calling at once from starting two
        // HandlerThreads for the same tag.
        synchronized (handlers) {
            if (!handlers.containsKey(tag)) {
                // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
                HandlerThread handlerThread = new HandlerThread(tag, 10);
                handlerThread.start();

                handlers.put(
                    tag,
                    new Handler(
                        handlerThread.getLooper()
                    )
                );
            }

            handler = handlers.get(tag);
        }

        return handler;
    }

    public final void failPendingTasks() {
        Object lock = this.lock;

        synchronized (lock) {
            Iterator<TaskCompletionSource> iterator = pendingSources.iterator();

            while (iterator.hasNext()) {
                TaskCompletionSource source = iterator.next();
                String name = tag;

                source.trySetException(new RemoteException(String.valueOf(name)
                    .concat(" : Binder has died.")));
            }

            // After clearing, a later death or unbind finds nothing left to fail; trySetException
            // already leaves completed sources untouched.
            pendingSources.clear();
        }
    }
}
