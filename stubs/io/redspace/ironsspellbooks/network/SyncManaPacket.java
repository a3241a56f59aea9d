// Stand-in for Iron's SyncManaPacket: a player's mana sent to their client.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;

public record SyncManaPacket(float mana) {
    public SyncManaPacket(MagicData magicData) {
        this(magicData.getMana());
    }
}
