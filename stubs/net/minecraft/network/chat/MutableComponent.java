// Stand-in for Minecraft's MutableComponent: a component whose style can change.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public String getString() {
        // Gives the key plus its bracketed arguments, not Minecraft's translated text.
        return contents.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.with(format);
        return this;
    }
}
