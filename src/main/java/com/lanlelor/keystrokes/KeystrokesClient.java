/*
 * Loads the saved settings when the client starts and, each time renderKeystrokes is called, draws
 * every saved key from the static fields of KeystrokesSettings. For each key it finds the key
 * binding with the same translation key and takes the pressed state and a label from that binding.
 * It then works out a width and draws a box with a centered label, using the pressed or normal
 * colors.
 */
package com.lanlelor.keystrokes;

import com.lanlelor.keystrokes.config.KeystrokesSettings;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class KeystrokesClient implements ClientModInitializer {
    private static final int KEY_SIZE = 24;

    @Override
    public void onInitializeClient() {
        // Must run before the first renderKeystrokes call, because the renderer reads savedKeys,
        // hudX, hudY and the colors that load fills in. When no file exists, load fills them with
        // the default layout instead.
        KeystrokesSettings.load();
        System.out.println("lanlelor's Keystrokes initialized!");
    }

    public static void renderKeystrokes(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }

        if (client.field_1755 != null) {
            return;
        }

        if (KeystrokesSettings.savedKeys.isEmpty()) {
            return;
        }

        int baseX = KeystrokesSettings.hudX;
        int baseY = KeystrokesSettings.hudY;
        int spacing = KeystrokesSettings.keySpacing;

        for (KeystrokesSettings.SavedKey savedKey : KeystrokesSettings.savedKeys) {
            int kx = baseX + savedKey.x;
            int ky = baseY + savedKey.y;
            
            boolean isSpace = savedKey.translationKey.equals("key.jump");
            boolean pressed = false;
            // Label priority is customLabel first, then the matching binding's simplified name (a
            // dash for the jump key). If no binding has this translation key, the label stays "?"
            // and pressed stays false.
            String label = savedKey.customLabel != null ? savedKey.customLabel : "?";

            for (class_304 kb : client.field_1690.field_1839) {
                if (kb.method_1431().equals(savedKey.translationKey)) {
                    pressed = kb.method_1434();
                    if (savedKey.customLabel == null) {
                        label = isSpace ? "\u2014" : KeystrokesSettings.simplifyKeyLabel(kb.method_16007().getString());
                    }
                    break;
                }
            }

            // customWidth wins when set, and the jump key spans four keys plus three gaps (24*4 +
            // 4*3 = 108 at spacing 4). Any other key grows from 24 in half-grid steps. With
            // spacing 4, halfGrid is 14, so a 30-pixel label needs 40, extra is 16, ceil(16/14) =
            // 2 steps and the width is 24 + 28 = 52. HudEditorScreen.getKeyWidth repeats this
            // formula.
            int kw;
            if (savedKey.customWidth != null) {
                kw = savedKey.customWidth;
            } else if (isSpace) {
                kw = (KEY_SIZE * 4) + (spacing * 3);
            } else {
                int textWidth = client.field_1772.method_1727(label);
                int padding = 10;
                int required = Math.max(KEY_SIZE, textWidth + padding);
                
                int halfGrid = (KEY_SIZE + spacing) / 2;
                int extra = required - KEY_SIZE;
                
                if (extra <= 0) {
                    kw = KEY_SIZE;
                } else {
                    int halfSteps = (int) Math.ceil((double) extra / halfGrid);
                    kw = KEY_SIZE + halfSteps * halfGrid;
                }
            }

            int bgColor = pressed ? KeystrokesSettings.pressedBgColor : KeystrokesSettings.bgColor;
            int textColor = pressed ? KeystrokesSettings.pressedTextColor : KeystrokesSettings.textColor;

            context.method_25294(kx, ky, kx + kw, ky + KEY_SIZE, bgColor);
            context.method_25300(client.field_1772, label, kx + kw / 2, ky + KEY_SIZE / 2 - 4, textColor);
        }
    }
}
