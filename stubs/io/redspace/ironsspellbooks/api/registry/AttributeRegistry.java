// Stand-in for Iron's AttributeRegistry: the attributes Iron's gives every player.
package io.redspace.ironsspellbooks.api.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class AttributeRegistry {
    public static final List<Attribute> ALL = new ArrayList<>();
    public static final Supplier<Attribute> MAX_MANA = register(100.0D, 1000000.0D);
    public static final Supplier<Attribute> MANA_REGEN = register(1.0D, 100.0D);
    public static final Supplier<Attribute> SPELL_POWER = register(1.0D, 100.0D);
    public static final Supplier<Attribute> SPELL_RESIST = register(1.0D, 100.0D);
    public static final Supplier<Attribute> CAST_TIME_REDUCTION = register(1.0D, 100.0D);
    public static final Supplier<Attribute> COOLDOWN_REDUCTION = register(1.0D, 100.0D);
    public static final Supplier<Attribute> SUMMON_DAMAGE = register(1.0D, 100.0D);
    public static final Supplier<Attribute> FIRE_SPELL_POWER = register(1.0D, 100.0D);
    public static final Supplier<Attribute> HOLY_SPELL_POWER = register(1.0D, 100.0D);
    public static final Supplier<Attribute> ENDER_SPELL_POWER = register(1.0D, 100.0D);
    public static final Supplier<Attribute> BLOOD_SPELL_POWER = register(1.0D, 100.0D);
    public static final Supplier<Attribute> EVOCATION_SPELL_POWER = register(1.0D, 100.0D);

    private AttributeRegistry() {
    }

    private static Supplier<Attribute> register(double defaultValue, double maxValue) {
        Attribute attribute = new RangedAttribute(defaultValue, 0.0D, maxValue);
        ALL.add(attribute);
        return () -> attribute;
    }
}
