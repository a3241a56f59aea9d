/*
 * Checks the mod's common config end to end. It covers the commented file written on first load,
 * values read back after loading again, and the six numbers a joining client gets from the server.
 * It also covers the dmzreload command, whose reread is expected at the end of the next server
 * tick. Each test starts in a fresh temp game dir from Host.load and edits the file through
 * Host.setConfig.
 */
package com.qualalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.mojang.brigadier.ParseResults;

import java.nio.file.Files;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void loadingWritesTheCommentedDefaultsAndReadsThemBack() throws Exception {
        Host host = Host.load();
        String toml = Files.readString(host.configFile());
        // Counts lines shaped like key = value; comment lines start with # and cannot match, so
        // there are seven entries in all.
        assertEquals(7, toml.lines().filter(line -> line.matches("\\s*\\w+ = .*")).count());
        assertTrue(toml.contains("#Divisor applied to DMZ Ki Damage for damaging Iron's spell fixed damage."));
        assertTrue(toml.contains("spellDamageKiDamageDivisor = 2.0"));
        // The quoted summon_vex id shows the default exclusion list is written out.
        assertTrue(toml.contains("\"irons_spellbooks:summon_vex\""));
        // The config_sync channel is what carries the server's numbers to clients.
        assertNotNull(NetworkRegistry.findChannel(new ResourceLocation("dmz_spellbooks", "config_sync")));

        host.setConfig("spellManaKiDamageDivisor", 4.0);
        // Loading again into the same game dir reads the edited file rather than writing fresh
        // defaults.
        Host.load(host.gameDir);
        assertEquals(4.0D, QualaLinConfig.SPELL_MANA_KI_DAMAGE_DIVISOR.get());
    }

    @Test
    void loginGivesThePlayersClientTheServersSixNumbers() throws Exception {
        Host host = Host.load();
        host.setConfig("spellDamageKiDamageDivisor", 1.5);
        host.setConfig("spellDamageFixedDivisor", 2.5);
        host.setConfig("spellDamageMultiplier", 3.5);
        host.setConfig("spellManaKiDamageDivisor", 4.5);
        host.setConfig("spellManaCostDivisor", 5.5);
        host.setConfig("spellManaCostMultiplier", 6.5);
        // A new load applies the six edits before the player joins, so login carries them.
        Host.load(host.gameDir).join(100.0D, 100.0F, 1.0D);

        // The client's own config holds the defaults; the getters keep the server's numbers.
        CommentedConfig clientConfig = CommentedConfig.inMemory();
        // correct fills the empty in-memory config with defaults and acceptConfig installs it, as
        // a client's own load would.
        QualaLinConfig.SPEC.correct(clientConfig);
        QualaLinConfig.SPEC.acceptConfig(clientConfig);
        // Passing here means the getters return the synced numbers although the spec now holds
        // defaults.
        assertEquals(1.5D, QualaLinConfig.spellDamageKiDamageDivisor());
        assertEquals(2.5D, QualaLinConfig.spellDamageFixedDivisor());
        assertEquals(3.5D, QualaLinConfig.spellDamageMultiplier());
        assertEquals(4.5D, QualaLinConfig.spellManaKiDamageDivisor());
        assertEquals(5.5D, QualaLinConfig.spellManaCostDivisor());
        assertEquals(6.5D, QualaLinConfig.spellManaCostMultiplier());
    }

    @Test
    void dmzreloadReadsTheFileOnceAtTheEndOfTheNextServerTick() throws Exception {
        Host host = Host.load();
        host.join(100.0D, 100.0F, 1.0D);
        host.setConfig("spellDamageMultiplier", 3.0);
        host.setConfig("spellManaCostDivisor", 5.0);
        // Two reload commands are posted before a single tick.
        command("dmzreload");
        command("dmzreload all");
        tick(host, TickEvent.Phase.END);
        assertEquals(3.0D, QualaLinConfig.spellDamageMultiplier());
        assertEquals(5.0D, QualaLinConfig.spellManaCostDivisor());

        // A missing or out-of-range entry goes back to its default.
        host.setConfig("spellDamageMultiplier", null);
        host.setConfig("spellManaCostDivisor", -5.0);
        // Leading spaces, a slash, mixed case and the config subcommand are all accepted.
        command("  /DMZReload   Config ");
        tick(host, TickEvent.Phase.START);
        // A START tick does not run the queued reload, so 3.0 is still in use.
        assertEquals(3.0D, QualaLinConfig.spellDamageMultiplier());
        tick(host, TickEvent.Phase.END);
        // The missing multiplier returns to 1.0 and the negative divisor, out of range, to 10.0.
        assertEquals(1.0D, QualaLinConfig.spellDamageMultiplier());
        assertEquals(10.0D, QualaLinConfig.spellManaCostDivisor());

        // Nothing is left queued, and other subcommands and commands queue nothing.
        host.setConfig("spellManaCostDivisor", 6.0);
        // Neither the forms subcommand nor a say command containing dmzreload queues a reread, so
        // the 6.0 in the file stays unread.
        command("dmzreload forms");
        command("say dmzreload");
        tick(host, TickEvent.Phase.END);
        assertEquals(10.0D, QualaLinConfig.spellManaCostDivisor());

        // A file that no longer parses keeps the values in use.
        host.setConfig("spellManaCostDivisor", "[6.0");
        command("dmzreload");
        tick(host, TickEvent.Phase.END);
        assertEquals(10.0D, QualaLinConfig.spellManaCostDivisor());
    }

    /**
     * Posts a command event carrying the raw input text.
     */
    private static void command(String input) {
        Host.post(new CommandEvent(new ParseResults<>(input)));
    }

    private static void tick(Host host, TickEvent.Phase phase) {
        // Posts a server tick of the given phase for this host's server.
        Host.post(new TickEvent.ServerTickEvent(phase, host.server));
    }
}
