// Stand-in for Minecraft's screen (class_437): laid out when opened, it draws its background and then its
// drawn children, and passes input on to its children: a click to the first that takes it, which becomes
// focused; a drag, a release, keys and typed characters to the focused one. Escape closes the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    protected final class_2561 field_22785;

    private final List<class_339> drawables = new ArrayList<>();
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is opened: lays it out anew at the window's size. */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        drawables.clear();
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
        // A screen with no children of its own lays out nothing.
    }

    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 widget : drawables) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        method_57734(context);
    }

    protected void method_57734(class_332 context) {
        // The blur of the world behind the screen is not drawn here.
    }

    public void method_25393() {
        // A plain screen has nothing to animate.
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25395(class_364 element) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = element;
        if (element != null) {
            element.method_25365(true);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        return focused != null && click.method_74245() == 0 && focused.method_25403(click, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return focused != null && focused.method_25406(click);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256) {
            field_22787.method_1507(null);
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    @Override
    public boolean charTyped(char chr) {
        return focused != null && focused.charTyped(chr);
    }
}
