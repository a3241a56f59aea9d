// Stand-in for Iron's SpellConfigManager: per-spell config values, each at its default unless set.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpellConfigManager {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private SpellConfigManager() {
    }

    public static Object getSpellConfigValue(AbstractSpell spell, SpellConfigParameter parameter) {
        return VALUES.getOrDefault(spell.getSpellId() + "|" + parameter, parameter.defaultValue);
    }

    public static void setSpellConfigValue(AbstractSpell spell, SpellConfigParameter parameter, Object value) {
        VALUES.put(spell.getSpellId() + "|" + parameter, value);
    }
}
