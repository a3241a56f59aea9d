// Stand-in for Iron's heal spell: it heals through a SpellHealEvent.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;

import net.minecraft.world.entity.LivingEntity;

public class HealSpell extends AbstractSpell {
    public HealSpell() {
        super("heal", SchoolType.HOLY, 25, 5, "ui.irons_spellbooks.healing", 10.0D, "ui.irons_spellbooks.percent_max_health", 5.0D);
    }

    /**
     * Only builds the event; Iron's heal spell posts it on Forge's bus.
     */
    public SpellHealEvent heal(LivingEntity caster, LivingEntity target, float amount) {
        return new SpellHealEvent(caster, target, amount, getSchoolType());
    }
}
