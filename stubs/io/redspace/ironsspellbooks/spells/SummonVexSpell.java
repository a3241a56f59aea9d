// Stand-in for Iron's summon_vex spell: it summons through a SpellSummonEvent.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;

import net.minecraft.world.entity.LivingEntity;

public class SummonVexSpell extends AbstractSpell {
    public SummonVexSpell() {
        super("summon_vex", SchoolType.EVOCATION, 50, 10, "ui.irons_spellbooks.summon_health", 14.0D);
    }

    public <T extends LivingEntity> SpellSummonEvent<T> summon(LivingEntity caster, T creature) {
        return new SpellSummonEvent<>(caster, creature, getSpellId());
    }
}
