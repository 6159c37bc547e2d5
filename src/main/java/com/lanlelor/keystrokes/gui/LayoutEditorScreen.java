/*
 * Lets the player arrange the keystroke display's keys on a snapping grid inside a panel, then
 * stores the arrangement in KeystrokesSettings as offsets from the module's top-left corner.
 * method_25426 computes container, panel and module geometry from the window size. It builds the
 * key list once, from saved settings or a default layout, and on later calls shifts the keys and
 * the undo snapshot so they follow the module. The mouse handlers change each KeyNode's logical
 * position, label and width; rendering eases each node's display values toward them and draws the
 * keys, grid dots, resize handle and a right-click action menu whose fade the tick method
 * advances. The keys whose bindings are listed in WASD_IDS cannot be selected, dragged, edited or
 * removed, and Save writes the layout and retakes the snapshot that Undo restores.
 */
package com.lanlelor.keystrokes.gui;

import com.lanlelor.keystrokes.config.KeystrokesSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * All key coordinates held here are absolute screen pixels. Only saveToSettings converts them to
 * module-relative offsets, and loadFromSettings converts them back.
 */
public class LayoutEditorScreen extends class_437 {

    /**
     * Handed on to the Position, Style and Socials screens when a tab replaces this screen.
     */
    private final class_437 parent;
    private FlatButtonWidget undoButton;
    private FlatButtonWidget saveButton;
    private FlatButtonWidget addButton;
    private FlatButtonWidget removeButton;

    /**
     * Height of every key and the smallest width; wider keys grow from it in half-cell steps of 14
     * px.
     */
    private final int KEY_SIZE = 24;
    /**
     * KEY_SIZE + keySpacing = 28 is the grid cell used for snapping, grid dots and placing new
     * keys.
     */
    private final int keySpacing = 4;
    /**
     * Live layout edited by the mouse handlers; originalKeys holds separate copies that only Undo
     * reads and only Save or first init rewrite.
     */
    private final List<KeyNode> keys = new ArrayList<>();
    private final List<KeyNode> originalKeys = new ArrayList<>();
    /**
     * selectedKey outlives the mouse release and drives the Remove button, while draggedKey is
     * only set between a press on a key and the next release.
     */
    private KeyNode selectedKey = null;
    private KeyNode draggedKey = null;
    /**
     * Pointer position minus the key's displayed corner at press time, so dragging keeps the grab
     * point under the cursor instead of jumping the corner to it.
     */
    private int dragOffsetX, dragOffsetY;
    private boolean hasChanged = false;
    /**
     * A movable key the dragged key is hovering over, and when that hover began; a swap fires once
     * it has lasted SWAP_DELAY_MS.
     */
    private KeyNode pendingSwapKey = null;
    private long swapHoverStart = 0;
    /**
     * Key already moved aside by a swap, with the spot it came from, so it can be put back if the
     * drag moves on.
     */
    private KeyNode swapTarget = null;
    private int swapTargetOrigX, swapTargetOrigY;
    private static final long SWAP_DELAY_MS = 250;
    /**
     * Key whose action menu is open; contextMenuAnim eases from 0 to 1 on open and back toward 0
     * while contextMenuClosing is set.
     */
    private KeyNode contextMenuKey = null;
    private float contextMenuAnim = 0.0f;
    private boolean contextMenuClosing = false;
    /**
     * Text field reused for every label edit; editingTextKey is the key whose customLabel it
     * writes.
     */
    private class_342 editLabelField = null;
    private KeyNode editingTextKey = null;
    /**
     * Key chosen through "Change Size"; resizingRightEdge is set only while its right-edge handle
     * is being dragged.
     */
    private KeyNode resizingKey = null;
    private boolean resizingRightEdge = false;

    // Module geometry
    private int moduleX, moduleY; // top-left of the key module
    /**
     * It sits 14 px right of moduleX, so the default row of three keys falls on whole cells while
     * keys at moduleX or moduleX + 28 sit on half-cell columns.
     */
    private int gridOriginX;      // origin of the snapping grid
    /**
     * Recomputed on every init from the window size and read by rendering, hit tests, clamping and
     * placement.
     */
    private int containerX, containerY, containerWidth;
    private int panelX, panelY, panelW, panelH;

    public LayoutEditorScreen(class_437 parent) {
        super(class_2561.method_43470("lumira's Keystrokes"));
        this.parent = parent;
    }

    /**
     * Matched on the binding's translation key, not the physical key, so a rebound movement key
     * stays fixed.
     */
    private boolean isWASD(KeyNode key) {
        String id = key.keyBinding.method_1431();
        for (String wasd : WASD_IDS) {
            if (id.equals(wasd)) return true;
        }
        return false;
    }

    private boolean isSpaceBar(KeyNode key) {
        return key.keyBinding.method_1431().equals("key.jump");
    }

    /**
     * A custom label wins; otherwise the jump binding shows a dash and every other key shows its
     * bound key name shortened by simplifyKeyLabel.
     */
    private String getKeyLabel(KeyNode key) {
        if (key.customLabel != null) return key.customLabel;
        if (isSpaceBar(key)) return "—";
        return KeystrokesSettings.simplifyKeyLabel(key.keyBinding.method_16007().getString());
    }

