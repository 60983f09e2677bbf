/*
 * Key pairing a component type with an information kind for decomposition maps, ordered by type
 * and then by information.
 */
package be.cydaro.seasonaladjustment;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;

class SaId implements Comparable<SaId> {

    public final ComponentType type;
    public final ComponentInformation info;

    public SaId(ComponentType type, ComponentInformation info) {
        this.type = type;
        this.info = info;
    }

    @Override
    public int compareTo(SaId other) {
        int cmp = type.compareTo(other.type);
        if (cmp != 0) {
            return cmp;
        }
        return info.compareTo(other.info);
    }

    @Override
    public int hashCode() {
        // Sum of the two enum hashes; keys that are equal always share a hash since equals
        // compares both fields.
        return type.hashCode() + info.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SaId) {
            SaId other = (SaId) obj;
            return type == other.type && info == other.info;
        }
        return false;
    }
}
