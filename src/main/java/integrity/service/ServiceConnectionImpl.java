/*
 * Receives the system's bind callbacks for an IntegrityServiceClient and moves the work onto the
 * client's handler thread. A connect posts a ServiceConnectedTask carrying the binder; a
 * disconnect posts a ServiceTask of type 1. The client's state is thus changed on the handler
 * thread instead of the thread delivering these callbacks.
 */
package integrity.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public final class ServiceConnectionImpl implements ServiceConnection {

    public final IntegrityServiceClient client;

    public ServiceConnectionImpl(IntegrityServiceClient integrityServiceClient) {
        this.client = integrityServiceClient;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IntegrityServiceClient client = this.client;

        client.logger.log(
            "ServiceConnectionImpl.onServiceConnected(%s)",
            componentName
        );

        ServiceConnectedTask task = new ServiceConnectedTask(this, iBinder);

        Handler handler = client.getHandler();
        handler.post((Runnable)task);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        IntegrityServiceClient client = this.client;

        client.logger.log(
            "ServiceConnectionImpl.onServiceDisconnected(%s)",
            componentName
        );
        
        // Type 1 selects the default branch of ServiceTask.execute, which unlinks the death
        // handler and clears service and bound.
        ServiceTask task = new ServiceTask(this, 1);

        Handler handler = client.getHandler();
        handler.post((Runnable)task);
    }
}
