/*
 * Builds the mod's config screen as a new HudEditorScreen that wraps the given parent screen.
 */
package com.lanlelor.keystrokes.config;

import com.lanlelor.keystrokes.gui.HudEditorScreen;

import net.minecraft.class_437;

public class KeystrokesConfig {
    public static class_437 createConfigScreen(class_437 parent) {
        return new HudEditorScreen(parent);
    }
}
