/*
 * Checks how the mod scales Iron's spells by the caster's Ki damage. It covers mana cost,
 * cooldown, damage, heals, absorption, summons, barriers, counterspell on Ki projectiles and spell
 * resist against Ki blasts. Each test joins a player with max Ki 1000, Ki 1000 and power 40 on a
 * fresh host. The helpers post one event and return the value the listeners left in it. Several
 * cases post a cast first, because the worked figures depend on a recent cast of that spell and
 * its level. Moving game time on instead makes the fallback scaling apply.
 */
package com.qualalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dmzrevamp.revamp.classes.skills.ClassSkillEvents;
import com.dmzrevamp.revamp.combat.SpdCombatScalingEvents;
import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.SetSummonOwnerEvent;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractShieldEntity;
import io.redspace.ironsspellbooks.spells.BlackHoleSpell;
import io.redspace.ironsspellbooks.spells.FireballSpell;
import io.redspace.ironsspellbooks.spells.FortifySpell;
import io.redspace.ironsspellbooks.spells.HealSpell;
import io.redspace.ironsspellbooks.spells.RaiseDeadSpell;
import io.redspace.ironsspellbooks.spells.ShieldSpell;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A player with Ki damage 40 (power 40 × KI_DAMAGE 1) at the default config.
 */
class SpellScalingTest {
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void join() throws Exception {
        host = Host.load();
        player = host.join(1000.0D, 1000.0F, 40.0D);
    }

    @Test
    void manaCostFollowsKiDamageWithoutFormsThenRevampsReducer() {
        // Form multiplier 2 shows that mana cost ignores forms; the Ki cost reduction of 0.5 is
        // applied after the scaling.
        Host.stats(player).setFormMultiplier(2.0D);
        ClassSkillEvents.setKiCostReduction(player, 0.5D);
        // ceil(40 / 8 × 45 / 10) = 23, then ceil(23 × 0.5) = 12.
        assertEquals(12, cast("fireball", 2, 45));
    }

    @Test
    void manaCostIsKeptWhenNothingScales() {
        // An unknown spell id keeps Iron's cost of 45.
        assertEquals(45, cast("no_such_spell", 2, 45));
        Host.stats(player).getStatus().setHasCreatedCharacter(false);
        assertEquals(45, cast("fireball", 2, 45));
    }

    @Test
    void cooldownIsCutByRevampsReductionToOneTickAtLeast() {
        SpdCombatScalingEvents.setCooldownReduction(player, 0.3D);
        // A reduction of 0.3 cuts 100 ticks to 70.
        assertEquals(70, cooldown(100));
        SpdCombatScalingEvents.setCooldownReduction(player, 1.0D);
        // A full reduction would give 0, so one tick is kept, while a cooldown of 0 stays 0.
        assertEquals(1, cooldown(100));
        assertEquals(0, cooldown(0));
    }

    @Test
    void spellDamageFollowsKiDamageAndGrowsPwr() {
        StatsData data = Host.stats(player);
        // Form multiplier 1.5 makes Ki damage 40 × 1.5 = 60 for damage, unlike for mana cost.
        data.setFormMultiplier(1.5D);
        // Spell power 1.5 is divided out of Iron's amount and multiplied back at the end.
        player.m_21051_(AttributeRegistry.SPELL_POWER.get()).m_22100_(1.5D);
        FireballSpell fireball = Host.spell("fireball");
        // 60 / 2 × (15 / 1.5) / 10 × 1 × 1 × 1.5 = 45
        assertEquals(45.0F, hit(fireball.damageSource(player), 15.0F), 1e-4);
        // Dealing 45 adds 4.5 PWR growth, a tenth of the damage, and marks the player in combat.
        assertEquals(4.5D, data.getGrowth(DynamicGrowthStat.PWR), 1e-4);
        assertTrue(data.isInCombat());

        BlackHoleSpell blackHole = Host.spell("black_hole");
        // The level 3 cast must come before the hit, because the cast's level sets the multiplier.
        cast("black_hole", 3, 400);
        // Level 3 multiplies by 1 + 0.5 × 2: 60 / 2 × (4 / 1.5) / 10 × 2 × 1.5 = 24
        assertEquals(24.0F, hit(blackHole.damageSource(player), 4.0F), 1e-4);
    }

