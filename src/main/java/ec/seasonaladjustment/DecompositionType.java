/*
 * Ways a series may be split into components: additive, multiplicative or other.
 */
package ec.seasonaladjustment;

public enum DecompositionType {

    Additive,
    Multiplicative,
    Other
}
