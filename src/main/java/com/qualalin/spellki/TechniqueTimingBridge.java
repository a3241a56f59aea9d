/*
 * Shortens spell cast and cooldown tick counts using the current server player's
 * CAST_TIME_REDUCTION and COOLDOWN_REDUCTION modifiers. Callers store the player with
 * setCurrentPlayer before using the apply methods on the same thread, then remove it with
 * clearCurrentPlayer. When no player is stored, ticks pass through unchanged.
 */
package com.qualalin.spellki;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class TechniqueTimingBridge {
    private static final ThreadLocal<ServerPlayer> CURRENT_PLAYER = new ThreadLocal<>();

    private TechniqueTimingBridge() {
    }

    public static void setCurrentPlayer(ServerPlayer player) {
        CURRENT_PLAYER.set(player);
    }

    public static void clearCurrentPlayer() {
        CURRENT_PLAYER.remove();
    }

    /**
     * Counts of 1 or less, including zero and negatives, are returned untouched.
     */
    public static int applyCastTimeReduction(int ticks) {
        if (ticks <= 1) {
            return ticks;
        }

        double reduction = getReduction(AttributeRegistry.CAST_TIME_REDUCTION.get());
        if (reduction <= 0) {
            return ticks;
        }

        // The result rounds up and stays at least 1. For example, 20 ticks at 0.25 gives 15, 10
        // ticks at 0.33 gives ceil(6.7) = 7, and any reduction of 1 or more gives 1.
        return Math.max(1, (int) Math.ceil(ticks * Math.max(0, 1 - reduction)));
    }

    public static int applyCooldownReduction(int ticks) {
        if (ticks <= 1) {
            return ticks;
        }

        double reduction = getReduction(AttributeRegistry.COOLDOWN_REDUCTION.get());
        if (reduction <= 0) {
            return ticks;
        }

        return Math.max(1, (int) Math.ceil(ticks * Math.max(0, 1 - reduction)));
    }

    // Reduction is the amount the modifiers raise the attribute above its default value.
    private static double getReduction(Attribute attribute) {
        ServerPlayer player = CURRENT_PLAYER.get();
        if (player == null) {
            return 0;
        }

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return 0;
        }

        double defaultBase = instance.m_22099_().m_22082_();
        double value = computeEffectiveAttributeValue(defaultBase, instance.m_22122_());
        // Floored at 0, so modifiers that lower the value never lengthen timings; no upper bound
        // is applied here.
        return Math.max(0, value - defaultBase);
    }

    /**
     * Adds ADDITION amounts, then base times the summed MULTIPLY_BASE, then applies each
     * MULTIPLY_TOTAL in turn. Example: base 1, addition 0.1, multiply-base 0.2 and multiply-total
     * 0.1 give 1.3 × 1.1 = 1.43, a reduction of 0.43.
     */
    private static double computeEffectiveAttributeValue(double baseValue, Iterable<AttributeModifier> modifiers) {
        double additions = 0.0D;
        double multiplyBase = 0.0D;
        double totalValue = baseValue;

        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                additions += modifier.m_22218_();
            } else if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                multiplyBase += modifier.m_22218_();
            }
        }

        totalValue += additions;
        totalValue += baseValue * multiplyBase;

        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                totalValue *= 1.0D + modifier.m_22218_();
            }
        }

        return totalValue;
    }
}
