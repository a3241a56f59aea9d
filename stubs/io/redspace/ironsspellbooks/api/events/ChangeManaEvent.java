// Stand-in for Iron's ChangeManaEvent: a player's mana about to change; listeners may change the new value.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class ChangeManaEvent extends LivingEvent {
    private float newMana;

    public ChangeManaEvent(Player player, float newMana) {
        super(player);
        this.newMana = newMana;
    }

    public float getNewMana() {
        return newMana;
    }

    public void setNewMana(float newMana) {
        this.newMana = newMana;
    }
}
