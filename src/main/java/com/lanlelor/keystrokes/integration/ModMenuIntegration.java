/*
 * Gives Mod Menu a factory that opens the HUD editor, handing it whichever screen Mod Menu
 * supplies as parent.
 */
package com.lanlelor.keystrokes.integration;

import com.lanlelor.keystrokes.gui.HudEditorScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new HudEditorScreen(parent);
    }
}
