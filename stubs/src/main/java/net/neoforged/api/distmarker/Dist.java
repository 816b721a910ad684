// Stand-in for NeoForge's mod loader (the host program): the game's two sides.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
