// Stand-in for Minecraft's in-game HUD (class_329). The game's own HUD is not drawn here; the start runs
// the mixin handlers woven into the end of method_1753 after each call.
package net.minecraft;

public class class_329 {
    public void method_1753(class_332 context, class_9779 tickCounter) {
        // The game's own HUD (hotbar, health, chat) is not part of this stand-in.
    }
}
