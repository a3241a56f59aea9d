// Stand-in for Iron's CastSource: where a spell is cast from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK,
    SCROLL
}
