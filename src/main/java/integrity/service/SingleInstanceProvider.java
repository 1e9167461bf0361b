/*
 * Wraps a ScopedProvider so its get runs at most once and the first result is cached, using
 * double-checked locking on volatile fields. The UNINITIALIZED sentinel marks an empty cache, so
 * even a null result is cached. After the first result is stored, the wrapped provider is dropped.
 */
package integrity.service;

public final class SingleInstanceProvider implements Provider {

    public static final Object UNINITIALIZED = new Object();
    
    public volatile ScopedProvider provider;

    public volatile Object instance;

    public SingleInstanceProvider(ScopedProvider provider) {
        this.provider = provider;
        instance = SingleInstanceProvider.UNINITIALIZED;
    }

    @Override
    public final Object get() {
        // One volatile read on the fast path; once cached, calls return without locking.
        Object obj = this.instance;
        SingleInstanceProvider singleProvider;
        ScopedProvider provider;
        Object result;
        
        if (obj == UNINITIALIZED) {
            singleProvider = this;

            synchronized(singleProvider) {
                // Re-read under the lock, since another thread may have filled the cache after the
                // first check.
                result = obj = this.instance;

                if (obj == UNINITIALIZED) {
                    provider = singleProvider.provider;
                    result = provider.get();
                    // provider.get may reenter this get on the same thread, as monitors are
                    // reentrant, and store a value; the same result is allowed, but for example an
                    // inner A and an outer B throws.
                    obj = singleProvider.instance;

                    if (obj != SingleInstanceProvider.UNINITIALIZED && obj != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj +
                                " & " + result + ". This is likely due to a circular dependency.");
                    }

                    singleProvider.instance = result;

                    provider = null;
                    // Drops the source and what it holds; it is never used again because instance
                    // is no longer UNINITIALIZED.
                    singleProvider.provider = null;
                }
            }
        } else {
            result = obj;
        }
        
        return result;
    }
}
