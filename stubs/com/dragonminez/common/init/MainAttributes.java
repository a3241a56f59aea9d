// Stand-in for DragonMineZ's MainAttributes: Ki damage and max Ki (energy).
package com.dragonminez.common.init;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class MainAttributes {
    public static final Supplier<Attribute> KI_DAMAGE = of(new RangedAttribute(0.0D, 0.0D, 1000000.0D));
    public static final Supplier<Attribute> MAX_ENERGY = of(new RangedAttribute(0.0D, 0.0D, Float.MAX_VALUE));

    private MainAttributes() {
    }

    private static Supplier<Attribute> of(Attribute attribute) {
        return () -> attribute;
    }
}
