/*
 * Runs the mod outside a game: it loads the mod from the classes this program was built into,
 * joins one player with a DMZ character, and posts a login and one end-of-tick event. It then
 * posts a level 2 fireball cast and a hit on a mob. Finally it prints mana and Ki, and the cost
 * and damage before and after the mod's listeners ran. All stats are set before the login event is
 * posted, so listeners see a finished character from the first event.
 */
import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.spells.FireballSpell;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Does the host's part: loads the mod from the built classes into a game dir (default run/), lets
 * one DMZ player join and casts fireball at level 2 on a mob as Iron's would.
 */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        // The code source location is the directory or jar holding this class; going through a URI
        // keeps escaped characters such as spaces from breaking the path.
        Path builtClasses = Path.of(ExampleHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The first argument names the game dir; with no arguments a relative run dir under the
        // working directory is used.
        ModLoader.load(builtClasses, Path.of(args.length > 0 ? args[0] : "run"));

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        server.m_6846_().m_11314_().add(player);
        // orElseThrow stops the run at once if the player carries no DMZ stats.
        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElseThrow();
        // Marks the character as created; SpellScalingTest shows a player without one keeps Iron's
        // mana cost.
        stats.getStatus().setHasCreatedCharacter(true);
        // Max Ki 1000, Ki 600 and power 40 are the numbers KiManaTest joins with, so its checks
        // describe what the printout reads.
        player.m_21051_(MainAttributes.MAX_ENERGY.get()).m_22100_(1000.0D);
        stats.getResources().setCurrentEnergy(600.0F);
        stats.setPower(40.0D);

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // One END-phase player tick lets per-tick work run once before anything is printed, as
        // Host.tick does in the tests.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));

        // The cast fails with ClassCastException if the registry holds another spell type under
        // this id.
        FireballSpell fireball = (FireballSpell) SpellRegistry.getSpell("irons_spellbooks:fireball");
        // Built from the same two attributes as Host.MOB, but not added to the level.
        LivingEntity mob = new LivingEntity(new EntityType(Attributes.f_22276_, Attributes.f_22281_), level);
        // Iron's own cost for level 2, kept so it can be printed beside the cost the listeners
        // left.
        int cost = fireball.getManaCost(2);
        // post returns the event it was given, so the listeners' changed cost is read back from
        // cast.
        SpellOnCastEvent cast = MinecraftForge.EVENT_BUS.post(new SpellOnCastEvent(player, fireball.getSpellId(), 2, cost));
        float damage = 12.5F;
        SpellDamageEvent hit = MinecraftForge.EVENT_BUS.post(new SpellDamageEvent(mob, damage, fireball.damageSource(player)));

        // Resolves the common config file under the config dir of the game dir passed to
        // ModLoader.load.
        System.out.println("config file: " + FMLPaths.CONFIGDIR.get().resolve("dmz_spellbooks-common.toml"));
        System.out.printf("max mana %.1f, mana %.1f; max Ki %.1f, Ki %.1f%n",
                player.m_21133_(AttributeRegistry.MAX_MANA.get()), MagicData.getPlayerMagicData(player).getMana(),
                stats.getMaxEnergy(), stats.getResources().getCurrentEnergy());
        // Each pair reads Iron's value, then the value after the mod's listeners.
        System.out.printf("fireball level 2: mana cost %d -> %d, damage %.2f -> %.2f%n",
                cost, cast.getManaCost(), damage, hit.getAmount());
    }
}
