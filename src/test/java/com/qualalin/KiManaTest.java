/*
 * Checks the bridge between DMZ Ki and Iron's mana. Ki damage gets a base of one on players, and
 * current Ki is the mana pool. Max Ki is max mana's base, and bonuses on max mana move onto max
 * Ki. Spending mana lowers Ki, but mana gains do not raise it. The bridge goes away without a
 * character or native Ki. Each test joins one player with max Ki 1000, Ki 600 and power 40 on a
 * fresh host.
 */
package com.qualalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.stats.StatsData;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KiManaTest {
    private static final Attribute KI_DAMAGE = MainAttributes.KI_DAMAGE.get();
    private Host host;
    private ServerPlayer player;
    private StatsData data;
    private MagicData magic;
    private AttributeInstance maxMana;

    @BeforeEach
    void join() throws Exception {
        host = Host.load();
        player = host.join(1000.0D, 600.0F, 40.0D);
        data = Host.stats(player);
        magic = MagicData.getPlayerMagicData(player);
        maxMana = player.m_21051_(AttributeRegistry.MAX_MANA.get());
    }

    @Test
    void playersGetKiDamageAtBaseOneUnlessAnotherListenerAddedIt() {
        // A fresh player with no other listener's change has a Ki damage base of 1.
        assertEquals(1.0D, new ServerPlayer(new ServerLevel()).m_21051_(KI_DAMAGE).m_22115_());

        EntityAttributeModificationEvent event = new EntityAttributeModificationEvent();
        // Another listener's base of 3 for players is expected to win over the mod's 1.
        event.add(EntityType.f_20532_, KI_DAMAGE, 3.0D);
        try {
            ModLoader.MOD_BUS.post(event);
            assertEquals(3.0D, new ServerPlayer(new ServerLevel()).m_21051_(KI_DAMAGE).m_22115_());
        } finally {
            // In finally, so the 3.0 entry is overwritten even when the assertion fails.
            event.add(EntityType.f_20532_, KI_DAMAGE, 1.0D);
        }
    }

    @Test
    void kiIsTheManaPool() {
        assertEquals(600.0F, magic.getMana());
        assertEquals(1000.0D, maxMana.m_22115_());

        // Iron's bonus on max mana goes onto max Ki, and mana's base stays at native Ki.
        maxMana.m_22118_(modifier(500.0D, AttributeModifier.Operation.ADDITION));
        host.tick(player);
        // After one tick, max Ki is 1000 + 500 = 1500, while max mana's base stays at the native
        // 1000.
        assertEquals(1500.0F, data.getMaxEnergy());
        assertEquals(1000.0D, maxMana.m_22115_());
        Object packet = PacketDistributor.lastSentTo(player);
        // A second tick with nothing changed sends no new packet, so the last one sent is the same
        // object.
        host.tick(player);
        assertSame(packet, PacketDistributor.lastSentTo(player));

        // A lower max mana lowers max Ki, and Ki is cut to it.
        maxMana.m_22118_(modifier(-0.8D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        host.tick(player);
        assertEquals(300.0F, data.getMaxEnergy());
        assertEquals(300.0F, data.getResources().getCurrentEnergy());
        // The cut reaches the client as a mana sync of 300.
        assertEquals(new SyncManaPacket(300.0F), PacketDistributor.lastSentTo(player));

        // Spending mana spends Ki; a mana rise never raises Ki.
        magic.setMana(120.0F);
        assertEquals(120.0F, data.getResources().getCurrentEnergy());
        // Raising mana to 250 is undone: mana reads back 120 and Ki stays 120.
        magic.setMana(250.0F);
        assertEquals(120.0F, magic.getMana());
        assertEquals(120.0F, data.getResources().getCurrentEnergy());

        // Respawn and dimension change mirror Ki at once, without a tick.
        data.getResources().setCurrentEnergy(90.0F);
        // Ki set directly shows as mana right after a respawn event, with no tick between.
        Host.post(new PlayerEvent.PlayerRespawnEvent(player));
        assertEquals(90.0F, magic.getMana());
        data.getResources().setCurrentEnergy(60.0F);
        Host.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        assertEquals(60.0F, magic.getMana());
    }

    @Test
    void withoutCharacterOrNativeKiTheBridgeGoes() {
        // The +500 bonus is first moved onto max Ki, giving 1500.
        maxMana.m_22118_(modifier(500.0D, AttributeModifier.Operation.ADDITION));
        host.tick(player);
        assertEquals(1500.0F, data.getMaxEnergy());

        // Without a character the bonus is taken off, so max Ki returns to its native 1000.
        data.getStatus().setHasCreatedCharacter(false);
        host.tick(player);
        assertEquals(1000.0F, data.getMaxEnergy());

        data.getStatus().setHasCreatedCharacter(true);
        host.tick(player);
        magic.setMana(0.0F);
        // A max Ki of 0 means no native Ki. The test then expects max Ki at 0, max mana's base at
        // 100 and mana reading 600, not the 0 set before.
        player.m_21051_(MainAttributes.MAX_ENERGY.get()).m_22100_(0.0D);
        host.tick(player);
        assertEquals(0.0F, data.getMaxEnergy());
        assertEquals(100.0D, maxMana.m_22115_());
        assertEquals(600.0F, magic.getMana());
    }

    @Test
    void largeKiIsMirroredWholeAndLegacyBonusesAndZeroKiDamageAreMended() {
        // Five million max Ki and four million Ki check that large values are mirrored without
        // loss.
        player.m_21051_(MainAttributes.MAX_ENERGY.get()).m_22100_(5000000.0D);
        data.getResources().setCurrentEnergy(4000000.0F);
        // Two ENE bonuses under older names, both expected to be removed by the tick.
        data.getBonusStats().addBonus("ENE", "DMZ Spellbooks Mana Bridge", 10.0D);
        data.getBonusStats().addBonus("ENE", "dmz_spellbooks:max_mana_bridge", 10.0D);
        // A Ki damage base of 0 is expected to be put back to 1.
        player.m_21051_(KI_DAMAGE).m_22100_(0.0D);
        host.tick(player);
        assertEquals(5000000.0D, player.m_21133_(AttributeRegistry.MAX_MANA.get()));
        assertEquals(4000000.0F, MagicData.getPlayerMagicData(player).getMana());
        assertFalse(data.getBonusStats().hasBonus("ENE", "DMZ Spellbooks Mana Bridge"));
        assertFalse(data.getBonusStats().hasBonus("ENE", "dmz_spellbooks:max_mana_bridge"));
        assertEquals(1.0D, player.m_21051_(KI_DAMAGE).m_22115_());
    }

    private static AttributeModifier modifier(double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(UUID.randomUUID(), "Iron's bonus", amount, operation);
    }
}
