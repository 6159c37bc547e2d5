// Stand-in for Minecraft's always-selected list widget (class_4280) and its entry (class_4281): entries
// stack from the list's top, one item height each, in a 220 px row centred in the list; a click on an
// entry selects it and goes on to the entry.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries get their position once, when added, and the list has no scrolling, unlike Minecraft: an
 * entry that reaches past the list's height is neither drawn nor clickable.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    private static final int ROW_WIDTH = 220;

    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    public class_4280(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    protected int method_25321(E entry) {
        entry.x = method_46426() + (field_22758 - ROW_WIDTH) / 2;
        entry.y = method_46427() + entries.size() * itemHeight;
        entries.add(entry);
        return entries.size() - 1;
    }

    public E method_25336() {
        return selected;
    }

    public class_364 method_25399() {
        return selected;
    }

    private E entryAt(double mouseX, double mouseY) {
        for (E entry : entries) {
            if (fits(entry) && mouseX >= entry.x && mouseX < entry.x + ROW_WIDTH && mouseY >= entry.y
                    && mouseY < entry.y + itemHeight) {
                return entry;
            }
        }
        return null;
    }

    private boolean fits(E entry) {
        return entry.y + itemHeight <= method_46427() + field_22759;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        E hovered = entryAt(mouseX, mouseY);
        for (E entry : entries) {
            if (fits(entry)) {
                entry.method_25343(context, mouseX, mouseY, entry == hovered, delta);
            }
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        E entry = field_22763 && visible ? entryAt(click.comp_4798(), click.comp_4799()) : null;
        if (entry == null) {
            return false;
        }
        selected = entry;
        return entry.method_25402(click, doubled);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        int x;
        int y;

        public int method_46426() {
            return x;
        }

        public int method_46427() {
            return y;
        }

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract class_2561 method_37006();
    }
}
