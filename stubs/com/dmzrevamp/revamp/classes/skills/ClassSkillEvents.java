// Stand-in for DMZ Revamp's ClassSkillEvents: a per-player Ki cost reduction, set by the caller.
package com.dmzrevamp.revamp.classes.skills;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.KiAttackData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ClassSkillEvents {
    private static final Map<Player, Double> REDUCTIONS = new WeakHashMap<>();

    private ClassSkillEvents() {
    }

    public static synchronized void setKiCostReduction(Player player, double reduction) {
        REDUCTIONS.put(player, reduction);
    }

    public static synchronized double adjustKiActionCost(ServerPlayer player, StatsData data, KiAttackData technique, double cost) {
        return cost * (1.0D - REDUCTIONS.getOrDefault(player, 0.0D));
    }
}
