// Stand-in for Iron's raise_dead spell: it summons through a SpellSummonEvent.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;

import net.minecraft.world.entity.LivingEntity;

public class RaiseDeadSpell extends AbstractSpell {
    public RaiseDeadSpell() {
        super("raise_dead", SchoolType.BLOOD, 100, 10, "ui.irons_spellbooks.summon_health", 20.0D);
    }

    public <T extends LivingEntity> SpellSummonEvent<T> summon(LivingEntity caster, T creature) {
        return new SpellSummonEvent<>(caster, creature, getSpellId());
    }
}
