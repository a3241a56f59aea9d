// Stand-in for Iron's SpellCooldownAddedEvent: a spell cooldown about to be set.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellCooldownAddedEvent extends LivingEvent {
    private int effectiveCooldown;

    public SpellCooldownAddedEvent(Player player, int effectiveCooldown) {
        super(player);
        this.effectiveCooldown = effectiveCooldown;
    }

    public int getEffectiveCooldown() {
        return effectiveCooldown;
    }

    public void setEffectiveCooldown(int effectiveCooldown) {
        this.effectiveCooldown = effectiveCooldown;
    }

    public static class Pre extends SpellCooldownAddedEvent {
        public Pre(Player player, int effectiveCooldown) {
            super(player, effectiveCooldown);
        }
    }
}
