// Stand-in for Iron's SpellConfigParameter: a per-spell server config entry with its default.
package io.redspace.ironsspellbooks.api.config;

public enum SpellConfigParameter {
    POWER_MULTIPLIER(1.0D);

    final Object defaultValue;

    SpellConfigParameter(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
