package com.welnetix.mapcolonies.net;

import net.minecraft.resources.ResourceLocation;

/** Identifies a colony across the wire: numeric ids are per-dimension. */
public record ColonyKey(ResourceLocation dim, int id) {
}
