// Stand-in for DragonMineZ's StatsProvider: the stats attached to each player.
package com.dragonminez.common.stats;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class StatsProvider {
    private static final Map<Player, StatsData> DATA = new WeakHashMap<>();

    private StatsProvider() {
    }

    public static synchronized Optional<StatsData> get(StatsCapability capability, Entity entity) {
        return entity instanceof Player player ? Optional.of(DATA.computeIfAbsent(player, StatsData::new)) : Optional.empty();
    }
}
