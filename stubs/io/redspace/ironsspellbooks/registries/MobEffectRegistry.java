// Stand-in for Iron's MobEffectRegistry: the fortify effect.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;

public final class MobEffectRegistry {
    private static final MobEffect FORTIFY_EFFECT = new MobEffect();
    /**
     * A plain supplier, not Iron's registry object.
     */
    public static final Supplier<MobEffect> FORTIFY = () -> FORTIFY_EFFECT;

    private MobEffectRegistry() {
    }
}
