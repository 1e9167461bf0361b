/*
 * Reacts to the death of the remote binder for one IntegrityServiceClient. It logs the event,
 * gives each queued TaskRunnable its own RemoteException tagged with the client's tag, and empties
 * that queue. It then calls failPendingTasks so the client's waiting completion sources fail as
 * well.
 */
package integrity.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public final class BinderDeathHandler implements IBinder.DeathRecipient {

    public final IntegrityServiceClient client;

    public BinderDeathHandler(IntegrityServiceClient integrityServiceClient) {
        this.client = integrityServiceClient;
    }

    @Override
    public final void binderDied() {
        client.logger.log("reportBinderDeath");
        
        // Fails while a client reference is still held.
        if (client.clientRef.get() != null) {
            throw new ClassCastException();
        }
        
        String tag = client.tag;
        Object[] args = { tag };
        
        client.logger.log("%s : Binder has died.", args);
        ArrayList<TaskRunnable> tasks = client.pendingTasks;
        
        for (TaskRunnable task : tasks) {
            // With the default tag the message reads "IntegrityService : Binder has died."; a new
            // exception is built for each task.
            RemoteException exception = new RemoteException(
                String.valueOf(tag).concat(" : Binder has died.")
            );
            
            task.handleException(exception);
        }
        
        client.pendingTasks.clear();
        client.failPendingTasks();
    }
}
