/*
 * Calls TooltipsUtilsMixin's handlers directly, in the order the woven tooltip method would, and
 * checks that spell tooltip numbers follow the tooltip player's Ki power of 40. The handlers are
 * found by name and invoked reflectively. Each returned translatable line is judged by its first
 * argument. Once the tooltip player is cleared, the mana cost falls back to its unscaled value.
 */
package com.qualalin.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.StatsData;
import com.qualalin.Host;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class TooltipsUtilsMixinTest {
    @Test
    void spellTooltipsShowTheTooltipPlayersKiScaledValues() throws Exception {
        // Logging in brings the server's config to this client.
        Host.load().join(1000.0D, 1000.0F, 40.0D);
        LocalPlayer player = new LocalPlayer(new Level(true));
        StatsData data = Host.stats(player);
        data.getStatus().setHasCreatedCharacter(true);
        player.m_21051_(MainAttributes.MAX_ENERGY.get()).m_22100_(1000.0D);
        data.setPower(40.0D);
        AbstractSpell fireball = SpellRegistry.getSpell("irons_spellbooks:fireball");
        // Its key names damage, but the line is a percentage.
        AbstractSpell curse = new AbstractSpell("curse", SchoolType.BLOOD, 10, 1, "ui.irons_spellbooks.reduced_damage", 5.0D) {
        };

        // The woven formatActiveSpellTooltip: HEAD, the redirected calls, RETURN.
        run("qualalin$setActiveTooltipPlayer", null, null, null, player, null);
        int cost = run("qualalin$showKiBasedManaCost", fireball, 2);
        List<MutableComponent> damage = run("qualalin$showKiBasedUniqueInfo", fireball, 2, player);
        List<MutableComponent> heal = run("qualalin$showKiBasedUniqueInfo", SpellRegistry.getSpell("irons_spellbooks:heal"), 1, player);
        List<MutableComponent> summon = run("qualalin$showKiBasedUniqueInfo", SpellRegistry.getSpell("irons_spellbooks:raise_dead"), 1, player);
        List<MutableComponent> percent = run("qualalin$showKiBasedUniqueInfo", curse, 1, player);
        run("qualalin$clearActiveTooltipPlayer", null, null, null, player, null);

        // ceil(40 / 8 × 45 / 10) = 23; 40 / 2 × 10 / 10 = 20; 40 / 2 × 20 / 10 = 40.
        assertEquals(23, cost);
        assertEquals("20.00", firstArg(damage.get(0)));
        assertEquals("20.00", firstArg(heal.get(0)));
        // The percentage line's 5.0 comes back as set, shown with one decimal, so it is not scaled
        // the way the damage line is.
        assertEquals("5.0", firstArg(percent.get(0)));
        assertEquals("40.0", firstArg(summon.get(0)));
        assertEquals(List.of(ChatFormatting.BLUE), summon.get(0).m_7383_().formats());
        // After the clear, the same call gives 45 rather than 23, because with no tooltip player
        // the cost is not scaled. The (int) cast gives the generic run a target type.
        assertEquals(45, (int) run("qualalin$showKiBasedManaCost", fireball, 2));
    }

    private static Object firstArg(MutableComponent line) {
        return ((TranslatableContents) line.m_214077_()).m_237523_()[0];
    }

    /**
     * run calls the first declared method with this name, with a null receiver, so a handler must
     * be static. getDeclaredMethods has no fixed order, so an overloaded name could match any of
     * its methods. Primitive results come back boxed, and the unchecked cast leaves type errors to
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T run(String handler, Object... args) throws Exception {
        for (Method method : TooltipsUtilsMixin.class.getDeclaredMethods()) {
            if (method.getName().equals(handler)) {
                method.setAccessible(true);
                return (T) method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(handler);
    }
}
