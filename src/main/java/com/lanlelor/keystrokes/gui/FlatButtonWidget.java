/*
 * A flat button that draws a solid box with centered text and runs the given Runnable when
 * clicked. The colors come from one of three states: field_22763 false gives the dim disabled
 * pair, method_49606() true gives the hovered pair, and anything else gives the active pair.
 * HudEditorScreen sets field_22763 to grey out its Position tab and its Save button.
 */
package com.lanlelor.keystrokes.gui;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

public class FlatButtonWidget extends class_339 {
    private static final int BG_ACTIVE = 0x91000000;
    private static final int BG_HOVERED = 0xA0000000;
    private static final int BG_DISABLED = 0x4D000000;

    private final Runnable onPress;

    public FlatButtonWidget(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public FlatButtonWidget(int x, int y, int width, int height, class_2561 message, Runnable onPress, class_7919 tooltip) {
        this(x, y, width, height, message, onPress);
        this.method_47400(tooltip);
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        this.onPress.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int bg;
        int textColor;

        if (!this.field_22763) {
            bg = BG_DISABLED;
            textColor = 0xFF888888;
        } else if (this.method_49606()) {
            bg = BG_HOVERED;
            textColor = 0xFFFFFFFF;
        } else {
            bg = BG_ACTIVE;
            textColor = 0xFFFFFFFF;
        }

        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), bg);

        class_310 client = class_310.method_1551();
        // The text is centered horizontally and placed (height - 8) / 2 below the top edge, so a
        // 20-high button draws it 6 pixels down.
        context.method_27534(client.field_1772, this.method_25369(),
                this.method_46426() + this.method_25368() / 2,
                this.method_46427() + (this.method_25364() - 8) / 2,
                textColor);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
