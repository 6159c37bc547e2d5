/*
 * Lists key bindings and passes the one the user clicks to the LayoutEditorScreen that opened this
 * screen, then switches back to that screen. Cancel switches back without adding anything. The
 * list is filled in method_25426 from the client's bindings, skipping any binding whose
 * method_1415() is true.
 */
package com.lanlelor.keystrokes.gui;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4280;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

public class AddKeyScreen extends class_437 {
    private final LayoutEditorScreen parent;
    private KeyListWidget listWidget;

    public AddKeyScreen(LayoutEditorScreen parent) {
        super(class_2561.method_43470("Add Key"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The list starts 32 pixels down and is 64 pixels shorter than the screen. That leaves
        // room for the title above it and the Cancel button, 28 pixels above the bottom edge,
        // below it. Each row is 24 pixels high.
        this.listWidget = new KeyListWidget(this.field_22787, this.field_22789, this.field_22790 - 64, 32, 24);
        
        for (class_304 keyBinding : this.field_22787.field_1690.field_1839) {
            if (!keyBinding.method_1415()) {
                this.listWidget.addKey(new KeyListEntry(keyBinding));
            }
        }
        this.method_37063(this.listWidget);

        this.method_37063(new FlatButtonWidget(this.field_22789 / 2 - 100, this.field_22790 - 28, 200, 20,
                class_2561.method_43470("Cancel"), () -> {
                    this.field_22787.method_1507(this.parent);
                }));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_57734(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
    }

    private class KeyListWidget extends class_4280<KeyListEntry> {
        public KeyListWidget(class_310 client, int width, int height, int y, int itemHeight) {
            super(client, width, height, y, itemHeight);
        }

        public void addKey(KeyListEntry entry) {
            super.method_25321(entry);
        }

        @Override
        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }
    }

    /**
     * This is a non-static inner class so that each entry can reach the enclosing screen's text
     * renderer, client and parent.
     */
    private class KeyListEntry extends class_4280.class_4281<KeyListEntry> {
        private final class_304 keyBinding;

        public KeyListEntry(class_304 keyBinding) {
            this.keyBinding = keyBinding;
        }

        @Override
        public class_2561 method_37006() {
            return class_2561.method_43473();
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            int x = this.method_46426();
            int y = this.method_46427();
            
            // Each row shows the translated name of the binding's translation key at x+10 and its
            // bound key in brackets at x+160, both 6 pixels below the row's top.
            context.method_27535(AddKeyScreen.this.field_22793, class_2561.method_43471(this.keyBinding.method_1431()), x + 10, y + 6, 0xFFFFFFFF);
            
            class_2561 boundKey = this.keyBinding.method_16007();
            context.method_27535(AddKeyScreen.this.field_22793, class_2561.method_43470("[").method_10852(boundKey).method_27693("]"), x + 160, y + 6, 0xFFFFFF55);
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            // Any click on a row adds that binding to the parent layout and then switches back to
            // the parent. Returning true reports the click as handled.
            AddKeyScreen.this.parent.addNewKey(this.keyBinding);
            AddKeyScreen.this.field_22787.method_1507(AddKeyScreen.this.parent);
            return true;
        }
    }
}
