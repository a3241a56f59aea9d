// Stand-in for Minecraft's CommandSourceStack: only the type that parsed commands carry.
package net.minecraft.commands;

public class CommandSourceStack {
}
