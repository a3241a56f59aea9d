/*
 * Makes Iron's Spells tooltips show the integration's scaled mana cost and unique-info lines. Each
 * of the two formatting methods stores its player in a thread-local on entry and drops it on
 * return. The redirects inside those methods read that player, because a getManaCost call site
 * carries only the spell and level. Mana cost falls back to the unscaled value when no player is
 * stored, while unique info is passed the original call's entity directly.
 */
package com.qualalin.mixin.client;

import com.qualalin.DmzIronsIntegrationEvents;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.util.TooltipsUtils;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TooltipsUtils.class)
public abstract class TooltipsUtilsMixin {
    /**
     * Static because the injected targets are static, and thread-local so tooltips built on
     * different threads never see each other's player.
     */
    @Unique
    private static final ThreadLocal<Player> qualalin$tooltipPlayer = new ThreadLocal<>();

    @Inject(method = "formatActiveSpellTooltip", at = @At("HEAD"), remap = false)
    private static void qualalin$setActiveTooltipPlayer(ItemStack stack, SpellData spellData, CastSource castSource,
                                                              LocalPlayer player,
                                                              CallbackInfoReturnable<List<MutableComponent>> cir) {
        // Must run before the body so the getManaCost redirect below can find the player.
        qualalin$tooltipPlayer.set(player);
    }

    @Inject(method = "formatActiveSpellTooltip", at = @At("RETURN"), remap = false)
    private static void qualalin$clearActiveTooltipPlayer(ItemStack stack, SpellData spellData,
                                                               CastSource castSource, LocalPlayer player,
                                                               CallbackInfoReturnable<List<MutableComponent>> cir) {
        // RETURN fires at each return instruction, clearing the slot so a later getManaCost
        // redirect outside these methods sees null and keeps the base cost.
        qualalin$tooltipPlayer.remove();
    }

    @Inject(method = "formatScrollTooltip", at = @At("HEAD"), remap = false)
    private static void qualalin$setScrollTooltipPlayer(ItemStack stack, Player player,
                                                             CallbackInfoReturnable<List<Component>> cir) {
        qualalin$tooltipPlayer.set(player);
    }

    @Inject(method = "formatScrollTooltip", at = @At("RETURN"), remap = false)
    private static void qualalin$clearScrollTooltipPlayer(ItemStack stack, Player player,
                                                               CallbackInfoReturnable<List<Component>> cir) {
        qualalin$tooltipPlayer.remove();
    }

    /**
     * With require = 0, the game still loads if no matching call is found in these methods; the
     * tooltip then shows unscaled values.
     */
    @Redirect(method = {"formatActiveSpellTooltip", "formatScrollTooltip"},
            at = @At(value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;getManaCost(I)I"),
            remap = false, require = 0)
    private static int qualalin$showKiBasedManaCost(AbstractSpell spell, int level) {
        // The original cost is computed first and handed to the scaler as its starting point, so a
        // missing player yields exactly what the unmodified tooltip would show.
        int baseCost = spell.getManaCost(level);
        Player player = qualalin$tooltipPlayer.get();
        return player == null ? baseCost
                : DmzIronsIntegrationEvents.getScaledSpellManaCost(player, spell, level, baseCost);
    }

    @Redirect(method = {"formatActiveSpellTooltip", "formatScrollTooltip"},
            at = @At(value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;getUniqueInfo(ILnet/minecraft/world/entity/LivingEntity;)Ljava/util/List;"),
            remap = false, require = 0)
    private static List<MutableComponent> qualalin$showKiBasedUniqueInfo(AbstractSpell spell, int level,
                                                                              LivingEntity entity) {
        // The thread-local is not used here: the original call's entity is forwarded, along with
        // the unmodified list as the base to scale.
        return DmzIronsIntegrationEvents.getScaledUniqueInfo(spell, level, entity, spell.getUniqueInfo(level, entity));
    }
}
