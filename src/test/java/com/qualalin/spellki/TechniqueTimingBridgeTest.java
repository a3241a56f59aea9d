/*
 * Checks that TechniqueTimingBridge shortens technique ticks by a player's cast-time and cooldown
 * reductions, counting only what sits above their 1.0 default, and only while that player is set
 * as current.
 */
package com.qualalin.spellki;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.junit.jupiter.api.Test;

class TechniqueTimingBridgeTest {
    @Test
    void ticksShrinkByTheReductionAboveTheDefaultsForTheCurrentPlayer() {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.m_21051_(AttributeRegistry.CAST_TIME_REDUCTION.get()).m_22118_(new AttributeModifier(UUID.randomUUID(),
                "robe", 0.25D, AttributeModifier.Operation.ADDITION));
        player.m_21051_(AttributeRegistry.COOLDOWN_REDUCTION.get()).m_22118_(new AttributeModifier(UUID.randomUUID(),
                "ring", 1.0D, AttributeModifier.Operation.MULTIPLY_BASE));
        assertEquals(20, TechniqueTimingBridge.applyCastTimeReduction(20));

        TechniqueTimingBridge.setCurrentPlayer(player);
        try {
            // 15 is 20 × (1 − 0.25), using the robe's 0.25 over the default.
            assertEquals(15, TechniqueTimingBridge.applyCastTimeReduction(20));
            // After the ring, cooldown reduction is 2.0, which is 1.0 over default, so 20 × 0 = 0.
            // The expected 1 means a reduced positive count does not drop to 0 here, while 0 ticks
            // stay 0.
            assertEquals(1, TechniqueTimingBridge.applyCooldownReduction(20));
            assertEquals(0, TechniqueTimingBridge.applyCooldownReduction(0));
        } finally {
            TechniqueTimingBridge.clearCurrentPlayer();
        }
        assertEquals(20, TechniqueTimingBridge.applyCooldownReduction(20));
    }
}
