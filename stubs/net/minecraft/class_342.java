// Stand-in for Minecraft's text field (class_342): one line of text, cut to a maximum length, that takes
// typed characters and Backspace while focused and visible and tells its listener of each change.
package net.minecraft;

import java.util.function.Consumer;

/**
 * A one-line text field with no cursor or selection: typed characters are appended to the end, and
 * Backspace (GLFW key 259) drops the last one, unlike Minecraft, which edits at the cursor.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) {
            changedListener.accept(this.text);
        }
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1862(boolean visible) {
        this.visible = visible;
    }

    public boolean method_1885() {
        return visible;
    }

    @Override
    public boolean charTyped(char chr) {
        if (!method_25370() || !visible || text.length() >= maxLength) {
            return false;
        }
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!method_25370() || !visible || input.comp_4795() != 259 || text.isEmpty()) {
            return false;
        }
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        context.method_25303(textRenderer, text, x + 4, y + (field_22759 - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
