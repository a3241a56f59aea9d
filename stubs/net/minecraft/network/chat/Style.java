// Stand-in for Minecraft's Style: the formats applied to a component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public record Style(List<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(List.of());

    Style with(ChatFormatting format) {
        List<ChatFormatting> all = new ArrayList<>(formats);
        all.add(format);
        return new Style(List.copyOf(all));
    }
}
