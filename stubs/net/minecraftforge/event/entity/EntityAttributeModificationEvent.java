// Stand-in for Forge's EntityAttributeModificationEvent: adds attributes that new entities of a type get.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public boolean has(EntityType type, Attribute attribute) {
        return type.attributes().containsKey(attribute);
    }

    public void add(EntityType type, Attribute attribute, double baseValue) {
        type.attributes().put(attribute, baseValue);
    }
}
