// Stand-in for NeoForge's mod loader (the host program): one registered config.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {

    public enum Type { CLIENT, SERVER }

    private final Type type;
    private final ModConfigSpec spec;

    public ModConfig(Type type, ModConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }
}
