/*
 * Mod entry point whose constructor registers the common config spec and then registers the
 * config-sync packet on its network channel.
 */
package com.qualalin;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(QualaLinMod.MODID)
public final class QualaLinMod {
    public static final String MODID = "dmz_spellbooks";

    public QualaLinMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, QualaLinConfig.SPEC);
        QualaLinNetwork.register();
    }
}
