/*
 * Lets the user edit four ARGB colors (normal and pressed text and background) through hex fields
 * and a popup HSV picker, then save them to KeystrokesSettings. The working colors live in four
 * int fields. The hex fields, the picker and Undo all write into them, and updateFieldsFromColors
 * and updateColorsFromFields keep text and ints in step while recomputing hasChanged against the
 * last saved values. Clicking a swatch converts its color to hue, saturation, brightness and
 * alpha, and each picker edit converts back through hsvToRgb. The popup's geometry is recomputed
 * identically in the click, drag and render methods, so all three must change together.
 */
package com.lanlelor.keystrokes.gui;

import com.lanlelor.keystrokes.config.KeystrokesSettings;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public class StyleEditorScreen extends class_437 {
    /**
     * Handed to the sibling tabs so they are built with the same parent instead of with this
     * screen.
     */
    private final class_437 parent;

    // Track original values for comparison
    private int originalTextColor, originalBgColor, originalPressedTextColor, originalPressedBgColor;

    /**
     * Working ARGB colors shown in the preview and written to the settings only by saveSettings.
     */
    private int textColor, bgColor, pressedTextColor, pressedBgColor;
    /**
     * Fields in the order textColor, bgColor, pressedTextColor, pressedBgColor; getSquareX reads
     * their x to place the matching swatch.
     */
    private class_342 textColorField, bgColorField, pressedTextColorField, pressedBgColorField;
    private FlatButtonWidget undoButton, saveButton;
    /**
     * True while any working color differs from its original; it drives the Save button's flag.
     */
    private boolean hasChanged = false;
    /**
     * Set while updateFieldsFromColors rewrites field text, so each field's change listener
     * returns early instead of reparsing half-updated fields.
     */
    private boolean updatingFields = false;

    /**
     * Set in init and reused by render and getSquareY.
     */
    private int containerX, containerY, containerWidth, containerHeight;
    private int activePicker = -1; // 0: textColor, 1: bgColor, 2: pressedTextColor, 3: pressedBgColor
    /**
     * Eased toward 1 while opening and toward 0 while closing; render fades the dim overlay with
     * it and shows the grid only above 0.5.
     */
    private float pickerAnim = 0.0f; // 0 to 1
    /**
     * Once set, clicks and drags no longer reach the picker, and the tick method eases pickerAnim
     * down until it clears activePicker.
     */
    private boolean pickerClosing = false;

    // Active Picker State
    private int pickerOriginX = 0;
    /**
     * Top-left corner of the clicked 16-pixel swatch; the popup is placed relative to it.
     */
    private int pickerOriginY = 0;
    /**
     * Hue in 0..1 as produced by rgbToHsv or getHueForIndex.
     */
    private float pickerCurrentHue = 0.0f;
    private float pickerCurrentSat = 1.0f;
    private float pickerCurrentBri = 1.0f;
    /**
     * Kept apart from the RGB part because hsvToRgb yields only 24-bit color.
     */
    private int pickerCurrentAlpha = 255;

    // 0 = none, 1 = dragging hue, 2 = dragging sat/bri, 3 = dragging alpha
    private int dragMode = 0;

    // Animated Cursor Positions
    private float animHueX = 0, animHueY = 0;
    /**
     * Pixel offsets of the cursors inside the 70-pixel grid, eased toward their cell each tick so
     * they glide rather than jump.
     */
    private float animSatBriX = 0, animSatBriY = 0;
    /**
     * Offset of the alpha handle from the slider top: 0 for alpha 255, 70 for alpha 0.
     */
    private float animAlphaY = 0;

    /**
     * Copies the current settings twice: into the originals, which hasChanged and Undo compare
     * against, and into the working colors that get edited.
     */
    public StyleEditorScreen(class_437 parent) {
        super(class_2561.method_43470("jdoe's Keystrokes"));
        this.parent = parent;
        originalTextColor = KeystrokesSettings.textColor;
        originalBgColor = KeystrokesSettings.bgColor;
        originalPressedTextColor = KeystrokesSettings.pressedTextColor;
        originalPressedBgColor = KeystrokesSettings.pressedBgColor;

        textColor = originalTextColor;
        bgColor = originalBgColor;
        pressedTextColor = originalPressedTextColor;
        pressedBgColor = originalPressedBgColor;
    }

    /**
     * Builds the tab row, Save and Undo, and the four hex fields inside a container sized from the
     * screen. Fields are seeded from the working colors, so running this again keeps unsaved
     * edits.
     */
    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // Container is 65% of screen height at a 5:4 ratio, shrunk to leave 20 pixels each side
        // when too wide. Example at 854x480: height 312, width 390, placed at (232, 84).
        int containerH = (int) (this.field_22790 * 0.65);
        int containerW = containerH * 5 / 4;
        if (containerW > this.field_22789 - 40) {
            containerW = this.field_22789 - 40;
            containerH = containerW * 4 / 5;
        }
        containerWidth = containerW;
        containerHeight = containerH;
        containerX = (this.field_22789 - containerW) / 2;
        containerY = (this.field_22790 - containerH) / 2;

        int tabHeight = 20;
        int tabSpacing = 4;
        // Four equal tabs with three 4-pixel gaps; at width 390 each tab is (390 - 12) / 4 = 94
        // pixels.
        int singleTabW = (containerW - (tabSpacing * 3)) / 4;

        int tabY = containerY;

        // The other tabs replace this screen with a sibling built with this screen's parent rather
        // than with this screen.
        this.method_37063(new FlatButtonWidget(
            containerX, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Position"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new HudEditorScreen(parent)); }
        ));

        this.method_37063(new FlatButtonWidget(
            containerX + singleTabW + tabSpacing, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Layout"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new LayoutEditorScreen(parent)); }
        ));

        FlatButtonWidget styleTab = new FlatButtonWidget(
            containerX + (singleTabW + tabSpacing) * 2, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Style"),
            () -> {}
        );
        // The Style tab is the current page, so its flag is cleared, the same flag
        // updateSaveButton sets on Save, and its action does nothing.
        styleTab.field_22763 = false;
        this.method_37063(styleTab);

        this.method_37063(new FlatButtonWidget(
            containerX + (singleTabW + tabSpacing) * 3, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Socials"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new SocialsScreen(parent)); }
        ));

        // Buttons sit on the container's bottom 20 pixels; Save is flush right and Undo 4 pixels
        // to its left.
        int bottomY = containerY + containerHeight - 20;
        int saveBtnW = 58;
        int btnGap = 4;
        
        saveButton = new FlatButtonWidget(
            containerX + containerW - saveBtnW, bottomY, saveBtnW, 20,
            class_2561.method_43470("Save"),
            () -> saveSettings()
        );
        this.method_37063(saveButton);

        undoButton = new FlatButtonWidget(
            containerX + containerW - saveBtnW - btnGap - saveBtnW, bottomY, saveBtnW, 20,
            class_2561.method_43470("Undo"),
            () -> resetStyles()
        );
        this.method_37063(undoButton);

        int panelY = containerY + tabHeight + tabSpacing;
        // These offsets (tab height 20, spacing 4, then 15) are repeated in getSquareY and render;
        // swatches line up with the fields only while all three agree.
        int topY = panelY + 15;
        textColorField = createHexField(centerX - 120, topY + 15, textColor);
        bgColorField = createHexField(centerX - 120, topY + 45, bgColor);
        pressedTextColorField = createHexField(centerX + 60, topY + 15, pressedTextColor);
        pressedBgColorField = createHexField(centerX + 60, topY + 45, pressedBgColor);

        // saveButton already exists and hasChanged starts false, so Save begins with its flag
        // cleared.
        updateSaveButton();
    }

    /**
     * Creates a 60 by 20 field showing the color as eight uppercase hex digits, so 0xFF00FF00
     * shows FF00FF00, with the limit set to those eight.
     */
    private class_342 createHexField(int x, int y, int defaultColor) {
        class_342 field = new class_342(field_22793, x, y, 60, 20, class_2561.method_43470("Hex"));
        field.method_1880(8);
        field.method_1852(String.format("%08X", defaultColor));
        // Registered after the initial text is set, so seeding a field does not run
        // updateColorsFromFields while later fields are still null.
        field.method_1863(text -> updateColorsFromFields());
        this.method_37063(field);
        return field;
    }

    /**
     * Rewrites all four fields from the working colors after picker edits and Undo. Without the
     * updatingFields guard, setting the first field would fire its listener and reparse the other
     * three while they still hold stale text, pulling those colors back.
     */
    private void updateFieldsFromColors() {
        updatingFields = true;
        textColorField.method_1852(String.format("%08X", textColor));
        bgColorField.method_1852(String.format("%08X", bgColor));
        pressedTextColorField.method_1852(String.format("%08X", pressedTextColor));
        pressedBgColorField.method_1852(String.format("%08X", pressedBgColor));
        updatingFields = false;
        hasChanged = (textColor != originalTextColor || bgColor != originalBgColor ||
                      pressedTextColor != originalPressedTextColor || pressedBgColor != originalPressedBgColor);
        updateSaveButton();
    }

    /**
     * Runs on any field change and reparses all four; an unparseable field keeps its color, so
     * half-typed or empty text leaves the previous value in effect.
     */
    private void updateColorsFromFields() {
        if (updatingFields) return;
        textColor = parseHex(textColorField.method_1882(), textColor);
        bgColor = parseHex(bgColorField.method_1882(), bgColor);
        pressedTextColor = parseHex(pressedTextColorField.method_1882(), pressedTextColor);
        pressedBgColor = parseHex(pressedBgColorField.method_1882(), pressedBgColor);
        hasChanged = (textColor != originalTextColor || bgColor != originalBgColor ||
                      pressedTextColor != originalPressedTextColor || pressedBgColor != originalPressedBgColor);
        updateSaveButton();
    }

    /**
     * Parses as a long so values above 7FFFFFFF fit, then keeps the low 32 bits: FF000000 becomes
     * 4278190080 and casts to the int 0xFF000000. Empty or non-hex text, or text too long for a
     * long, returns the fallback.
     */
    private int parseHex(String hex, int fallback) {
        try {
            return (int) Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Rebuilds the color from the picker's HSV and alpha, stores it in the slot activePicker
     * names, then syncs fields and change state.
     */
    private void updateCurrentColor() {
        int rgb = hsvToRgb(pickerCurrentHue, pickerCurrentSat, pickerCurrentBri) & 0xFFFFFF;
        int newColor = (pickerCurrentAlpha << 24) | rgb;
        if (activePicker == 0) textColor = newColor;
        else if (activePicker == 1) bgColor = newColor;
        else if (activePicker == 2) pressedTextColor = newColor;
        else if (activePicker == 3) pressedBgColor = newColor;
        updateFieldsFromColors();
    }

    /**
     * Each call eases the open or close animation and moves the three cursors toward the cells
     * matching the current HSV and alpha; nothing happens while no picker is open.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (activePicker != -1) {
            float target = pickerClosing ? 0.0f : 1.0f;
            // Moves 40% of the remaining way each call; closing from 1 goes 0.6, 0.36, 0.216,
            // 0.13, 0.078, 0.047 and ends on the sixth call.
            pickerAnim += (target - pickerAnim) * 0.4f;
            if (pickerClosing && pickerAnim < 0.05f) {
                activePicker = -1;
                pickerClosing = false;
                pickerAnim = 0.0f;
            }

            // Inverts getHueForIndex to the nearest of 24 ring cells, wrapped into 0..23 since the
            // difference can be negative. Example: hue 0 gives round(7.992) = 8, the right column
            // at gx 6, gy 2.
            int hueIndex = Math.round((0.333f - pickerCurrentHue) * 24.0f);
            hueIndex = ((hueIndex % 24) + 24) % 24;
            int targetHueGx, targetHueGy;
            // Ring cells run clockwise from the top-left corner: top row 0 to 6, right column 6 to
            // 12, bottom row 12 to 18 going left, left column 18 to 23 going up.
            if (hueIndex <= 6) { targetHueGx = hueIndex; targetHueGy = 0; }
            else if (hueIndex <= 12) { targetHueGx = 6; targetHueGy = hueIndex - 6; }
            else if (hueIndex <= 18) { targetHueGy = 6; targetHueGx = 18 - hueIndex; }
            else { targetHueGx = 0; targetHueGy = 24 - hueIndex; }
            float targetHueX = targetHueGx * 10.0f;
            float targetHueY = targetHueGy * 10.0f;

            // Inner cells 1..5 step saturation by quarters across and brightness by quarters down;
            // saturation 0.6 rounds 2.4 to 2, giving column 3 and x 30.
            int targetSatBriGx = 1 + Math.round(pickerCurrentSat * 4.0f);
            int targetSatBriGy = 1 + Math.round((1.0f - pickerCurrentBri) * 4.0f);
            float targetSatBriX = targetSatBriGx * 10.0f;
            float targetSatBriY = targetSatBriGy * 10.0f;

            float p = (pickerCurrentAlpha / 255.0f);
            float targetAlphaY = (1.f - p) * 70.0f;

            // Cursors cover 70% of the remaining distance per call and snap once under half a
            // pixel away, so they stop exactly on the cell.
            float speed = 0.7f;
            animHueX += (targetHueX - animHueX) * speed;
            animHueY += (targetHueY - animHueY) * speed;
            animSatBriX += (targetSatBriX - animSatBriX) * speed;
            animSatBriY += (targetSatBriY - animSatBriY) * speed;
            animAlphaY += (targetAlphaY - animAlphaY) * speed;

            if (Math.abs(targetHueX - animHueX) < 0.5f) animHueX = targetHueX;
            if (Math.abs(targetHueY - animHueY) < 0.5f) animHueY = targetHueY;
            if (Math.abs(targetSatBriX - animSatBriX) < 0.5f) animSatBriX = targetSatBriX;
            if (Math.abs(targetSatBriY - animSatBriY) < 0.5f) animSatBriY = targetSatBriY;
            if (Math.abs(targetAlphaY - animAlphaY) < 0.5f) animAlphaY = targetAlphaY;
        }
    }

    /**
     * Puts the cursors straight on their targets with the tick method's mappings, so a freshly
     * opened picker does not show them sliding from where the last one left them.
     */
    private void snapAnimations() {
        int hueIndex = Math.round((0.333f - pickerCurrentHue) * 24.0f);
        hueIndex = ((hueIndex % 24) + 24) % 24;
        int targetHueGx, targetHueGy;
        if (hueIndex <= 6) { targetHueGx = hueIndex; targetHueGy = 0; }
        else if (hueIndex <= 12) { targetHueGx = 6; targetHueGy = hueIndex - 6; }
        else if (hueIndex <= 18) { targetHueGy = 6; targetHueGx = 18 - hueIndex; }
        else { targetHueGx = 0; targetHueGy = 24 - hueIndex; }
        animHueX = targetHueGx * 10.0f;
        animHueY = targetHueGy * 10.0f;

        animSatBriX = (1 + Math.round(pickerCurrentSat * 4.0f)) * 10.0f;
        animSatBriY = (1 + Math.round((1.0f - pickerCurrentBri) * 4.0f)) * 10.0f;
        float p = (pickerCurrentAlpha / 255.0f);
        animAlphaY = (1.f - p) * 70.0f;
    }

    /**
     * Maps a ring cell to its clockwise index with the same rules render uses, so the hue chosen
     * is the hue drawn in that cell.
     */
    private void updateHueFromGrid(int gx, int gy) {
        int hueIndex = 0;
        if (gy == 0) hueIndex = gx;
        else if (gx == 6) hueIndex = 6 + gy;
        else if (gy == 6) hueIndex = 12 + (6 - gx);
        else if (gx == 0) hueIndex = 18 + (6 - gy);
        pickerCurrentHue = getHueForIndex(hueIndex);
        updateCurrentColor();
    }

    /**
     * Column 1 is saturation 0 and column 5 full; row 1 is full brightness and row 5 black. Cell
     * (3, 2) gives saturation 0.5 and brightness 0.75.
     */
    private void updateSatBriFromGrid(int gx, int gy) {
        pickerCurrentSat = (gx - 1) / 4.0f;
        pickerCurrentBri = 1.0f - ((gy - 1) / 4.0f);
        updateCurrentColor();
    }

    /**
     * Turns the pointer's height on the 70-pixel slider into one of six alphas, 255 at the top and
     * 0 at the bottom. Example: 20 pixels down gives p 0.714, rounded to 0.8, so alpha 204.
     */
    private void updateAlphaFromMouse(double mY, int menuY, int gridH) {
        float p = 1.0f - (float)(mY - menuY) / gridH;
        p = Math.max(0.0f, Math.min(1.0f, p));
        p = Math.round(p * 5.0f) / 5.0f;
        pickerCurrentAlpha = (int)(p * 255);
        updateCurrentColor();
    }

    /**
     * While a picker is open every click is consumed: the slider sets alpha, a ring cell sets hue,
     * an inner cell sets saturation and brightness, and anywhere else starts closing. Otherwise a
     * click on one of the four swatches opens its picker.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mX = click.comp_4798();
        double mY = click.comp_4799();

        if (activePicker != -1 && !pickerClosing) {
            int gridW = 70;
            int gridH = 70;
            // Centers the 70-pixel grid on the 16-pixel swatch, 20 pixels below it, or above when
            // it would run past the screen bottom; drag and render repeat this placement.
            int menuX = pickerOriginX + 8 - gridW / 2;
            int menuY = pickerOriginY + 20;
            if (menuY + gridH > this.field_22790) menuY = pickerOriginY - gridH - 4;

            int sliderX = menuX + gridW + 8;
            int sliderW = 10;
            // The hit area reaches 4 pixels past the slider's right edge, matching the width of
            // the drawn handle.
            if (mX >= sliderX && mX <= sliderX + sliderW + 4 && mY >= menuY && mY <= menuY + gridH) {
                dragMode = 3;
                updateAlphaFromMouse(mY, menuY, gridH);
                return true;
            }

            if (mX >= menuX && mX < menuX + gridW && mY >= menuY && mY < menuY + gridH) {
                // Cells are 10 pixels square, so dividing the offset gives the 0..6 column and
                // row.
                int gx = (int)((mX - menuX) / 10.0);
                int gy = (int)((mY - menuY) / 10.0);
                boolean isRing = (gx == 0 || gx == 6 || gy == 0 || gy == 6);
                if (isRing) {
                    dragMode = 1;
                    updateHueFromGrid(gx, gy);
                } else {
                    dragMode = 2;
                    updateSatBriFromGrid(gx, gy);
                }
                return true;
            } else {
                // Consumed even though nothing is picked, so a click that closes the picker does
                // not also reach a widget underneath.
                pickerClosing = true;
                return true;
            }
        }

        if (click.method_74245() == 0) {
            for (int i = 0; i < 4; i++) {
                int sx = getSquareX(i);
                int sy = getSquareY(i);
                // Both bounds use <=, so the hit area includes one pixel past the 16-pixel square.
                if (mX >= sx && mX <= sx + 16 && mY >= sy && mY <= sy + 16) {
                    activePicker = i;
                    pickerClosing = false;
                    pickerAnim = 0.0f;
                    pickerOriginX = sx;
                    pickerOriginY = sy;

                    int currentColor = (i == 0) ? textColor : (i == 1) ? bgColor : (i == 2) ? pressedTextColor : pressedBgColor;
                    // Splits the stored ARGB so the picker starts on the slot's value; gray or
                    // black converts to hue 0 and saturation 0.
                    pickerCurrentAlpha = (currentColor >> 24) & 0xFF;
                    int r = (currentColor >> 16) & 0xFF;
                    int g = (currentColor >> 8) & 0xFF;
                    int b = currentColor & 0xFF;
                    float[] hsv = rgbToHsv(r, g, b);
                    pickerCurrentHue = hsv[0];
                    pickerCurrentSat = hsv[1];
                    pickerCurrentBri = hsv[2];

                    snapAnimations();
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        // Continues whichever control the press began on, even after the pointer leaves it.
        if (activePicker != -1 && !pickerClosing && dragMode != 0) {
            double mX = click.comp_4798();
            double mY = click.comp_4799();

            int gridW = 70;
            int gridH = 70;
            int menuX = pickerOriginX + 8 - gridW / 2;
            int menuY = pickerOriginY + 20;
            if (menuY + gridH > this.field_22790) menuY = pickerOriginY - gridH - 4;

            if (dragMode == 3) {
                updateAlphaFromMouse(mY, menuY, gridH);
            } else if (dragMode == 1 || dragMode == 2) {
                // Clamps to the last pixel inside the grid so the cell index stays within 0..6.
                double cX = Math.max(menuX, Math.min(menuX + gridW - 1, mX));
                double cY = Math.max(menuY, Math.min(menuY + gridH - 1, mY));
                int gx = (int)((cX - menuX) / 10.0);
                int gy = (int)((cY - menuY) / 10.0);

                if (dragMode == 1) {
                    // Snap an inner cell to the nearest edge of the hue ring
                    if (gx > 0 && gx < 6 && gy > 0 && gy < 6) {
                        // Ties go left, right, top, bottom in that order. Example: cell (2, 3) has
                        // distances 2, 4, 3, 3, so it snaps to (0, 3), ring index 21.
                        int dLeft = gx; int dRight = 6 - gx;
                        int dTop = gy; int dBot = 6 - gy;
                        int min = Math.min(Math.min(dLeft, dRight), Math.min(dTop, dBot));
                        if (min == dLeft) gx = 0;
                        else if (min == dRight) gx = 6;
                        else if (min == dTop) gy = 0;
                        else gy = 6;
                    }
                    updateHueFromGrid(gx, gy);
                } else if (dragMode == 2) {
                    // Keeps a saturation drag on inner cells so it cannot reach the ring.
                    gx = Math.max(1, Math.min(5, gx));
                    gy = Math.max(1, Math.min(5, gy));
                    updateSatBriFromGrid(gx, gy);
                }
            }
            return true;
        }
        return super.method_25403(click, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Ends any drag and consumes the release, so the base class sees it only when no picker
        // drag was active.
        if (dragMode != 0) {
            dragMode = 0;
            return true;
        }
        return super.method_25406(click);
    }

    private int getSquareX(int index) {
        // Each swatch sits 5 pixels right of its 60-pixel field.
        if (index == 0) return textColorField.method_46426() + 65;
        if (index == 1) return bgColorField.method_46426() + 65;
        if (index == 2) return pressedTextColorField.method_46426() + 65;
        return pressedBgColorField.method_46426() + 65;
    }

    private int getSquareY(int index) {
        // Repeats init's offsets; topY + 17 and topY + 47 match the label row minus 4 used by
        // drawLabelAndSquare, centering each 16-pixel swatch on its 20-pixel field.
        int panelY = containerY + 20 + 4;
        int topY = panelY + 15;
        if (index == 0 || index == 2) return topY + 21 - 4;
        return topY + 51 - 4;
    }

    private float getHueForIndex(int hueIndex) {
        // Index 0 is hue 0.333 and each step subtracts 1/24, wrapping below 0. Index 8 gives
        // -0.0003, wrapped to 0.9997 (red); index 12 gives 0.833.
        float h = 0.333f - (hueIndex / 24.0f);
        if (h < 0.0f) h += 1.0f;
        return h;
    }

    /**
     * Converts to hue, saturation and value, each 0..1; hue is 0 when all channels are equal. Pure
     * red gives {0, 1, 1}.
     */
    private float[] rgbToHsv(int r, int g, int b) {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float d = max - min;
        float h = 0;
        float s = (max == 0) ? 0 : d / max;
        float v = max;
        if (max != min) {
            // The +6 keeps hue non-negative when blue exceeds green.
            if (max == rf) h = (gf - bf) / d + (gf < bf ? 6 : 0);
            else if (max == gf) h = (bf - rf) / d + 2;
            else if (max == bf) h = (rf - gf) / d + 4;
            h /= 6;
        }
        return new float[]{h, s, v};
    }

    private int hsvToRgb(float h, float s, float v) {
        // Picks one of six sectors from h * 6; h of exactly 1.0 gives sector 6, which the modulo
        // folds into sector 0. Example: h 0, s 1, v 1 yields 0xFF0000.
        int i = (int) (h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        float r = 0, g = 0, b = 0;
        switch (i % 6) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            case 5: r = v; g = p; b = q; break;
        }
        // Channels are truncated, not rounded, and no alpha is returned; each caller masks to
        // 0xFFFFFF and adds its own alpha.
        return ((int)(r * 255) << 16) | ((int)(g * 255) << 8) | (int)(b * 255);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Darkens everything drawn by method_57734 with a mostly opaque black fill.
        this.method_57734(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws the widgets first, then labels, swatches and preview, and the picker overlay last
        // so it covers everything before it.
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int tabHeight = 20;
        int tabSpacing = 4;
        int panelY = containerY + tabHeight + tabSpacing;
        // Leaves room for the tab row above and the 20-pixel button row below, with a 4-pixel gap
        // at each.
        int panelH = containerHeight - tabHeight - tabSpacing - 20 - tabSpacing;

        // Title
        context.method_27534(this.field_22793, this.field_22785, centerX, containerY - 14, 0xFFFFFFFF);

        // Main Panel
        context.method_25294(containerX, panelY, containerX + containerWidth, panelY + panelH, 0x4D000000);

        int topY = panelY + 15;
        context.method_25303(this.field_22793, "Color", centerX - 120, topY, 0xFFFFFFFF);
        context.method_25303(this.field_22793, "Color (pressed)", centerX + 60, topY, 0xFFFFFFFF);

        drawLabelAndSquare(context, "Text:", centerX - 165, topY + 21, getSquareX(0), textColor);
        drawLabelAndSquare(context, "Back:", centerX - 165, topY + 51, getSquareX(1), bgColor);
        drawLabelAndSquare(context, "Text:", centerX + 15, topY + 21, getSquareX(2), pressedTextColor);
        drawLabelAndSquare(context, "Back:", centerX + 15, topY + 51, getSquareX(3), pressedBgColor);

        // Preview
        int previewY = topY + 80;
        // Two 30-pixel sample keys, normal on the left and pressed on the right, each using its
        // own background and text color.
        context.method_25300(this.field_22793, "Preview:", centerX, previewY, 0xFFFFFFFF);
        int keySize = 30;
        int previewX = centerX - 40;
        context.method_25294(previewX, previewY + 15, previewX + keySize, previewY + 15 + keySize, bgColor);
        drawCustomBorder(context, previewX, previewY + 15, keySize, keySize, 0xFFFFFFFF);
        context.method_25300(this.field_22793, "W", previewX + keySize / 2, previewY + 15 + keySize / 2 - 4, textColor);

        int pressedX = centerX + 10;
        context.method_25294(pressedX, previewY + 15, pressedX + keySize, previewY + 15 + keySize, pressedBgColor);
        drawCustomBorder(context, pressedX, previewY + 15, keySize, keySize, 0xFFFFFFFF);
        context.method_25300(this.field_22793, "W", pressedX + keySize / 2, previewY + 15 + keySize / 2 - 4, pressedTextColor);

        // Runs through the closing fade as well, since activePicker stays set until the tick
        // method ends it.
        if (activePicker != -1 || pickerAnim > 0.05f) {
            // Dims the screen up to alpha 160 as the picker opens.
            int alpha = (int)(pickerAnim * 160);
            if (alpha > 0) context.method_25294(0, 0, this.field_22789, this.field_22790, alpha << 24);

            // Enlarges the swatch up to 1.1 times about its center by moving the origin to the
            // center, scaling and moving back; push and pop keep the scale off later drawing.
            float scale = 1.0f + (0.1f * pickerAnim);
            int dx = pickerOriginX;
            int dy = pickerOriginY;

            context.method_51448().pushMatrix();
            context.method_51448().translate(dx + 8.0f, dy + 8.0f);
            context.method_51448().scale(scale, scale);
            context.method_51448().translate(-(dx + 8.0f), -(dy + 8.0f));

            // Redraws the chosen swatch above the dim overlay so it stays visible.
            int cColor = (activePicker == 0) ? textColor : (activePicker == 1) ? bgColor : (activePicker == 2) ? pressedTextColor : pressedBgColor;
            context.method_25294(dx, dy, dx + 16, dy + 16, cColor);
            drawCustomBorder(context, dx, dy, 16, 16, 0xFFFFFFFF);
            context.method_51448().popMatrix();

            if (pickerAnim > 0.5f) {
                // The grid fades in over the second half of the animation: pickerAnim 0.64 gives
                // (0.14 * 2) * 255 = 71.
                int menuAlpha = (int)(((pickerAnim - 0.5f) * 2.0f) * 255);
                int gridW = 70;
                int gridH = 70;

                int menuX = dx + 8 - gridW / 2;
                int menuY = dy + 20;
                if (menuY + gridH > this.field_22790) menuY = dy - gridH - 4;

                context.method_25294(menuX - 2, menuY - 2, menuX + gridW + 2, menuY + gridH + 2, (menuAlpha << 24) | 0x222222);

                // The 24 border cells show full hues at the indices shared with updateHueFromGrid;
                // the 25 inner cells show the current hue at their saturation and brightness.
                for (int gx = 0; gx < 7; gx++) {
                    for (int gy = 0; gy < 7; gy++) {
                        int cx = menuX + gx * 10;
                        int cy = menuY + gy * 10;
                        boolean isRing = (gx == 0 || gx == 6 || gy == 0 || gy == 6);
                        int cellColor = 0;
                        if (isRing) {
                            int hueIndex = 0;
                            if (gy == 0) hueIndex = gx;
                            else if (gx == 6) hueIndex = 6 + gy;
                            else if (gy == 6) hueIndex = 12 + (6 - gx);
                            else if (gx == 0) hueIndex = 18 + (6 - gy);
                            float h = getHueForIndex(hueIndex);
                            cellColor = hsvToRgb(h, 1.0f, 1.0f);
                        } else {
                            float s = (gx - 1) / 4.0f;
                            float b = 1.0f - ((gy - 1) / 4.0f);
                            cellColor = hsvToRgb(pickerCurrentHue, s, b);
                        }
                        cellColor = (menuAlpha << 24) | (cellColor & 0xFFFFFF);
                        context.method_25294(cx, cy, cx + 10, cy + 10, cellColor);
                    }
                }

                // Hue cursor is three nested outlines around its cell; the saturation cursor is
                // one.
                int hx = menuX + Math.round(animHueX);
                int hy = menuY + Math.round(animHueY);
                drawCustomBorder(context, hx - 1, hy - 1, 12, 12, (menuAlpha << 24) | 0x88FFFFFF);
                drawCustomBorder(context, hx, hy, 10, 10, (menuAlpha << 24) | 0xFFFFFFFF);
                drawCustomBorder(context, hx + 1, hy + 1, 8, 8, (menuAlpha << 24) | 0xFFFFFFFF);

                int sx = menuX + Math.round(animSatBriX);
                int sy = menuY + Math.round(animSatBriY);
                drawCustomBorder(context, sx, sy, 10, 10, (menuAlpha << 24) | 0xFFFFFFFF);

                int sliderX = menuX + gridW + 8;
                int sliderW = 10;
                context.method_25294(sliderX - 2, menuY - 2, sliderX + sliderW + 2, menuY + gridH + 2, (menuAlpha << 24) | 0x222222);

                // Checkerboard behind the alpha slider
                for (int ty = 0; ty < gridH; ty += 5) {
                    for (int tx = 0; tx < sliderW; tx += 5) {
                        // Two grays in 5-pixel tiles, faded with the menu, so the alpha gradient
                        // drawn over them shows its transparency.
                        int color = ((tx/5 + ty/5) % 2 == 0) ? 0xFF888888 : 0xFF444444;
                        context.method_25294(sliderX + tx, menuY + ty, Math.min(sliderX + tx + 5, sliderX + sliderW), Math.min(menuY + ty + 5, menuY + gridH), (menuAlpha << 24) | (color & 0xFFFFFF));
                    }
                }

                int baseColor = hsvToRgb(pickerCurrentHue, pickerCurrentSat, pickerCurrentBri);
                // One-pixel rows from alpha 255 at the top toward 0 at the bottom, each multiplied
                // by the menu fade, all in the current color.
                for (int y = 0; y < gridH; y++) {
                    float p = 1.0f - ((float)y / gridH);
                    int a = (int)(p * 255);
                    int renderA = (int)((a/255f) * (menuAlpha/255f) * 255);
                    context.method_25294(sliderX, menuY + y, sliderX + sliderW, menuY + y + 1, (renderA << 24) | (baseColor & 0xFFFFFF));
                }

                // Clamped to the slider's span; the handle spans 2 pixels above to 3 below that
                // row.
                int handleY = menuY + Math.round(animAlphaY);
                handleY = Math.max(menuY, Math.min(menuY + gridH, handleY));
                int hTop = handleY - 2;
                int hBot = handleY + 3;
                context.method_25294(sliderX - 2, hTop, sliderX + sliderW + 4, hBot, (menuAlpha << 24) | 0x88FFFFFF);
                context.method_25294(sliderX - 1, hTop + 1, sliderX + sliderW + 3, hBot - 1, (menuAlpha << 24) | 0xFFFFFFFF);
            }
        }
    }


    /**
     * Draws a two-tone checkerboard before the color so a translucent color shows it through, then
     * a white border.
     */
    private void drawLabelAndSquare(class_332 context, String label, int labelX, int labelY, int squareX, int color) {
        context.method_25303(this.field_22793, label, labelX, labelY, 0xFFAAAAAA);
        context.method_25294(squareX, labelY - 4, squareX + 16, labelY + 12, 0xFF555555);
        context.method_25294(squareX + 8, labelY - 4, squareX + 16, labelY + 4, 0xFFAAAAAA);
        context.method_25294(squareX, labelY + 4, squareX + 8, labelY + 12, 0xFFAAAAAA);
        context.method_25294(squareX, labelY - 4, squareX + 16, labelY + 12, color);
        drawCustomBorder(context, squareX, labelY - 4, 16, 16, 0xFFFFFFFF);
    }

    /**
     * Top and bottom rows run full width and the side columns fill only between them, so no corner
     * pixel is drawn twice.
     */
    private void drawCustomBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y + 1, x + 1, y + height - 1, color);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Originals hold the values from opening the screen or from the last save; the fields and Save
     * flag are refreshed to match.
     */
    private void resetStyles() {
        textColor = originalTextColor;
        bgColor = originalBgColor;
        pressedTextColor = originalPressedTextColor;
        pressedBgColor = originalPressedBgColor;
        updateFieldsFromColors();
    }

    private void updateSaveButton() {
        saveButton.field_22763 = hasChanged;
    }

    /**
     * After save, the working colors become the new originals, so hasChanged clears and a later
     * Undo returns to them.
     */
    private void saveSettings() {
        KeystrokesSettings.textColor = textColor;
        KeystrokesSettings.bgColor = bgColor;
        KeystrokesSettings.pressedTextColor = pressedTextColor;
        KeystrokesSettings.pressedBgColor = pressedBgColor;

        KeystrokesSettings.save();

        originalTextColor = textColor;
        originalBgColor = bgColor;
        originalPressedTextColor = pressedTextColor;
        originalPressedBgColor = pressedBgColor;
        hasChanged = false;
        updateSaveButton();
    }

    @Override
    public boolean method_25421() { return true; }
}
