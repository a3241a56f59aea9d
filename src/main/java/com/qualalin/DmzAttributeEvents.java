package com.qualalin;

import com.dragonminez.common.init.MainAttributes;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = QualaLinMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DmzAttributeEvents {
    private DmzAttributeEvents() {
    }

    @SubscribeEvent
    public static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        // The has check avoids adding KI_DAMAGE a second time when another listener already gave
        // it to the player type; a new entry starts at base 1.0.
        if (!event.has(EntityType.f_20532_, MainAttributes.KI_DAMAGE.get())) {
            event.add(EntityType.f_20532_, MainAttributes.KI_DAMAGE.get(), 1.0D);
        }
    }
}
