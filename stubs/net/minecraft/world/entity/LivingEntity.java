// Stand-in for Minecraft's LivingEntity: attribute instances from its type, health and absorption.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private float absorption;

    public LivingEntity(EntityType type, Level level) {
        super(level);
        type.attributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        // A missing attribute throws NullPointerException here, where Minecraft throws
        // IllegalArgumentException.
        return attributes.get(attribute).m_22135_();
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0F, Math.min(m_21233_(), health));
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float absorption) {
        // Stores any value, negatives too; Minecraft clamps absorption to at least zero.
        this.absorption = absorption;
    }
}
