// Stand-in for Forge's mod loader, the host's part: loads one mod from a folder or jar into a game dir.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModLoader {
    /**
     * Forge gives each mod its own mod bus; here all mods share one.
     */
    public static final EventBus MOD_BUS = new EventBus();

    private ModLoader() {
    }

    /**
     * Reads the modId from META-INF/mods.toml, constructs its @Mod class, registers its
     * subscribers and posts EntityAttributeModificationEvent; returns the mod instance.
     */
    public static Object load(Path modSource, Path gameDir) throws IOException, ReflectiveOperationException {
        Path root = Files.isDirectory(modSource) ? modSource : FileSystems.newFileSystem(modSource).getPath("/");
        String modId;
        try (Reader reader = Files.newBufferedReader(root.resolve("META-INF/mods.toml"))) {
            List<Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            // Only the first listed mod is read; Forge loads each one.
            modId = mods.get(0).get("modId");
        }
        FMLPaths.setGameDir(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());

        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(path -> root.relativize(path).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))
                    .toList();
        }

        Object mod = null;
        for (String name : names) {
            Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                ModLoadingContext.get().activeModId = modId;
                mod = type.getConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Forge also posts setup and registry lifecycle events; only this one is posted here.
        MOD_BUS.post(new EntityAttributeModificationEvent());
        return mod;
    }
}
