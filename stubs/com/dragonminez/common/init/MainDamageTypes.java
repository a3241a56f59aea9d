// Stand-in for DragonMineZ's MainDamageTypes: tells Ki blast damage apart.
package com.dragonminez.common.init;

import net.minecraft.world.damagesource.DamageSource;

public final class MainDamageTypes {
    public static final String KIBLAST = "dragonminez:kiblast";

    private MainDamageTypes() {
    }

    public static boolean isKiblastDamage(DamageSource source) {
        return KIBLAST.equals(source.type());
    }
}
