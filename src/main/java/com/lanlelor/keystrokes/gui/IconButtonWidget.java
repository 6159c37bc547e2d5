/*
 * A button that, when given a non-null icon, draws it at its left edge and moves the label into
 * the space to the right of it. With a null icon nothing extra is drawn and the label falls back
 * to the parent's layout.
 */
package com.lanlelor.keystrokes.gui;

import net.minecraft.class_10799;
import net.minecraft.class_12225;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class IconButtonWidget extends class_4185 {
    private final class_2960 icon;
    private final int iconSize;

    public IconButtonWidget(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress,
            class_2960 icon, int iconSize) {
        super(x, y, width, height, message, onPress, field_40754);
        this.icon = icon;
        this.iconSize = iconSize;
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        if (this.icon != null) {
            // The icon sits 4 px in from the left and is centred vertically; for a height of 20
            // and an iconSize of 16 it starts 2 px down.
            int iconX = this.method_46426() + 4;
            int iconY = this.method_46427() + (this.method_25364() - this.iconSize) / 2;

            // Every size argument is iconSize, so the drawn region and the texture dimensions
            // match.
            context.method_25290(class_10799.field_56883, this.icon, iconX, iconY, 0.0f, 0.0f, this.iconSize,
                    this.iconSize, this.iconSize, this.iconSize);
        }
    }

    // With an icon, the label is confined to the area to the right of it
    @Override
    protected void method_75793(class_12225 consumer) {
        if (this.icon != null) {
            // This allows 4 px before the icon and 4 px after it; x 10, width 100 and iconSize 16
            // give label bounds 34 to 108.
            int leftMargin = this.iconSize + 8;
            int minX = this.method_46426() + leftMargin;
            int maxX = this.method_46426() + this.method_25368() - 2;
            int minY = this.method_46427();
            int maxY = this.method_46427() + this.method_25364();
            consumer.method_75770(this.method_25369(),
                    minX, maxX, minY, maxY);
        } else {
            super.method_75793(consumer);
        }
    }
}
