/*
 * Subtype of Provider that SingleInstanceProvider takes as the source it wraps.
 */
package integrity.service;

public interface ScopedProvider extends Provider { }
