// Stand-in for Minecraft's FriendlyByteBuf: doubles read back in the order they were written.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

public class FriendlyByteBuf {
    private final Deque<Double> values = new ArrayDeque<>();

    public FriendlyByteBuf writeDouble(double value) {
        values.addLast(value);
        return this;
    }

    public double readDouble() {
        return values.removeFirst();
    }
}
