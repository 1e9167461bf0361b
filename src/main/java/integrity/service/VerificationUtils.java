/*
 * Holds one static IntegrityLogger created when the class is loaded.
 */
package integrity.service;

public abstract class VerificationUtils {
    public static final IntegrityLogger logger = new IntegrityLogger("PhoneskyVerificationUtils");
}
