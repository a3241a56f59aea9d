// Stand-in for Iron's black_hole spell: its damage comes from a SpellDamageSource.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.Entity;

public class BlackHoleSpell extends AbstractSpell {
    public BlackHoleSpell() {
        super("black_hole", SchoolType.ENDER, 300, 50, "ui.irons_spellbooks.damage", 4.0D);
    }

    public SpellDamageSource damageSource(Entity caster) {
        return new SpellDamageSource(caster, caster, this);
    }
}