    /**
     * Width grows in 14 px half-cell steps to fit the label plus 10 px padding. Example: a 30 px
     * label needs 40, extra 16, ceil(16/14) = 2 steps, so 24 + 28 = 52; a 10 px label needs only
     * 24 and stays 24.
     */
    private int getKeyWidth(KeyNode key) {
        if (key.customWidth != null) return key.customWidth;
        if (isSpaceBar(key)) return 108;
        String label = getKeyLabel(key);
        int textWidth = this.field_22793.method_1727(label);
        int padding = 10;
        int required = Math.max(KEY_SIZE, textWidth + padding);
        int halfGrid = 14; // half a grid cell
        int extra = required - KEY_SIZE;
        if (extra <= 0) return KEY_SIZE;
        int halfSteps = (int) Math.ceil((double) extra / halfGrid);
        return KEY_SIZE + halfSteps * halfGrid;
    }

    /**
     * With grid 28: asdOffset = (108 - 80) / 2 = 14 and wOffset = (108 - 24) / 2 = 42. The top key
     * goes to moduleX + 70, the row-1 trio to +42, +70 and +98, and the bottom 108-wide key to
     * +28. The two keys given width 38 sit at +28 in row 0 and at moduleX in row 1, where 38 stops
     * short of the trio at +42.
     */
    private void setupDefaultLayout() {
        int grid = KEY_SIZE + keySpacing; // 28
        int spaceBarWidth = 108;
        int asdWidth = 3 * KEY_SIZE + 2 * keySpacing; // 80
        int asdOffset = (spaceBarWidth - asdWidth) / 2; // center ASD, aligned to grid
        int wOffset = (spaceBarWidth - KEY_SIZE) / 2; // center W above S
        int X_BASE = grid; // second grid position

        // Row 0
        keys.add(new KeyNode(field_22787.field_1690.field_1832, moduleX + X_BASE, moduleY, null, 38));
        keys.add(new KeyNode(field_22787.field_1690.field_1894, moduleX + X_BASE + wOffset, moduleY));
        // Row 1
        keys.add(new KeyNode(field_22787.field_1690.field_1867, moduleX, moduleY + grid, null, 38));
        keys.add(new KeyNode(field_22787.field_1690.field_1913, moduleX + X_BASE + asdOffset, moduleY + grid));
        keys.add(new KeyNode(field_22787.field_1690.field_1881, moduleX + X_BASE + asdOffset + grid, moduleY + grid));
        keys.add(new KeyNode(field_22787.field_1690.field_1849, moduleX + X_BASE + asdOffset + grid * 2, moduleY + grid));
        // Row 2
        keys.add(new KeyNode(field_22787.field_1690.field_1903, moduleX + X_BASE, moduleY + grid * 2));
    }

    /**
     * Puts the four fixed keys at the same spots setupDefaultLayout uses, so loading always
     * restores them there, whatever the settings hold.
     */
    private void addWASDKeys() {
        int grid = KEY_SIZE + keySpacing; // 28
        int spaceBarWidth = 108;
        int asdWidth = 3 * KEY_SIZE + 2 * keySpacing; // 80
        int asdOffset = (spaceBarWidth - asdWidth) / 2; // center ASD, aligned to grid
        int wOffset = (spaceBarWidth - KEY_SIZE) / 2; // center W above S
        int X_BASE = grid; // second grid position
        keys.add(new KeyNode(field_22787.field_1690.field_1894, moduleX + X_BASE + wOffset, moduleY));
        keys.add(new KeyNode(field_22787.field_1690.field_1913, moduleX + X_BASE + asdOffset, moduleY + grid));
        keys.add(new KeyNode(field_22787.field_1690.field_1881, moduleX + X_BASE + asdOffset + grid, moduleY + grid));
        keys.add(new KeyNode(field_22787.field_1690.field_1849, moduleX + X_BASE + asdOffset + grid * 2, moduleY + grid));
    }

    private static final String[] WASD_IDS = {
        "key.forward", "key.left", "key.back", "key.right"
    };

    /**
     * Same test as isWASD, but on a bare id, for settings entries that have no binding yet.
     */
    private boolean isWASDId(String id) {
        for (String wasd : WASD_IDS) {
            if (id.equals(wasd)) return true;
        }
        return false;
    }

    /**
     * Fixed keys are rebuilt by addWASDKeys and their saved entries are skipped, so saved
     * positions, labels or widths for them are not applied. A saved entry whose translation key
     * matches no current binding is dropped without any message.
     */
    private void loadFromSettings() {
        addWASDKeys();
        for (KeystrokesSettings.SavedKey saved : KeystrokesSettings.savedKeys) {
            if (isWASDId(saved.translationKey)) continue;
            // The first binding with a matching translation key wins; saved offsets are turned
            // back into screen pixels with the current module corner.
            for (class_304 kb : field_22787.field_1690.field_1839) {
                if (kb.method_1431().equals(saved.translationKey)) {
                    keys.add(new KeyNode(kb, moduleX + saved.x, moduleY + saved.y, saved.customLabel, saved.customWidth));
                    break;
                }
            }
        }
    }

    /**
     * New nodes are made so that later edits to keys never reach the snapshot; display values are
     * not copied and start at the logical position.
     */
    private void saveOriginalState() {
        originalKeys.clear();
        for (KeyNode key : keys) {
            originalKeys.add(new KeyNode(key.keyBinding, key.x, key.y, key.customLabel, key.customWidth));
        }
    }

