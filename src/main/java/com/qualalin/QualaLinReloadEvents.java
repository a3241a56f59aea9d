/*
 * Reloads this mod's config when the dmzreload command runs, and pushes config values to clients.
 * onCommand only sets a shared flag; onServerTick clears it at the end of the next tick and runs
 * the reload, so the file is reread once per flagged tick even if several commands arrive. After a
 * successful reload every online player gets the new values, and each player who logs in gets the
 * current ones.
 */
package com.qualalin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = QualaLinMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QualaLinReloadEvents {
    private static final AtomicBoolean RELOAD_PENDING = new AtomicBoolean();

    private QualaLinReloadEvents() {
    }

    // Hooks the DMZ reload command so this mod's config is reloaded alongside it on the next server tick.
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // Stripping a leading slash lets "/dmzreload" and "dmzreload" match alike.
        String input = event.getParseResults().getReader().getString().trim();
        if (input.startsWith("/")) {
            input = input.substring(1);
        }

        String[] tokens = input.split("\\s+");
        if (tokens.length == 0 || !"dmzreload".equalsIgnoreCase(tokens[0])) {
            return;
        }

        // A bare "dmzreload", or "dmzreload all" or "dmzreload config" in any case, sets the flag;
        // for example "/dmzreload config" splits into ["dmzreload", "config"] and matches, while
        // any other second word leaves it unset.
        if (tokens.length == 1 || "all".equalsIgnoreCase(tokens[1]) || "config".equalsIgnoreCase(tokens[1])) {
            RELOAD_PENDING.set(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // compareAndSet reads and clears the flag in one step, so a command arriving during the
        // reload sets it again for a later tick instead of being lost.
        if (event.phase != TickEvent.Phase.END || !RELOAD_PENDING.compareAndSet(true, false)) {
            return;
        }

        reloadAndSync(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            QualaLinNetwork.sync(player);
        }
    }

    private static void reloadAndSync(MinecraftServer server) {
        // The file name follows Forge's "<modid>-common.toml" pattern for this mod's common
        // config.
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("dmz_spellbooks-common.toml");
        try (CommentedFileConfig config = CommentedFileConfig.builder(configPath).sync().build()) {
            config.load();
            // correct replaces missing or invalid entries with their defaults before acceptConfig
            // makes the spec use the loaded file.
            QualaLinConfig.SPEC.correct(config);
            QualaLinConfig.SPEC.acceptConfig(config);
        } catch (ParsingException e) {
            // A file that doesn't parse keeps the values already in use.
            return;
        }

        // Reached only when the file parsed, so players are not resent values after a failed load.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            QualaLinNetwork.sync(player);
        }
    }
}
