// Stand-in for Iron's CounterSpellEvent: counterspell hitting an entity.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class CounterSpellEvent extends Event {
    public final Entity target;

    public CounterSpellEvent(Entity target) {
        this.target = target;
    }
}
