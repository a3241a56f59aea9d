// Stand-in for Forge's ModLoadingContext: registers a mod's config and loads its file.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    volatile String activeModId;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Loads <config dir>/<modId>-<type>.toml: written with defaults and comments when missing,
     * corrected when invalid, then accepted.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        config.load();
        if (spec.correct(config) > 0) {
            config.save();
        }
        spec.acceptConfig(config);
    }
}
