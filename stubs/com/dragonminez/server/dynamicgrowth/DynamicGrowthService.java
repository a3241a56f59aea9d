// Stand-in for DragonMineZ's DynamicGrowthService: stats grow with the damage a player deals.
package com.dragonminez.server.dynamicgrowth;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class DynamicGrowthService {
    private DynamicGrowthService() {
    }

    public static void markCombat(StatsData data) {
        data.setInCombat(true);
    }

    public static double practiceDamageXp(Player player, Entity target, float damage) {
        return damage / 10.0D;
    }

    public static void award(Player player, StatsData data, DynamicGrowthStat stat, double xp, Entity target) {
        data.addGrowth(stat, xp);
    }
}
