// Stand-in for Iron's MagicData: a player's mana; a server player's changes pass through ChangeManaEvent.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

public class MagicData {
    private static final Map<Player, MagicData> DATA = new WeakHashMap<>();
    private final Player player;
    private float mana;

    private MagicData(Player player) {
        this.player = player;
    }

    public static synchronized MagicData getPlayerMagicData(Player player) {
        return DATA.computeIfAbsent(player, MagicData::new);
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = player instanceof ServerPlayer
                ? MinecraftForge.EVENT_BUS.post(new ChangeManaEvent(player, mana)).getNewMana() : mana;
    }
}
