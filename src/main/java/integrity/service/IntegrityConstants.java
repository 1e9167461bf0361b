/*
 * Holds the zero flag value that IntegrityServiceProxy reads when building a request.
 */
package integrity.service;

public abstract class IntegrityConstants {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
        IntegrityConstants.class.getClassLoader();
    }
}
