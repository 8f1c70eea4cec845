// Stand-in for Forge's launcher (stubs/): the system class loader that applies the mods' mixin configs.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Game and mod classes are loaded here, child first, and each one passes through the Mixin
 * transformer; everything else (the JDK, libraries, this package) comes from the parent.
 * Start the JVM with -Djava.system.class.loader=standin.launch.MixinClassLoader.
 */
public class MixinClassLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "net.minecraftforge.", "com.mojang.", "org.example."};
    private IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent) { super(parent); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean game = false;
        for (String prefix : GAME) game |= name.startsWith(prefix);
        if (!game) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** Mixin starts with the first game class: every MixinConfigs entry of a manifest, as Forge reads them. */
    private synchronized IMixinTransformer transformer() {
        if (transformer != null) return transformer;
        try {
            MixinBootstrap.init();
            for (URL url : Collections.list(getParent().getResources("META-INF/MANIFEST.MF"))) {
                try (InputStream in = url.openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        } catch (Exception e) {
            throw new IllegalStateException("Mixin could not start", e);
        }
        return transformer;
    }
}
