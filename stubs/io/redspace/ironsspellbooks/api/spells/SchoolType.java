// Stand-in for Iron's SchoolType: a school of magic and its power attribute.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SchoolType {
    /**
     * Only five schools here, each holding only its power attribute; Iron's has more, with
     * resistance attributes too.
     */
    public static final SchoolType FIRE = new SchoolType(AttributeRegistry.FIRE_SPELL_POWER);
    public static final SchoolType HOLY = new SchoolType(AttributeRegistry.HOLY_SPELL_POWER);
    public static final SchoolType ENDER = new SchoolType(AttributeRegistry.ENDER_SPELL_POWER);
    public static final SchoolType BLOOD = new SchoolType(AttributeRegistry.BLOOD_SPELL_POWER);
    public static final SchoolType EVOCATION = new SchoolType(AttributeRegistry.EVOCATION_SPELL_POWER);
    private final Supplier<Attribute> powerAttribute;

    public SchoolType(Supplier<Attribute> powerAttribute) {
        this.powerAttribute = powerAttribute;
    }

    public double getPowerFor(LivingEntity entity) {
        return entity.m_21051_(powerAttribute.get()) == null ? 1.0D : entity.m_21133_(powerAttribute.get());
    }
}
