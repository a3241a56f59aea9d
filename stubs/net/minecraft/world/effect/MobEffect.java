// Stand-in for Minecraft's MobEffect: an effect type, compared by identity.
package net.minecraft.world.effect;

public class MobEffect {
}
