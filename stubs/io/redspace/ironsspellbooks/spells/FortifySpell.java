// Stand-in for Iron's fortify spell: it gives the FORTIFY effect.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import net.minecraft.world.effect.MobEffectInstance;

public class FortifySpell extends AbstractSpell {
    public FortifySpell() {
        super("fortify", SchoolType.HOLY, 50, 10, "ui.irons_spellbooks.absorption", 5.0D);
    }

    public MobEffectInstance effect(int amplifier) {
        return new MobEffectInstance(MobEffectRegistry.FORTIFY.get(), amplifier);
    }
}
