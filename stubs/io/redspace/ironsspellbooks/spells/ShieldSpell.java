// Stand-in for Iron's shield spell: it makes an AbstractShieldEntity.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.entity.spells.AbstractShieldEntity;

import net.minecraft.world.level.Level;

public class ShieldSpell extends AbstractSpell {
    public ShieldSpell() {
        super("shield", SchoolType.EVOCATION, 35, 5, "ui.irons_spellbooks.shield_hp", 10.0D);
    }

    public AbstractShieldEntity shield(Level level, float health) {
        return new AbstractShieldEntity(level, health) {
        };
    }
}
