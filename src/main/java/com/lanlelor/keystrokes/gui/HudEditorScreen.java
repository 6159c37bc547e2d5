/*
 * Edits where the keystroke HUD sits. It previews the saved keys at a working position that the
 * user can drag or type as "x, y", and Save copies that position into KeystrokesSettings and
 * writes the file. originalX/originalY snapshot the settings when the screen is built, and
 * currentX/currentY are the working copy. Dragging, typing and Undo each change the working copy
 * and then call updateSaveButtonState, which enables Save only when the position differs from the
 * snapshot.
 */
package com.lanlelor.keystrokes.gui;

import com.lanlelor.keystrokes.config.KeystrokesSettings;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public class HudEditorScreen extends class_437 {
    private final class_437 parent;

    private int originalX, originalY;
    private int currentX, currentY;

    private boolean isDragging = false;
    /**
     * Holds where inside the preview the pointer grabbed it, so the box follows the pointer
     * instead of jumping its corner to it.
     */
    private int dragOffsetX, dragOffsetY;

    private FlatButtonWidget undoButton;
    private FlatButtonWidget saveButton;
    private class_342 coordsField;

    private int moduleWidth = 60;
    private int moduleHeight = 60;

    private static final int KEY_SIZE = 24;
    private int containerX, containerY, containerWidth;

    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("lanlelor's Keystrokes"));
        this.parent = parent;
        this.originalX = KeystrokesSettings.hudX;
        this.originalY = KeystrokesSettings.hudY;
        this.currentX = KeystrokesSettings.hudX;
        this.currentY = KeystrokesSettings.hudY;
    }

    private boolean isSpaceBar(KeystrokesSettings.SavedKey key) {
        return key.translationKey.equals("key.jump");
    }

    /**
     * Must match the width calculation in KeystrokesClient.renderKeystrokes. Otherwise the preview
     * and its drag area will differ from the HUD that is drawn in game.
     */
    private int getKeyWidth(KeystrokesSettings.SavedKey key, String label) {
        if (key.customWidth != null) {
            return key.customWidth;
        }

        int spacing = KeystrokesSettings.keySpacing;

        if (isSpaceBar(key)) {
            return (KEY_SIZE * 4) + (spacing * 3);
        }

        int textWidth = this.field_22793.method_1727(label);
        int padding = 10;
        int required = Math.max(KEY_SIZE, textWidth + padding);

        int halfGrid = (KEY_SIZE + spacing) / 2;
        int extra = required - KEY_SIZE;

        if (extra <= 0) {
            return KEY_SIZE;
        }

        int halfSteps = (int) Math.ceil((double) extra / halfGrid);
        return KEY_SIZE + halfSteps * halfGrid;
    }

    /**
     * The box runs from the HUD origin, not from the smallest key offset, to the farthest right
     * and bottom key edges. With the default layout at spacing 4, the jump bar gives right 28 +
     * 108 = 136 and bottom 56 + 24 = 80, so the box is 136x80. It is recomputed only when
     * method_25426 runs.
     */
    private void computeModuleDimensions() {
        if (KeystrokesSettings.savedKeys.isEmpty()) {
            moduleWidth = 60;
            moduleHeight = 60;
            return;
        }

        int maxX = 0;
        int maxY = 0;

        for (KeystrokesSettings.SavedKey key : KeystrokesSettings.savedKeys) {
            String label = getLabelForSavedKey(key);
            int right = key.x + getKeyWidth(key, label);
            int bottom = key.y + KEY_SIZE;

            if (right > maxX) maxX = right;
            if (bottom > maxY) maxY = bottom;
        }

        moduleWidth = maxX;
        moduleHeight = maxY;
    }

    /**
     * Uses the same label rules as the renderer. It returns "?" when field_22787 is null or when
     * no binding matches.
     */
    private String getLabelForSavedKey(KeystrokesSettings.SavedKey key) {
        if (key.customLabel != null) {
            return key.customLabel;
        }
        if (isSpaceBar(key)) {
            return "\u2014";
        }

        if (this.field_22787 != null) {
            for (class_304 kb : this.field_22787.field_1690.field_1839) {
                if (kb.method_1431().equals(key.translationKey)) {
                    return KeystrokesSettings.simplifyKeyLabel(kb.method_16007().getString());
                }
            }
        }
        return "?";
    }

    @Override
    protected void method_25426() {
        computeModuleDimensions();

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // The container keeps a 5:4 width-to-height ratio at 65% of the screen height and shrinks
        // to the screen width minus 40 when that would be exceeded. For example, a 300x400 screen
        // gives height 260 and width 325. That is over 260, so the width becomes 260 and the
        // height 208.
        int containerH = (int) (this.field_22790 * 0.65);
        int containerW = (containerH * 5) / 4;

        if (containerW > this.field_22789 - 40) {
            containerW = this.field_22789 - 40;
            containerH = (containerW * 4) / 5;
        }

        this.containerWidth = containerW;
        this.containerX = (this.field_22789 - containerW) / 2;
        this.containerY = (this.field_22790 - containerH) / 2;

        int tabHeight = 20;
        int tabSpacing = 4;
        int singleTabW = (containerW - tabSpacing * 3) / 4;
        int tabY = this.containerY;

        FlatButtonWidget posTab = new FlatButtonWidget(containerX, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Position"), () -> {
        });
        // The Position tab belongs to this screen, so it is shown disabled and its action is
        // empty.
        posTab.field_22763 = false;
        this.method_37063(posTab);

        this.method_37063(new FlatButtonWidget(containerX + singleTabW + tabSpacing, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Layout"), () -> {
            // Switching tabs does not copy currentX/currentY into KeystrokesSettings, so an
            // unsaved position is dropped. The new screen gets this screen's parent, not this
            // screen.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new LayoutEditorScreen(this.parent));
            }
        }));

        this.method_37063(new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 2, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Style"), () -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new StyleEditorScreen(this.parent));
            }
        }));

        this.method_37063(new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 3, tabY, singleTabW, tabHeight,
                class_2561.method_43470("Socials"), () -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new SocialsScreen(this.parent));
            }
        }));

        int fieldWidth = 120;
        int fieldY = centerY + 2;
        this.coordsField = new class_342(this.field_22793, centerX - fieldWidth / 2, fieldY, fieldWidth, 20, class_2561.method_43470("Position"));
        this.coordsField.method_1852(currentX + ", " + currentY);
        this.coordsField.method_1863(this::onCoordsEdited);
        this.method_37063(coordsField);

        int btnWidth = 58;
        int btnGap = 4;
        
        this.undoButton = new FlatButtonWidget(centerX - btnWidth - btnGap / 2, fieldY + 25, btnWidth, 20,
                class_2561.method_43470("Undo"), this::resetPosition);
        this.method_37063(undoButton);

        this.saveButton = new FlatButtonWidget(centerX + btnGap / 2, fieldY + 25, btnWidth, 20,
                class_2561.method_43470("Save"), this::saveAndClose);
        this.method_37063(saveButton);
        
        // Must run after saveButton is assigned, because it writes to that field.
        updateSaveButtonState();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_57734(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int centerX = this.field_22789 / 2;
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, this.field_22785, centerX, containerY - 14, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Adjust position"), centerX, this.field_22790 / 2 - 10, 0xFFFFFFFF);

        // Clamps the working position on every frame so the preview stays on screen. For a
        // 427-wide screen and a 136-wide box, x stays between 0 and 291. If the box is wider than
        // the screen, Math.max leaves x at 0.
        currentX = Math.max(0, Math.min(currentX, this.field_22789 - moduleWidth));
        currentY = Math.max(0, Math.min(currentY, this.field_22790 - moduleHeight));

        if (KeystrokesSettings.savedKeys.isEmpty()) {
            context.method_25294(currentX, currentY, currentX + moduleWidth, currentY + moduleHeight, 0x80000000);
            drawCustomBorder(context, currentX, currentY, moduleWidth, moduleHeight, 0xFFFFFFFF);
        } else {
            for (KeystrokesSettings.SavedKey savedKey : KeystrokesSettings.savedKeys) {
                int kx = currentX + savedKey.x;
                int ky = currentY + savedKey.y;
                String label = getLabelForSavedKey(savedKey);
                int kw = getKeyWidth(savedKey, label);

                context.method_25294(kx, ky, kx + kw, ky + KEY_SIZE, KeystrokesSettings.bgColor);
                drawCustomBorder(context, kx, ky, kw, KEY_SIZE, 0xFFFFFFFF);
                context.method_25300(this.field_22793, label, kx + kw / 2, ky + KEY_SIZE / 2 - 4, KeystrokesSettings.textColor);
            }
        }
    }

    /**
     * Draws four one-pixel strips. The left and right strips skip the top and bottom rows, which
     * the horizontal strips already cover.
     */
    private void drawCustomBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y + 1, x + 1, y + height - 1, color);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mX = click.comp_4798();
        double mY = click.comp_4799();

        // A click inside the preview with method_74245() of 0 (edges included) starts a drag and
        // is consumed before any widget sees it. Any other click goes to super, so the tabs, the
        // field and the buttons still respond.
        if (click.method_74245() == 0 && mX >= currentX && mX <= currentX + moduleWidth && mY >= currentY && mY <= currentY + moduleHeight) {
            isDragging = true;
            dragOffsetX = (int) (mX - currentX);
            dragOffsetY = (int) (mY - currentY);
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        if (isDragging) {
            // For example, if the box was grabbed at 15,10 inside it and the pointer is now at
            // 115,60, the origin becomes 100,50.
            currentX = (int) click.comp_4798() - dragOffsetX;
            currentY = (int) click.comp_4799() - dragOffsetY;
            coordsField.method_1852(currentX + ", " + currentY);
            updateSaveButtonState();
            return true;
        }
        return super.method_25403(click, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0) {
            if (isDragging) {
                isDragging = false;
                return true;
            }
        }
        return super.method_25406(click);
    }

    private void onCoordsEdited(String text) {
        try {
            // Accepts exactly two comma-separated integers with optional spaces, such as "100,
            // 50". Input like "100", "100," (split drops the trailing empty part), "1,2,3" or "a,
            // b" leaves the position and the Save state unchanged.
            String[] parts = text.split(",");
            if (parts.length == 2) {
                currentX = Integer.parseInt(parts[0].trim());
                currentY = Integer.parseInt(parts[1].trim());
                updateSaveButtonState();
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void resetPosition() {
        currentX = originalX;
        currentY = originalY;
        this.coordsField.method_1852(currentX + ", " + currentY);
        updateSaveButtonState();
    }

    private void updateSaveButtonState() {
        boolean hasChanged = (currentX != originalX || currentY != originalY);
        this.saveButton.field_22763 = hasChanged;
    }

    /**
     * Writes only hudX and hudY, then saves the whole settings file, including any other fields
     * already changed in memory. The snapshot is not refreshed.
     */
    private void saveAndClose() {
        KeystrokesSettings.hudX = currentX;
        KeystrokesSettings.hudY = currentY;
        KeystrokesSettings.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
