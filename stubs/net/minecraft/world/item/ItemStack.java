// Stand-in for Minecraft's ItemStack: only the type that tooltip methods take.
package net.minecraft.world.item;

public class ItemStack {
}