    @Test
    void healsAreScaledAndAppliedInOrder() {
        HealSpell heal = Host.spell("heal");
        LivingEntity target = host.mob();
        // The level 1 cast makes the heals that follow count as this spell's heals.
        cast("heal", 1, 25);
        Host.post(heal.heal(player, target, 10.0F));
        Host.post(heal.heal(player, target, 6.0F));
        // The head of two queued heals waits for its own amount: 40 / 2 × 10 / 10 = 20, then 12.
        assertEquals(6.0F, heal(target, 6.0F), 1e-4);
        assertEquals(20.0F, heal(target, 10.0F), 1e-4);
        // With one heal left in the queue, it is used for the next heal whatever its amount, so 3
        // becomes 12; the queue is then empty and the next 3 stays 3.
        assertEquals(12.0F, heal(target, 3.0F), 1e-4);
        assertEquals(3.0F, heal(target, 3.0F), 1e-4);

        // With no recent healing cast, the caster's school power scales it:
        // 40 / 2 × (10 / 2) / 10 × 2 = 20.
        host.level.setGameTime(10L);
        player.m_21051_(AttributeRegistry.HOLY_SPELL_POWER.get()).m_22100_(2.0D);
        Host.post(heal.heal(player, target, 10.0F));
        assertEquals(20.0F, heal(target, 10.0F), 1e-4);
    }

    @Test
    void fortifyAbsorptionIsScaledAroundOtherAbsorption() {
        FortifySpell fortify = Host.spell("fortify");
        LivingEntity ally = host.mob();
        ally.m_6034_(3.0D, 0.0D, 4.0D);
        cast("fortify", 1, 50);
        // Iron's amplifier 1 gave 2 beside 3 from elsewhere; 40 / 2 × 2 / 10 = 4 takes its place.
        ally.m_7911_(5.0F);
        Host.post(new MobEffectEvent.Added(ally, fortify.effect(1)));
        assertEquals(7.0F, ally.m_6103_(), 1e-4);
    }

    @Test
    void summonsAreScaledOnceOrFallBackToKiDamage() throws Exception {
        RaiseDeadSpell raiseDead = Host.spell("raise_dead");
        LivingEntity zombie = host.mob();
        // A base of 30 with a current value of 5 shows the summon is refilled to its new total.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(30.0D);
        zombie.m_21153_(5.0F);
        cast("raise_dead", 1, 100);
        Host.post(raiseDead.summon(player, zombie));
        // The owner event that follows must not scale the same zombie again.
        Host.post(new SetSummonOwnerEvent(player, zombie));
        // 40 / 2 × 30 / 10 = 60 health, refilled; 40 / 2 × 2 / 10 = 4 attack.
        assertEquals(60.0D, zombie.m_21133_(Attributes.f_22276_), 1e-4);
        assertEquals(60.0F, zombie.m_21223_(), 1e-4);
        assertEquals(4.0D, zombie.m_21133_(Attributes.f_22281_), 1e-4);

        // With no recent summon cast: Ki damage × 1.0 health and × 0.2 attack.
        host.level.setGameTime(10L);
        LivingEntity wolf = host.mob();
        Host.post(new SetSummonOwnerEvent(player, wolf));
        assertEquals(40.0D, wolf.m_21133_(Attributes.f_22276_), 1e-4);
        assertEquals(8.0D, wolf.m_21133_(Attributes.f_22281_), 1e-4);

        // Values clamped to health 1 and attack 0 are still seen as scaled by the second event.
        host.setConfig("spellDamageMultiplier", 0.0);
        host = Host.load(host.gameDir);
        player = host.join(1000.0D, 1000.0F, 40.0D);
        LivingEntity skeleton = host.mob();
        cast("raise_dead", 1, 100);
        Host.post(raiseDead.summon(player, skeleton));
        Host.post(new SetSummonOwnerEvent(player, skeleton));
        assertEquals(1.0D, skeleton.m_21133_(Attributes.f_22276_), 1e-4);
        assertEquals(0.0D, skeleton.m_21133_(Attributes.f_22281_), 1e-4);
    }

