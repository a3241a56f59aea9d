// Stand-in for DMZ Revamp's SpdCombatScalingEvents: a per-player cooldown reduction, set by the caller.
package com.dmzrevamp.revamp.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class SpdCombatScalingEvents {
    private static final Map<Player, Double> REDUCTIONS = new WeakHashMap<>();

    private SpdCombatScalingEvents() {
    }

    public static synchronized void setCooldownReduction(Player player, double reduction) {
        REDUCTIONS.put(player, reduction);
    }

    public static synchronized double getCooldownReduction(Player player) {
        return REDUCTIONS.getOrDefault(player, 0.0D);
    }

    public static int reduceTicks(int ticks, double reduction) {
        return (int) Math.ceil(ticks * (1.0D - reduction));
    }
}
