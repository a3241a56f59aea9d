/*
 * Owns the network channel that carries config values from server to client. register binds
 * SyncPacket's encode, decode and handle to message id 0 and is called from the mod constructor,
 * before any sync call sends on the channel. sync builds a fresh packet from the local config and
 * sends it to one player.
 */
package com.qualalin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class QualaLinNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Both sides accept only protocol "1", so a peer whose channel reports any other version is
     * refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation(QualaLinMod.MODID, "config_sync"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    private QualaLinNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(0, QualaLinConfig.SyncPacket.class,
                QualaLinConfig.SyncPacket::encode,
                QualaLinConfig.SyncPacket::decode,
                QualaLinConfig.SyncPacket::handle);
    }

    public static void sync(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), QualaLinConfig.createSyncPacket());
    }
}
