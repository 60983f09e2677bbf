/*
 * Declares no members, so it can only serve as a type.
 */
package ec.seasonaladjustment;

public interface IMBSE {
}
