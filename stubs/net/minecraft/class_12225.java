// Stand-in for Minecraft's widget label drawer (class_12225): draws a text centred in a box.
package net.minecraft;

public class class_12225 {
    private final class_332 context;
    private final class_327 textRenderer;
    private final int color;

    public class_12225(class_332 context, class_327 textRenderer, int color) {
        this.context = context;
        this.textRenderer = textRenderer;
        this.color = color;
    }

    public void method_75770(class_2561 text, int minX, int maxX, int minY, int maxY) {
        context.method_27534(textRenderer, text, (minX + maxX) / 2, (minY + maxY - 8) / 2, color);
    }
}
