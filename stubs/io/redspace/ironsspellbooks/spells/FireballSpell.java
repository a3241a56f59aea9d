// Stand-in for Iron's fireball spell: its damage comes from a SpellDamageSource.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.Entity;

public class FireballSpell extends AbstractSpell {
    public FireballSpell() {
        super("fireball", SchoolType.FIRE, 40, 5, "ui.irons_spellbooks.damage", 10.0D);
    }

    public SpellDamageSource damageSource(Entity caster) {
        return new SpellDamageSource(caster, caster, this);
    }
}
