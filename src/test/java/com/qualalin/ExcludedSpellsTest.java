/*
 * Checks which spells the mod leaves alone. Raise dead's cost and summon are scaled, while summon
 * vex keeps Iron's cost and summon. A spell listed in excludedSpellIds keeps Iron's damage.
 */
package com.qualalin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.spells.FireballSpell;
import io.redspace.ironsspellbooks.spells.RaiseDeadSpell;
import io.redspace.ironsspellbooks.spells.SummonVexSpell;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class ExcludedSpellsTest {
    @Test
    void summonVexKeepsIronsCostAndSummonWhileRaiseDeadIsScaled() throws Exception {
        Host host = Host.load();
        ServerPlayer player = host.join(1000.0D, 1000.0F, 40.0D);

        RaiseDeadSpell raiseDead = Host.spell("raise_dead");
        // Iron's cost of 100 at level 1 goes in, and posting returns the event with the cost the
        // listeners set.
        SpellOnCastEvent cast = Host.post(new SpellOnCastEvent(player, raiseDead.getSpellId(), 1, 100));
        // The summon event is built from a fresh mob, and getCreature reads that mob back after
        // the listeners ran.
        LivingEntity zombie = Host.post(raiseDead.summon(player, host.mob())).getCreature();
        // 40 / 8 × 100 / 10 = 50; 40 / 2 × 20 / 10 = 40 health; 40 / 2 × 2 / 10 = 4 attack.
        assertEquals(50, cast.getManaCost());
        assertEquals(40.0D, zombie.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals(4.0D, zombie.m_21133_(Attributes.f_22281_), 1e-6);

        SummonVexSpell summonVex = Host.spell("summon_vex");
        // summon_vex is in the default exclusions, so cost 50 and Iron's values 20 and 2 stay.
        cast = Host.post(new SpellOnCastEvent(player, summonVex.getSpellId(), 1, 50));
        LivingEntity vex = Host.post(summonVex.summon(player, host.mob())).getCreature();
        assertEquals(50, cast.getManaCost());
        assertEquals(20.0D, vex.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals(2.0D, vex.m_21133_(Attributes.f_22281_), 1e-6);
    }

    @Test
    void spellsExcludedInTheConfigFileKeepIronsDamage() throws Exception {
        Host host = Host.load();
        // The value is TOML array text written as is; loading into the same dir makes it take
        // effect.
        host.setConfig("excludedSpellIds", "[\"irons_spellbooks:fireball\"]");
        host = Host.load(host.gameDir);
        ServerPlayer player = host.join(1000.0D, 1000.0F, 40.0D);
        FireballSpell fireball = Host.spell("fireball");
        // The 15 coming back unchanged shows the listed fireball was skipped.
        assertEquals(15.0F, Host.post(new SpellDamageEvent(host.mob(), 15.0F, fireball.damageSource(player))).getAmount());
    }
}