    @Test
    void barriersGetScaledHealthOnce() {
        ShieldSpell shield = Host.spell("shield");
        cast("shield", 1, 35);
        AbstractShieldEntity barrier = shield.shield(host.level, 10.0F);
        host.level.m_7967_(barrier);
        // Two join events for one barrier, only the first of which may scale it.
        Host.post(new EntityJoinLevelEvent(barrier, host.level));
        Host.post(new EntityJoinLevelEvent(barrier, host.level));
        // 40 / 2 × 10 / 10 = 20
        assertEquals(20.0F, barrier.getHealth(), 1e-4);

        // Once the barrier is gone its record is dropped, so it would be scaled anew.
        barrier.m_146870_();
        host.tick(player);
        Host.post(new EntityJoinLevelEvent(barrier, host.level));
        assertEquals(40.0F, barrier.getHealth(), 1e-4);
    }

    @Test
    void counterspellRemovesKiProjectilesOnTheServerOnly() {
        AbstractKiProjectile blast = new AbstractKiProjectile(host.level) {
        };
        AbstractKiProjectile clientBlast = new AbstractKiProjectile(new Level(true)) {
        };
        // Only the projectile in the host's level is expected to be removed; the clientBlast one
        // stays.
        Host.post(new CounterSpellEvent(blast));
        Host.post(new CounterSpellEvent(clientBlast));
        assertTrue(blast.m_213877_());
        assertFalse(clientBlast.m_213877_());
    }

    @Test
    void spellResistAboveItsDefaultSoftensKiBlasts() {
        player.m_21051_(AttributeRegistry.SPELL_RESIST.get()).m_22100_(1.3D);
        // Spell resist 1.3 is 0.3 above its default of 1, so a Ki blast of 10 is cut by 30% to 7,
        // while generic damage keeps 10.
        assertEquals(7.0F, hurt(MainDamageTypes.KIBLAST, 10.0F), 1e-4);
        assertEquals(10.0F, hurt("minecraft:generic", 10.0F), 1e-4);
        player.m_21051_(AttributeRegistry.SPELL_RESIST.get()).m_22100_(2.5D);
        // At 1.5 above default the cut would exceed the whole amount, so damage stops at 0.
        assertEquals(0.0F, hurt(MainDamageTypes.KIBLAST, 10.0F), 1e-4);
    }

    private int cast(String spell, int level, int manaCost) {
        // Spell names are given without the irons_spellbooks namespace, which is added here.
        return Host.post(new SpellOnCastEvent(player, "irons_spellbooks:" + spell, level, manaCost)).getManaCost();
    }

    private int cooldown(int ticks) {
        // Reads the effective cooldown the listeners left in the Pre event.
        return Host.post(new SpellCooldownAddedEvent.Pre(player, ticks)).getEffectiveCooldown();
    }

    private float hit(SpellDamageSource source, float amount) {
        // Each hit lands on a fresh mob added to the level.
        return Host.post(new SpellDamageEvent(host.mob(), amount, source)).getAmount();
    }

    private static float heal(LivingEntity target, float amount) {
        return Host.post(new LivingHealEvent(target, amount)).getAmount();
    }

    private float hurt(String damageType, float amount) {
        // The damage source is built from the type name alone, with its other two arguments null.
        return Host.post(new LivingHurtEvent(player, new DamageSource(damageType, null, null), amount)).getAmount();
    }
}
