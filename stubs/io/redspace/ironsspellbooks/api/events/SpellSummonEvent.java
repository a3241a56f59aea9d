// Stand-in for Iron's SpellSummonEvent: a spell summoning a creature.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class SpellSummonEvent<T extends LivingEntity> extends Event {
    private final LivingEntity caster;
    private final T creature;
    private final String spellId;

    public SpellSummonEvent(LivingEntity caster, T creature, String spellId) {
        this.caster = caster;
        this.creature = creature;
        this.spellId = spellId;
    }

    public LivingEntity getCaster() {
        return caster;
    }

    public T getCreature() {
        return creature;
    }

    public String getSpellId() {
        return spellId;
    }
}
