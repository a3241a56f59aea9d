// Stand-in for Minecraft's Level: its side and its game time, which the host advances.
package net.minecraft.world.level;

public class Level {
    public final boolean f_46443_;
    private long gameTime;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
