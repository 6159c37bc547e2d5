// Stand-in for Minecraft's button (class_4185): a click runs its press action; it draws its background,
// then method_75752, then its label through method_75793.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_4185 extends class_339 {
    protected static final UnaryOperator<class_2561> field_40754 = narration -> narration;

    private final class_4241 onPress;

    public class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
            UnaryOperator<class_2561> narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        onPress.onPress(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int background = !field_22763 ? 0xFF404040 : method_49606() ? 0xFF8080A0 : 0xFF606060;
        context.method_25294(x, y, x + field_22758, y + field_22759, background);
        method_75752(context, mouseX, mouseY, delta);
        method_75793(new class_12225(context, class_310.method_1551().field_1772, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0));
    }

    /** Drawn after the background and before the label; a plain button has nothing here. */
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
    }

    protected void method_75793(class_12225 labelDrawer) {
        labelDrawer.method_75770(method_25369(), method_46426(), method_46426() + field_22758, method_46427(),
                method_46427() + field_22759);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
