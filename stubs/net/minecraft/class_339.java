// Stand-in for Minecraft's clickable widget (class_339): a box with a message that is drawn through
// method_48579, takes left clicks inside it while active and visible, and shows its tooltip when hovered.
package net.minecraft;

public abstract class class_339 implements class_364 {
    public boolean field_22763 = true;
    protected int field_22758;
    protected int field_22759;
    protected boolean visible = true;
    private int x;
    private int y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean hovered;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_49606() {
        return hovered;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    protected void method_37021(class_6382 builder) {
        // Narration is not spoken here, so the default narration has nothing to add.
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 builder);

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        hovered = method_25405(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
        if (hovered && tooltip != null) {
            context.method_27535(class_310.method_1551().field_1772, tooltip.text, mouseX + 12, mouseY - 12, 0xFFFFFFFF);
        }
    }

    /** Called for a left click inside an active, visible widget; a plain widget does nothing more. */
    public void method_25348(class_11909 click, boolean doubled) {
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (field_22763 && click.method_74245() == 0 && method_25405(click.comp_4798(), click.comp_4799())) {
            method_25348(click, doubled);
            return true;
        }
        return false;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + field_22758 && mouseY >= y && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }
}
