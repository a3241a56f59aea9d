/*
 * Gives tests a working host, each with its own game dir, server and level. Its helpers load the
 * mod, edit the config file, join players and post events on Forge's bus. Each post returns the
 * event, so callers can read back what the listeners changed. Loading into an existing dir reads
 * that dir's config instead of writing defaults, which is how tests apply file edits.
 */
package com.qualalin;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

/**
 * The host's part for tests: the mod loaded into a new game dir, one server and level, players
 * joined and events posted as Forge, DMZ and Iron's post them.
 */
public final class Host {
    /**
     * One mob type shared by every host.
     */
    static final EntityType MOB = new EntityType(Attributes.f_22276_, Attributes.f_22281_);
    final Path gameDir;
    /**
     * Each Host gets a new server and level, so a host loaded again into the same dir starts with
     * no players.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel();

    private Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static Host load() throws Exception {
        // A fresh temp dir per call keeps tests from sharing config files.
        return load(Files.createTempDirectory("dmz_spellbooks"));
    }

    static Host load(Path gameDir) throws Exception {
        // Classes come from target/classes, the build output, so the build must run before the
        // tests.
        ModLoader.load(Path.of("target/classes"), gameDir);
        return new Host(gameDir);
    }

    Path configFile() {
        return gameDir.resolve("config/dmz_spellbooks-common.toml");
    }

    /**
     * Sets one entry of the config file, or drops it when value is null.
     */
    void setConfig(String key, Object value) throws Exception {
        String toml = Files.readString(configFile());
        // The key is used as a regex, and every match of key = through the end of the line is
        // rewritten, keeping leading spaces. Null leaves that line empty, so the entry is missing.
        // The value is written through toString, so strings must already be TOML text such as an
        // array literal.
        Files.writeString(configFile(), toml.replaceAll(key + " = .*", value == null ? "" : key + " = " + value));
    }

    /**
     * A player with a DMZ character who has just logged in.
     */
    public ServerPlayer join(double maxKi, float ki, double power) {
        // All stats are set before the player is listed and login is posted, so listeners see the
        // finished character from the first event.
        ServerPlayer player = new ServerPlayer(level);
        StatsData data = stats(player);
        data.getStatus().setHasCreatedCharacter(true);
        player.m_21051_(MainAttributes.MAX_ENERGY.get()).m_22100_(maxKi);
        data.getResources().setCurrentEnergy(ki);
        data.setPower(power);
        server.m_6846_().m_11314_().add(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    void tick(Player player) {
        // A single END-phase player tick, the point after which the tests check per-tick
        // mirroring.
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    LivingEntity mob() {
        LivingEntity mob = new LivingEntity(MOB, level);
        // The mob is added to the level before it is returned.
        level.m_7967_(mob);
        return mob;
    }

    public static StatsData stats(Player player) {
        // Throws if the player carries no DMZ stats.
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElseThrow();
    }

    @SuppressWarnings("unchecked")
    static <T extends AbstractSpell> T spell(String name) {
        // Unchecked cast: T comes from the caller's target type, and a wrong spell type fails at
        // the caller's assignment.
        return (T) SpellRegistry.getSpell("irons_spellbooks:" + name);
    }

    static <T extends Event> T post(T event) {
        // Returns the event it was given, so callers read fields the listeners changed.
        return MinecraftForge.EVENT_BUS.post(event);
    }
}
