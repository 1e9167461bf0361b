/*
 * Supplies an object on demand through get.
 */
package integrity.service;

public interface Provider {
    Object get();
}
