/* Stand-in for Fabric Loader (not served): loads one mod jar, weaves its mixins with the real Mixin, starts the game. */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the game, Fabric API, Brigadier and mod classes together, each passed through the mixin
 * transformer, so that their types meet. The JDK, Mixin and its libraries, the launcher and the
 * mixin package are left to the parent.
 */
final class GameClassLoader extends URLClassLoader {

    private final String[] parentPackages;
    private IMixinTransformer transformer;

    GameClassLoader(URL[] urls, ClassLoader parent, String mixinPackage) {
        super(urls, parent);
        this.parentPackages = new String[] {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
            "com.google.", "net.fabricmc.loader.", "net.fabricmc.api.", mixinPackage + "."};
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                for (String prefix : parentPackages) {
                    if (name.startsWith(prefix)) {
                        return super.loadClass(name, resolve);
                    }
                }
                byte[] bytes = rawBytes(name);
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                if (transformer != null) {
                    bytes = transformer.transformClassBytes(name, name, bytes);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** The class file as it is in the jars (dots or slashes), or null. JDK classes come from the parent. */
    byte[] rawBytes(String name) {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) {
            url = getParent().getResource(path);
        }
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException exception) {
            return null;
        }
    }
}
