// Stand-in for Minecraft's EntityType: the attributes, with their bases, that a new entity of the type gets.
package net.minecraft.world.entity;

import com.dragonminez.common.init.MainAttributes;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class EntityType {
    public static final EntityType f_20532_ = new EntityType(Attributes.f_22276_, Attributes.f_22281_, MainAttributes.MAX_ENERGY.get());
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();

    static {
        // Iron's gives every player its attributes.
        AttributeRegistry.ALL.forEach(attribute -> f_20532_.attributes.put(attribute, attribute.m_22082_()));
    }

    public EntityType(Attribute... attributes) {
        for (Attribute attribute : attributes) {
            this.attributes.put(attribute, attribute.m_22082_());
        }
    }

    public Map<Attribute, Double> attributes() {
        return attributes;
    }
}