    @Override
    protected void method_25426() {
        // Example: a 480 px tall window gives 312 × 390; if the window is only 400 wide, the width
        // is cut to 360 and the height to 288 to keep 5:4.
        int containerH = (int)(this.field_22790 * 0.65);
        int containerW = (containerH * 5 / 4); // 5:4 aspect
        if (containerW > this.field_22789 - 40) {
            containerW = this.field_22789 - 40;
            containerH = containerW * 4 / 5;
        }
        containerWidth = containerW;
        containerX = (this.field_22789 - containerW) / 2;
        containerY = (this.field_22790 - containerH) / 2;

        int tabHeight = 20, tabSpacing = 4, btnHeight = 20, panelGap = tabSpacing;
        panelX = containerX;
        panelY = containerY + tabHeight + panelGap;
        panelW = containerW;
        // Takes off the tab bar, the button row and a 4 px gap after each, 48 px in all.
        panelH = containerH - tabHeight - panelGap - btnHeight - panelGap;

        int bottomY = containerY + containerH - btnHeight;

        // Center the key module in the panel
        int spaceBarWidth = 108;
        int moduleH = 80;
        // Remembered so that, on a later init, every key can be shifted by the module's move.
        int oldModuleX = moduleX, oldModuleY = moduleY;
        moduleX = panelX + (panelW - spaceBarWidth) / 2;
        moduleY = panelY + (panelH - moduleH) / 2;

        // Snapping grid origin: the ASD row centered within the module width
        int asdWidth = 3 * KEY_SIZE + 2 * keySpacing; // 80
        gridOriginX = moduleX + (spaceBarWidth - asdWidth) / 2;

        // Only load defaults on first init, not on resize
        if (keys.isEmpty()) {
            if (!KeystrokesSettings.savedKeys.isEmpty()) {
                loadFromSettings();
            } else {
                setupDefaultLayout();
                saveToSettings();
            }
            // The undo snapshot is taken only on first init. After that it changes only in
            // saveLayout, and moves with the module on resize.
            saveOriginalState();
        } else {
            // On resize the keys and the undo snapshot move with the module, keeping their offsets.
            for (KeyNode key : keys) { key.x += moduleX - oldModuleX; key.y += moduleY - oldModuleY; }
            for (KeyNode key : originalKeys) { key.x += moduleX - oldModuleX; key.y += moduleY - oldModuleY; }
        }

        // Tab bar
        int singleTabW = (containerW - tabSpacing * 3) / 4;
        int tabY = containerY;
        this.method_37063(new FlatButtonWidget(containerX, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Position"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new HudEditorScreen(parent)); }));
        FlatButtonWidget layoutTab = new FlatButtonWidget(containerX + singleTabW + tabSpacing, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Layout"),
            () -> {});
        // The tab for this screen does nothing and is marked inactive the same way
        // updateButtonStates disables Save and Remove.
        layoutTab.field_22763 = false;
        this.method_37063(layoutTab);
        this.method_37063(new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 2, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Style"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new StyleEditorScreen(parent)); }));
        this.method_37063(new FlatButtonWidget(containerX + (singleTabW + tabSpacing) * 3, tabY, singleTabW, tabHeight,
            class_2561.method_43470("Socials"),
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new SocialsScreen(parent)); }));

        // Add button (20×20)
        int btnSize = btnHeight;
        addButton = new FlatButtonWidget(containerX, bottomY, btnSize, btnSize,
            class_2561.method_43470("+"),
            () -> openAddKeyMenu(),
            class_7919.method_47407(class_2561.method_43470("Add a hotkey")));
        this.method_37063(addButton);

        // Remove button
        removeButton = new FlatButtonWidget(containerX + btnSize + 4, bottomY, btnSize, btnSize,
            class_2561.method_43470("-"),
            () -> removeSelectedKey(),
            class_7919.method_47407(class_2561.method_43470("Remove this hotkey")));
        this.method_37063(removeButton);

        // Save button (58×20)
        int saveBtnW = 58, btnGap = 4;
        saveButton = new FlatButtonWidget(containerX + containerW - saveBtnW, bottomY, saveBtnW, btnSize,
            class_2561.method_43470("Save"),
            () -> saveLayout());
        this.method_37063(saveButton);

        // Undo button
        undoButton = new FlatButtonWidget(containerX + containerW - saveBtnW - btnGap - saveBtnW, bottomY, saveBtnW, btnSize,
            class_2561.method_43470("Undo"),
            () -> resetLayout());
        this.method_37063(undoButton);

        // Label edit text field, hidden until "Change Text" is chosen
        editLabelField = new class_342(this.field_22793, 0, 0, 100, 20, class_2561.method_43470("Label"));
        editLabelField.method_1880(16);
        editLabelField.method_1862(false);
        // The label changes on every keystroke; clearing the text sets customLabel back to null,
        // so the default label shows again.
        editLabelField.method_1863(text -> {
            if (editingTextKey != null) {
                editingTextKey.customLabel = text.isEmpty() ? null : text;
                hasChanged = true;
                updateButtonStates();
            }
        });
        // Not drawn with the buttons; the render pass draws it last, only while visible, so it
        // covers the key being edited.
        this.method_25429(editLabelField);

        // Syncs Remove and Save with the state kept across resizes, since each init makes new
        // buttons.
        updateButtonStates();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (contextMenuKey != null) {
            float target = contextMenuClosing ? 0.0f : 1.0f;
            contextMenuAnim += (target - contextMenuAnim) * 0.4f;
            if (contextMenuClosing && contextMenuAnim < 0.05f) {
                contextMenuKey = null;
                contextMenuClosing = false;
                contextMenuAnim = 0.0f;
            }
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Default background call, then a dark translucent fill over the whole screen.
        method_57734(context);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        // Title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, containerY - 14, 0xFFFFFFFF);

        // Draw panel background
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0x4D000000);

        // Grid dots — only during drag
        if (draggedKey != null) {
            // Dots show free cells only while a key is being dragged.
            renderGridDots(context);
        }

        // Draw keys (skip context menu key to render on top)
        for (KeyNode key : keys) {
            if (key == contextMenuKey) continue;
            key.tickAnimation(getKeyWidth(key));
            renderKey(context, key, mouseX, mouseY);
        }

        // Resize edge indicator
        if (resizingKey != null) {
            // Handle drawn at the key's eased right edge: a faint outer bar and a solid inner bar.
            int dx = (int)resizingKey.displayX, dy = (int)resizingKey.displayY, kw = (int)resizingKey.displayWidth;
            context.method_25294(dx + kw - 2, dy - 2, dx + kw + 4, dy + KEY_SIZE + 2, 0x88FFFFFF);
            context.method_25294(dx + kw - 1, dy - 1, dx + kw + 3, dy + KEY_SIZE + 1, 0xFFFFFFFF);
        }

        // Context menu overlay
        if (contextMenuKey != null || contextMenuAnim > 0.05f) {
            int alpha = (int)(contextMenuAnim * 160);
            if (alpha > 0) {
                context.method_25294(0, 0, this.field_22789, this.field_22790, alpha << 24);
            }
            if (contextMenuKey != null) {
                contextMenuKey.tickAnimation(getKeyWidth(contextMenuKey));
                // Scales up to 1.1× around the key's centre: move the origin to the centre, scale,
                // move back, so the key grows in place.
                float scale = 1.0f + 0.1f * contextMenuAnim;
                int dx = (int)contextMenuKey.displayX, dy = (int)contextMenuKey.displayY, kw = (int)contextMenuKey.displayWidth;
                context.method_51448().pushMatrix();
                context.method_51448().translate(dx + kw / 2.0f, dy + KEY_SIZE / 2.0f);
                context.method_51448().scale(scale, scale);
                context.method_51448().translate(-(dx + kw / 2.0f), -(dy + KEY_SIZE / 2.0f));
                renderKey(context, contextMenuKey, mouseX, mouseY);
                context.method_51448().popMatrix();

                // Action menu fades in during the second half of the animation
                if (contextMenuAnim > 0.5f) {
                    String boundName = contextMenuKey.keyBinding.method_16007().getString();
                    int titleAlpha = (int)((contextMenuAnim - 0.5f) * 2 * 255);
                    int titleFg = (titleAlpha << 24) | 0xFFFFFF;
                    context.method_51448().pushMatrix();
                    context.method_51448().translate(dx + kw / 2.0f, dy - 12);
                    context.method_51448().scale(1.2f, 1.2f);
                    context.method_25300(this.field_22793, boundName, 0, 0, titleFg);
                    context.method_51448().popMatrix();
                    // Three 20 px rows below the key, flipped above it if they would pass the
                    // bottom of the screen. method_25402 repeats this geometry to hit-test the
                    // rows, so both must change together.
                    int menuW = 120, menuH = 60;
                    int menuX = dx, menuY = dy + KEY_SIZE + 8;
                    if (menuY + menuH > this.field_22790) menuY = dy - menuH - 8;
                    int menuAlpha = (int)((contextMenuAnim - 0.5f) * 2 * 255);
                    int bg = (menuAlpha << 24) | 0x222222, fg = (menuAlpha << 24) | 0xFFFFFF, hg = (menuAlpha << 24) | 0x666666;
                    context.method_25294(menuX, menuY, menuX + menuW, menuY + menuH, bg);
                    drawCustomBorder(context, menuX, menuY, menuW, menuH, fg);
                    String[] actions = {"Change Text", "Change Size", "Delete"};
                    for (int i = 0; i < 3; i++) {
                        int itemY = menuY + i * 20;
                        if (mouseX >= menuX && mouseX <= menuX + menuW && mouseY >= itemY && mouseY < itemY + 20)
                            context.method_25294(menuX + 1, itemY, menuX + menuW - 1, itemY + 20, hg);
                        context.method_25300(this.field_22793, actions[i], menuX + menuW / 2, itemY + 10, fg);
                        if (i < 2) context.method_25294(menuX + 4, itemY + 20, menuX + menuW - 4, itemY + 21, 0x55FFFFFF);
                    }
                }
            }
        }

        // Text field on top
        if (editLabelField != null && editLabelField.method_1885()) {
            editLabelField.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Uses the eased display values, so moved or resized keys glide. A width below zero means the
     * node was never ticked, so the target width is used.
     */
    private void renderKey(class_332 context, KeyNode key, int mouseX, int mouseY) {
        // Hide the key being edited in the text field
        if (key == editingTextKey && editLabelField != null && editLabelField.method_1885()) return;
        int dx = (int)key.displayX, dy = (int)key.displayY;
        int keyWidth = (int)key.displayWidth;
        if (keyWidth < 0) keyWidth = getKeyWidth(key);

        // The selected key and the key with the open menu get a light fill; all other keys get a
        // dark fill.
        int bgColor = (key == selectedKey || key == contextMenuKey) ? 0x88FFFFFF : 0x88000000;
        context.method_25294(dx, dy, dx + keyWidth, dy + KEY_SIZE, bgColor);
        drawCustomBorder(context, dx, dy, keyWidth, KEY_SIZE, 0xFFFFFFFF);

        String keyText = getKeyLabel(key);
        int textY = dy + KEY_SIZE / 2 - 4;
        context.method_25300(this.field_22793, keyText, dx + keyWidth / 2, textY, 0xFFFFFFFF);
    }

    /**
     * Marks each free cell by a dot at each of its four corners. Columns step a full cell from
     * gridOriginX, so the half-cell columns that dragging also allows get no dots.
     */
    private void renderGridDots(class_332 context) {
        int gridSize = KEY_SIZE + keySpacing; // 28
        int dotColor = 0x30FFFFFF;
        int startX = gridOriginX, startY = moduleY;
        // Step back to the first grid cell inside the panel
        while (startX - gridSize >= panelX) startX -= gridSize;
        while (startY - gridSize >= panelY) startY -= gridSize;
        for (int gx = startX; gx + KEY_SIZE <= panelX + panelW; gx += gridSize) {
            for (int gy = startY; gy + KEY_SIZE <= panelY + panelH; gy += gridSize) {
                // Skip if any key overlaps this grid cell
                boolean occupied = false;
                // Any overlap with any key, fixed or not, at its target width hides the cell's
                // dots.
                for (KeyNode key : keys) {
                    int kw = getKeyWidth(key);
                    if (gx < key.x + kw && gx + KEY_SIZE > key.x &&
                        gy < key.y + KEY_SIZE && gy + KEY_SIZE > key.y) {
                        occupied = true; break;
                    }
                }
                if (occupied) continue;
                context.method_25294(gx, gy, gx + 1, gy + 1, dotColor);
                context.method_25294(gx + KEY_SIZE - 1, gy, gx + KEY_SIZE, gy + 1, dotColor);
                context.method_25294(gx, gy + KEY_SIZE - 1, gx + 1, gy + KEY_SIZE, dotColor);
                context.method_25294(gx + KEY_SIZE - 1, gy + KEY_SIZE - 1, gx + KEY_SIZE, gy + KEY_SIZE, dotColor);
            }
        }
    }

    private void drawCustomBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y + 1, x + 1, y + height - 1, color);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * True only if the whole key rectangle, at the given width and KEY_SIZE height, lies inside
     * the panel.
     */
    private boolean isInPanel(int x, int y, int keyWidth) {
        return x >= panelX && x + keyWidth <= panelX + panelW &&
               y >= panelY && y + KEY_SIZE <= panelY + panelH;
    }

    /**
     * Overlap uses strict comparisons, so touching edges do not count: a 24-wide key at x = 100
     * and one at x = 124 do not overlap.
     */
    private boolean overlapsWASD(int x, int y, int keyWidth, KeyNode ignore) {
        for (KeyNode key : keys) {
            if (key == ignore || !isWASD(key)) continue;
            int ww = getKeyWidth(key);
            if (x < key.x + ww && x + keyWidth > key.x &&
                y < key.y + KEY_SIZE && y + KEY_SIZE > key.y) return true;
        }
        return false;
    }

    /**
     * A drag or swap target must lie fully inside the panel and must not cover any fixed key other
     * than ignore.
     */
    private boolean isValidPosition(int x, int y, int keyWidth, KeyNode ignore) {
        return isInPanel(x, y, keyWidth) && !overlapsWASD(x, y, keyWidth, ignore);
    }

    private KeyNode findOverlappingMovableKey(int x, int y, int keyWidth, KeyNode ignore) {
        return findOverlappingMovableKey(x, y, keyWidth, ignore, null);
    }

    /**
     * Returns the first non-fixed key in list order that overlaps the rectangle, skipping up to
     * two given keys; null if none does.
     */
    private KeyNode findOverlappingMovableKey(int x, int y, int keyWidth, KeyNode ignore1, KeyNode ignore2) {
        for (KeyNode key : keys) {
            if (key == ignore1 || key == ignore2 || isWASD(key)) continue;
            int kw = getKeyWidth(key);
            if (x < key.x + kw && x + keyWidth > key.x &&
                y < key.y + KEY_SIZE && y + KEY_SIZE > key.y) return key;
        }
        return null;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Enter or Escape only closes the field, since the label was already applied as it was
        // typed; consuming the key stops Escape from also closing the screen.
        if (editLabelField != null && editLabelField.method_1885() && editLabelField.method_25370()) {
            int keyCode = input.comp_4795();
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                editingTextKey = null;
                editLabelField.method_1862(false);
                editLabelField.method_25365(false);
                method_25395(null);
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // The order of the checks below sets priority: label field, open menu, resize handle,
        // right click, widgets, then left-click on keys.
        double mX = click.comp_4798(), mY = click.comp_4799();

        // Text field interaction
        if (editingTextKey != null && editLabelField != null) {
            if (!editLabelField.method_25405(mX, mY)) {
                editingTextKey = null;
                editLabelField.method_1862(false);
                editLabelField.method_25365(false);
                method_25395(null);
            }
            if (editLabelField.method_25402(click, doubled)) return true;
        }

        // Context menu click
        if (contextMenuKey != null && !contextMenuClosing) {
            int dx = (int)contextMenuKey.displayX, dy = (int)contextMenuKey.displayY;
            int menuW = 120, menuH = 60;
            int menuX = dx, menuY = dy + KEY_SIZE + 8;
            if (menuY + menuH > this.field_22790) menuY = dy - menuH - 8;

            if (mX >= menuX && mX <= menuX + menuW && mY >= menuY && mY <= menuY + menuH) {
                // Row from the pointer's height: menuY + 45 gives row 2, Delete. The bottom edge
                // gives row 3, which matches no entry but still closes the menu.
                int index = (int)(mY - menuY) / 20;
                if (index == 0) {
                    // The field is laid over the key at its current width, prefilled with its
                    // current label, and focused.
                    editLabelField.method_46421(dx);
                    editLabelField.method_46419(dy + 2);
                    editLabelField.method_25358(getKeyWidth(contextMenuKey));
                    editLabelField.method_1852(getKeyLabel(contextMenuKey));
                    editingTextKey = contextMenuKey;
                    editLabelField.method_1862(true);
                    editLabelField.method_25365(true);
                    method_25395(editLabelField);
                } else if (index == 1) {
                    // Only arms resizing; the next left click must land on the handle to start it.
                    resizingKey = contextMenuKey;
                } else if (index == 2) {
                    // Removed straight away; the fixed keys can never reach this menu.
                    keys.remove(contextMenuKey);
                    hasChanged = true;
                    updateButtonStates();
                }
                contextMenuClosing = true;
                return true;
            } else {
                contextMenuClosing = true;
                return true;
            }
        }

        // Resize drag check
        if (resizingKey != null && click.method_74245() == 0) {
            int kw = getKeyWidth(resizingKey);
            int handleX = resizingKey.x + kw;
            if (mX >= handleX - 2 && mX <= handleX + 6 &&
                mY >= resizingKey.y - 2 && mY <= resizingKey.y + KEY_SIZE + 2) {
                resizingRightEdge = true;
                return true;
            }
            // A left click anywhere else drops resize mode, and the click goes on to the checks
            // below.
            resizingKey = null; // clicked away from resize handle
        }

        // Right click
        if (click.method_74245() == 1) {
            // Searches from the end of the list, so the key drawn last, which lies on top, wins.
            // Hit tests use eased position but target width.
            for (int i = keys.size() - 1; i >= 0; i--) {
                KeyNode key = keys.get(i);
                int keyWidth = getKeyWidth(key);
                if (mX >= key.displayX && mX <= key.displayX + keyWidth &&
                    mY >= key.displayY && mY <= key.displayY + KEY_SIZE) {
                    // Right clicks on fixed keys are consumed without opening a menu.
                    if (isWASD(key)) return true;
                    contextMenuKey = key;
                    contextMenuAnim = 0.0f;
                    contextMenuClosing = false;
                    editingTextKey = null;
                    resizingKey = null;
                    if (editLabelField != null) editLabelField.method_1862(false);
                    return true;
                }
            }
            return false;
        }

        // Buttons and other widgets get the click before keys are hit-tested.
        if (super.method_25402(click, doubled)) return true;

        if (click.method_74245() == 0) {
            for (int i = keys.size() - 1; i >= 0; i--) {
                KeyNode key = keys.get(i);
                int keyWidth = getKeyWidth(key);
                if (mX >= key.displayX && mX <= key.displayX + keyWidth &&
                    mY >= key.displayY && mY <= key.displayY + KEY_SIZE) {
                    if (isWASD(key)) return true;
                    // Pressing a movable key both selects it and starts a drag; any leftover swap
                    // state is cleared.
                    selectedKey = key;
                    draggedKey = key;
                    dragOffsetX = (int)mX - (int)key.displayX;
                    dragOffsetY = (int)mY - (int)key.displayY;
                    swapTarget = null;
                    pendingSwapKey = null;
                    updateButtonStates();
                    return true;
                }
            }
            // A left click on empty space clears the selection and disables Remove.
            selectedKey = null;
            updateButtonStates();
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        // Resize drag
        if (resizingKey != null && resizingRightEdge) {
            int rawX = (int)click.comp_4798();
            int gridSize = KEY_SIZE + keySpacing; // 28
            int newWidth = rawX - resizingKey.x;
            int halfGrid = gridSize / 2; // 14
            int halfSteps = Math.round((float)(newWidth - KEY_SIZE) / halfGrid);
            if (halfSteps < 0) halfSteps = 0;
            resizingKey.customWidth = KEY_SIZE + halfSteps * halfGrid;
            hasChanged = true;
            updateButtonStates();
            return true;
        }

        // Drag key
        if (draggedKey != null) {
            int rawX = (int)click.comp_4798() - dragOffsetX;
            int rawY = (int)click.comp_4799() - dragOffsetY;
            int gridSize = KEY_SIZE + keySpacing; // 28
            int keyWidth = getKeyWidth(draggedKey);

            // X snaps to 14 px half cells from gridOriginX, Y to full 28 px rows from moduleY.
            // Example: gridOriginX 114, rawX 130: 16 / 14 = 1.14 → 1, x = 128; moduleY 200, rawY
            // 215: 15 / 28 = 0.54 → 1, y = 228.
            int snappedX = gridOriginX + Math.round((rawX - gridOriginX) / (float)(gridSize / 2)) * (gridSize / 2);
            int snappedY = moduleY + Math.round((float)(rawY - moduleY) / gridSize) * gridSize;
            snappedX = Math.max(panelX, Math.min(snappedX, panelX + panelW - keyWidth));
            snappedY = Math.max(panelY, Math.min(snappedY, panelY + panelH - KEY_SIZE));
            // Re-snap after clamp (clamp can break grid alignment)
            snappedX = gridOriginX + Math.round((snappedX - gridOriginX) / (float)(gridSize / 2)) * (gridSize / 2);
            snappedY = moduleY + Math.round((float)(snappedY - moduleY) / gridSize) * gridSize;
            snappedX = Math.max(panelX, Math.min(snappedX, panelX + panelW - keyWidth));
            snappedY = Math.max(panelY, Math.min(snappedY, panelY + panelH - KEY_SIZE));

            // If snapped position is invalid, find nearest free cell
            if (!isValidPosition(snappedX, snappedY, keyWidth, draggedKey)) {
                int bestX = draggedKey.x, bestY = draggedKey.y;
                double bestDist = Double.MAX_VALUE;
                for (int dx = -8; dx <= 8; dx++) for (int dy = -4; dy <= 4; dy++) {
                    int cx = snappedX + dx * (gridSize / 2);
                    int cy = snappedY + dy * gridSize;
                    if (isValidPosition(cx, cy, keyWidth, draggedKey)) {
                        double dist = (cx - rawX) * (cx - rawX) + (cy - rawY) * (cy - rawY);
                        if (dist < bestDist) { bestDist = dist; bestX = cx; bestY = cy; }
                    }
                }
                snappedX = bestX; snappedY = bestY;
            }

            // Once the dragged key leaves the spot the swapped key came from, that key goes back
            // there and the swap is undone.
            if (swapTarget != null && (snappedX != swapTargetOrigX || snappedY != swapTargetOrigY)) {
                swapTarget.x = swapTargetOrigX; swapTarget.y = swapTargetOrigY; swapTarget = null;
            }
            // Only non-fixed keys are swap candidates, since fixed keys were already ruled out by
            // isValidPosition.
            KeyNode overlapped = findOverlappingMovableKey(snappedX, snappedY, keyWidth, draggedKey);
            // While hovering a new key the dragged key stays put. Only after SWAP_DELAY_MS of drag
            // events over the same key does that key move to the dragged key's last spot, and only
            // if it fits there at its own width without covering another key.
            if (overlapped != null && overlapped != swapTarget) {
                if (overlapped != pendingSwapKey) { pendingSwapKey = overlapped; swapHoverStart = System.currentTimeMillis(); }
                else if (System.currentTimeMillis() - swapHoverStart >= SWAP_DELAY_MS) {
                    int destX = draggedKey.x, destY = draggedKey.y;
                    int targetWidth = getKeyWidth(overlapped);
                    boolean destFree = isValidPosition(destX, destY, targetWidth, overlapped) &&
                                       findOverlappingMovableKey(destX, destY, targetWidth, draggedKey, overlapped) == null;
                    if (destFree) { swapTargetOrigX = overlapped.x; swapTargetOrigY = overlapped.y; overlapped.x = destX; overlapped.y = destY; swapTarget = overlapped; pendingSwapKey = null; draggedKey.x = snappedX; draggedKey.y = snappedY; }
                    else pendingSwapKey = null;
                }
            } else {
                // No overlap, or overlap with the key already swapped aside: the dragged key takes
                // the snapped spot.
                if (overlapped == null) pendingSwapKey = null;
                draggedKey.x = snappedX;
                draggedKey.y = snappedY;
            }
            hasChanged = true;
            updateButtonStates();
            return true;
        }
        return super.method_25403(click, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (resizingRightEdge) {
            resizingRightEdge = false;
            // Keep resizingKey active so handle stays visible
        }
        // Clearing swapTarget without restoring it makes any swap done during the drag permanent.
        draggedKey = null;
        swapTarget = null;
        pendingSwapKey = null;
        boolean result = super.method_25406(click);
        // Unless a label edit is open, focus is dropped after every release.
        if (editingTextKey == null) this.method_25395(null);
        return result;
    }

    private void openAddKeyMenu() {
        if (this.field_22787 != null) this.field_22787.method_1507(new AddKeyScreen(this));
    }

    /**
     * Width is worked out as getKeyWidth would for a node with no custom label or width: 108 for
     * the jump binding, otherwise label plus padding rounded up to half cells.
     */
    public void addNewKey(class_304 keyBinding) {
        int gridSize = KEY_SIZE + keySpacing; // 28
        boolean isSpace = keyBinding.method_1431().equals("key.jump");
        int keyWidth;
        if (isSpace) {
            keyWidth = 108;
        } else {
            String label = KeystrokesSettings.simplifyKeyLabel(keyBinding.method_16007().getString());
            int textWidth = this.field_22793.method_1727(label);
            int padding = 10;
            int required = Math.max(KEY_SIZE, textWidth + padding);
            int halfGrid = gridSize / 2;
            int extra = required - KEY_SIZE;
            keyWidth = extra <= 0 ? KEY_SIZE : KEY_SIZE + (int) Math.ceil((double) extra / halfGrid) * halfGrid;
        }
        int placedX = gridOriginX, placedY = moduleY;
        boolean found = false;
        // Checks square rings of growing radius around gridOriginX and moduleY, visiting only
        // cells on each ring's border, so nearer cells come first: radius 0 is one cell, radius 1
        // eight. Columns step 14 px and rows 28 px, up to 40 rings out.
        for (int radius = 0; radius <= 40 && !found; radius++) for (int dx = -radius; dx <= radius && !found; dx++) for (int dy = -radius; dy <= radius && !found; dy++) {
            if (Math.abs(dx) != radius && Math.abs(dy) != radius) continue;
            int cx = gridOriginX + dx * (gridSize / 2);
            int cy = moduleY + dy * gridSize;
            if (isInPanel(cx, cy, keyWidth)) {
                boolean occupied = false;
                // Every key, fixed or not, blocks a cell; the first free cell found is used.
                for (KeyNode existing : keys) {
                    int ew = getKeyWidth(existing);
                    if (cx < existing.x + ew && cx + keyWidth > existing.x &&
                        cy < existing.y + KEY_SIZE && cy + KEY_SIZE > existing.y) { occupied = true; break; }
                }
                if (!occupied) { placedX = cx; placedY = cy; found = true; }
            }
        }
        // If no ring has a free cell, the key is placed at the grid origin anyway, over whatever
        // is there.
        keys.add(new KeyNode(keyBinding, placedX, placedY));
        hasChanged = true;
        updateButtonStates();
    }

    private void removeSelectedKey() {
        // Fixed keys are refused here as well, even though Remove is already disabled for them.
        if (selectedKey == null || isWASD(selectedKey)) return;
        keys.remove(selectedKey);
        selectedKey = null;
        hasChanged = true;
        updateButtonStates();
    }

    /**
     * Rebuilds keys as new copies so that further edits leave the snapshot intact for a later
     * Undo. New nodes start their display values at the snapshot's positions, so keys jump instead
     * of gliding.
     */
    private void resetLayout() {
        keys.clear();
        for (KeyNode key : originalKeys) keys.add(new KeyNode(key.keyBinding, key.x, key.y, key.customLabel, key.customWidth));
        selectedKey = null;
        hasChanged = false;
        updateButtonStates();
    }

    /**
     * Positions are stored relative to the module's top-left corner, so the layout survives a move
     * of the module after a window resize. Fixed keys are written too, but loadFromSettings
     * ignores them.
     */
    private void saveToSettings() {
        KeystrokesSettings.keySpacing = keySpacing;
        KeystrokesSettings.savedKeys.clear();
        for (KeyNode key : keys)
            KeystrokesSettings.savedKeys.add(new KeystrokesSettings.SavedKey(key.keyBinding.method_1431(), key.x - moduleX, key.y - moduleY, key.customLabel, key.customWidth));
        KeystrokesSettings.save();
    }

    /**
     * Retaking the snapshot makes Undo return to this saved state, not to the one from first init.
     */
    private void saveLayout() {
        saveToSettings();
        saveOriginalState();
        hasChanged = false;
        updateButtonStates();
    }

    /**
     * Remove needs a selected non-fixed key and Save needs unsaved changes; Undo is never
     * disabled.
     */
    private void updateButtonStates() {
        removeButton.field_22763 = selectedKey != null && !isWASD(selectedKey);
        saveButton.field_22763 = hasChanged;
    }

    @Override
    public boolean method_25421() { return true; }

    /**
     * x and y are the logical, grid-snapped position every hit and overlap test uses; displayX,
     * displayY and displayWidth are eased copies used for drawing and click hit tests.
     */
    static class KeyNode {
        class_304 keyBinding; int x, y; float displayX, displayY; float displayWidth = -1;
        String customLabel = null;
        Integer customWidth = null;
        KeyNode(class_304 keyBinding, int x, int y) { this.keyBinding = keyBinding; this.x = x; this.y = y; this.displayX = x; this.displayY = y; }
        KeyNode(class_304 keyBinding, int x, int y, String customLabel, Integer customWidth) { this.keyBinding = keyBinding; this.x = x; this.y = y; this.displayX = x; this.displayY = y; this.customLabel = customLabel; this.customWidth = customWidth; }
        /**
         * Each call covers 30 % of the remaining gap: a 28 px move goes 8.4, then 14.3, then 18.4
         * px, and so on. Each value snaps to its target once within 0.5 px. A displayWidth of -1
         * means it is not yet set, so the first call sets it to the target width.
         */
        void tickAnimation(int targetWidth) {
            float speed = 0.3f; displayX += (x - displayX) * speed; displayY += (y - displayY) * speed;
            if (displayWidth < 0) displayWidth = targetWidth; displayWidth += (targetWidth - displayWidth) * speed;
            if (Math.abs(x - displayX) < 0.5f) displayX = x;
            if (Math.abs(y - displayY) < 0.5f) displayY = y;
            if (Math.abs(targetWidth - displayWidth) < 0.5f) displayWidth = targetWidth;
        }
    }
}
