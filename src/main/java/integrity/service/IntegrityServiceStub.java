/*
 * Combines IntegrityServiceApi with the transaction handling of IntegrityCallbackStub, leaving
 * dispatchTransaction and requestToken to subclasses.
 */
package integrity.service;

public abstract class IntegrityServiceStub extends IntegrityCallbackStub implements IntegrityServiceApi {

    public static final int DEFAULT_FLAGS = 0;
}
