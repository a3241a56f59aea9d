// Stand-in for Iron's SpellDamageEvent: spell damage about to hit its target.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellDamageEvent extends LivingEvent {
    private final float originalAmount;
    private final SpellDamageSource spellDamageSource;
    private float amount;

    public SpellDamageEvent(LivingEntity target, float amount, SpellDamageSource spellDamageSource) {
        super(target);
        this.originalAmount = amount;
        this.amount = amount;
        this.spellDamageSource = spellDamageSource;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public SpellDamageSource getSpellDamageSource() {
        return spellDamageSource;
    }
}
