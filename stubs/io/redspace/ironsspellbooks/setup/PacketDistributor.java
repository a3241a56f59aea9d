// Stand-in for Iron's PacketDistributor: with no client here, it keeps the last packet sent to each player.
package io.redspace.ironsspellbooks.setup;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private static final Map<ServerPlayer, Object> LAST_SENT = new WeakHashMap<>();

    private PacketDistributor() {
    }

    public static synchronized void sendToPlayer(ServerPlayer player, Object packet) {
        LAST_SENT.put(player, packet);
    }

    public static synchronized Object lastSentTo(ServerPlayer player) {
        return LAST_SENT.get(player);
    }
}
