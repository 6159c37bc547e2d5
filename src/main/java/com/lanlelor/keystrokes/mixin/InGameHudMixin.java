/*
 * Hooks the end of class_329's method_1753 so that, after that method's body runs,
 * KeystrokesClient.renderKeystrokes draws with the same class_332 context and after everything
 * that method drew.
 */
package com.lanlelor.keystrokes.mixin;

import com.lanlelor.keystrokes.KeystrokesClient;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudMixin {

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void onRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        KeystrokesClient.renderKeystrokes(context);
    }
}
