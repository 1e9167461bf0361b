/*
 * Runs one of two client state changes on the handler thread, chosen by type. Type 0, given an
 * IntegrityServiceClient, unbinds if a service is held, clears connection, service and bound, then
 * fails the pending completion sources. Any other type, given a ServiceConnectionImpl, unlinks the
 * death handler from the service binder and clears service and bound, leaving connection and
 * pending work as they are.
 */
package integrity.service;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class ServiceTask extends TaskRunnable {

    public final int type;
    public final Object payload;
    
    /**
     * @param tag 0 = IntegrityServiceClient, 1 = ServiceConnectionImpl
     */
    public ServiceTask(Object payload, int tag) {
        // No completion source is set, so an exception thrown by execute reaches handleException
        // and is dropped.
        super();
        
        type = tag;
        this.payload = payload;
    }

    @Override
    public final void execute() {
        switch (type) {
            case 0:
                IntegrityServiceClient client = (IntegrityServiceClient)payload;

                // With no service held the unbind is skipped, but pending sources are still failed
                // below.
                if (client.service != null) {
                    Object[] objs = new Object[0];

                    client.logger.log("Unbind from service.", objs);
                    
                    Context context = client.context;
                    ServiceConnectionImpl connection = client.connection;
                    
                    context.unbindService((ServiceConnection)connection);
                    
                    client.bound = false;
                    client.service = null;
                    client.connection = null;
                }
                
                client.failPendingTasks();
                break;

            default:
                client = ((ServiceConnectionImpl)payload).client;

                // Unlinking first stops BinderDeathHandler from firing later for a binder this
                // client no longer holds.
                client.logger.log("unlinkToDeath");
                
                IInterface serviceObject = client.service;
                IBinder iBinder = serviceObject.asBinder();
                BinderDeathHandler deathRecipient = client.deathRecipient;
                
                iBinder.unlinkToDeath((IBinder.DeathRecipient)deathRecipient, 0);
                
                client.service = null;
                client.bound = false;
                break;
        }
    }
}
