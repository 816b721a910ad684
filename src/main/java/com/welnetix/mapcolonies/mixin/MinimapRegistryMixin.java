/*
 * Adds a MinimapColonyHighlighter to the minimap's highlighter registry from the head of its end
 * method, before end's own code runs.
 */
package com.welnetix.mapcolonies.mixin;

import com.welnetix.mapcolonies.client.xaero.MinimapColonyHighlighter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.common.minimap.highlight.HighlighterRegistry;

@Mixin(value = HighlighterRegistry.class, remap = false)
public abstract class MinimapRegistryMixin {

    @Inject(method = "end", at = @At("HEAD"))
    private void mapcolonies$register(CallbackInfo ci) {
        ((HighlighterRegistry) (Object) this).register(new MinimapColonyHighlighter());
    }
}
