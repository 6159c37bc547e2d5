// Stand-in for ModMenu's entrypoint type; the start creates the "modmenu" entrypoint and asks it for its factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
