/*
 * Holds the mod's settings as static mutable fields that the HUD renderer and the editor screens
 * share, and stores them as pretty-printed JSON in the Fabric config directory. load fills the
 * fields from the file; when no file exists, it builds the default layout and writes that out.
 * Screens change the fields directly and call save to keep the change.
 */
package com.lanlelor.keystrokes.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class KeystrokesSettings {
    // HUD position
    public static int hudX = 10;
    public static int hudY = 10;

    // Layout
    public static int keySpacing = 4;

    // Custom saved key layout
    public static final List<SavedKey> savedKeys = new ArrayList<>();

    // Style settings
    public static int textColor = 0xFFFFFFFF;
    public static int bgColor = 0x88000000;
    public static int pressedTextColor = 0xFF000000;
    public static int pressedBgColor = 0x88FFFFFF;

    // Constants
    public static final int KEY_SIZE = 24;

    /**
     * Shortens a binding's display name by plain substring replacement, applied in order. For
     * example, "Left Control" loses "Left " and then becomes "Ctrl", and "Right Shift" becomes
     * "Shift". Any other text passes through unchanged.
     */
    public static String simplifyKeyLabel(String raw) {
        raw = raw.replace("Left ", "").replace("Right ", "");
        raw = raw.replace("Control", "Ctrl");
        raw = raw.replace("Escape", "Esc");
        raw = raw.replace("Backspace", "Bksp");
        return raw;
    }

    /**
     * One key on the HUD. translationKey is compared for equality with each binding's
     * method_1431() to find the binding's state and name. x and y are pixel offsets from
     * hudX/hudY. A null customLabel or customWidth means the label or width is derived.
     */
    public static class SavedKey {
        public final String translationKey;
        public int x, y;
        public String customLabel;
        public Integer customWidth;

        public SavedKey(String translationKey, int x, int y) {
            this.translationKey = translationKey;
            this.x = x;
            this.y = y;
            this.customLabel = null;
            this.customWidth = null;
        }


        public SavedKey(String translationKey, int x, int y, String customLabel, Integer customWidth) {
            this.translationKey = translationKey;
            this.x = x;
            this.y = y;
            this.customLabel = customLabel;
            this.customWidth = customWidth;
        }
    }

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("kiluhos-keystrokes_settings.json");
    }

    /**
     * Builds the whole JSON tree from the current fields and overwrites the file. customLabel and
     * customWidth are written only when set, and load reads them back as null when absent. A
     * failed write is only logged, and the in-memory values are left as they are.
     */
    public static void save() {
        JsonObject root = new JsonObject();

        JsonObject hud = new JsonObject();
        hud.addProperty("x", hudX);
        hud.addProperty("y", hudY);
        root.add("hud", hud);

        JsonObject layout = new JsonObject();
        layout.addProperty("keySpacing", keySpacing);
        JsonArray keysArray = new JsonArray();
        for (SavedKey k : savedKeys) {
            JsonObject keyObj = new JsonObject();
            keyObj.addProperty("translationKey", k.translationKey);
            keyObj.addProperty("x", k.x);
            keyObj.addProperty("y", k.y);
            if (k.customLabel != null) keyObj.addProperty("customLabel", k.customLabel);
            if (k.customWidth != null) keyObj.addProperty("customWidth", k.customWidth);
            keysArray.add(keyObj);
        }
        layout.add("keys", keysArray);
        root.add("layout", layout);

        JsonObject style = new JsonObject();
        style.addProperty("textColor", String.format("%08X", textColor));
        style.addProperty("bgColor", String.format("%08X", bgColor));
        style.addProperty("pressedTextColor", String.format("%08X", pressedTextColor));
        style.addProperty("pressedBgColor", String.format("%08X", pressedBgColor));
        root.add("style", style);

        try (Writer writer = new FileWriter(getConfigPath().toFile())) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
        } catch (IOException e) {
            System.err.println("[kiluhos-keystrokes] Failed to save settings: " + e.getMessage());
        }
    }

    /**
     * Replaces savedKeys but leaves hudX, hudY and keySpacing alone. X_BASE is 28, so sneak sits
     * at (28, 0) and sprint at (0, 28), both 38 wide. W and S sit at x 70, A at 42 and D at 98, on
     * rows y 0 and 28. The jump bar sits at (28, 56) and ends at x 136 with its 108 width.
     */
    public static void setupDefaultLayout() {
        savedKeys.clear();
        int X_BASE = KEY_SIZE + 4;

        // Sneak (key.sneak)
        savedKeys.add(new SavedKey("key.sneak", X_BASE, 0, null, KEY_SIZE + 14));
        
        // W (above S)
        savedKeys.add(new SavedKey("key.forward", X_BASE + KEY_SIZE + 18, 0));
        
        // Sprint (key.sprint)
        savedKeys.add(new SavedKey("key.sprint", 0, KEY_SIZE + 4, null, KEY_SIZE + 14));
        
        // A (key.left)
        savedKeys.add(new SavedKey("key.left", X_BASE + 14, KEY_SIZE + 4));
        
        // S (key.back)
        savedKeys.add(new SavedKey("key.back", X_BASE + KEY_SIZE + 18, KEY_SIZE + 4));
        
        // D (key.right)
        savedKeys.add(new SavedKey("key.right", X_BASE + 70, KEY_SIZE + 4));
        
        // Space (bottom)
        savedKeys.add(new SavedKey("key.jump", X_BASE, (KEY_SIZE + 4) * 2));
    }

    /**
     * A section missing from the file keeps its current values, but a section that is present must
     * hold all of its members. Any IOException or runtime error, such as a missing member or bad
     * hex text, is logged and stops reading. Fields assigned before that point keep their new
     * values, and savedKeys holds only the keys read so far.
     */
    public static void load() {
        Path path = getConfigPath();
        // On the first run the default layout is written out straight away, so later starts read
        // it back through the parsing path.
        if (!path.toFile().exists()) {
            setupDefaultLayout();
            save();
            return;
        }

        try (Reader reader = new FileReader(path.toFile())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            if (root.has("hud")) {
                JsonObject hud = root.getAsJsonObject("hud");
                hudX = hud.get("x").getAsInt();
                hudY = hud.get("y").getAsInt();
            }

            if (root.has("layout")) {
                JsonObject layout = root.getAsJsonObject("layout");
                keySpacing = layout.get("keySpacing").getAsInt();

                // The list is cleared only once a layout section is found, so a file without one
                // keeps the current list.
                savedKeys.clear();
                for (JsonElement el : layout.getAsJsonArray("keys")) {
                    JsonObject keyObj = el.getAsJsonObject();
                    String cLabel = keyObj.has("customLabel") ? keyObj.get("customLabel").getAsString() : null;
                    Integer cWidth = keyObj.has("customWidth") ? keyObj.get("customWidth").getAsInt() : null;
                    savedKeys.add(new SavedKey(
                            keyObj.get("translationKey").getAsString(),
                            keyObj.get("x").getAsInt(),
                            keyObj.get("y").getAsInt(),
                            cLabel,
                            cWidth
                    ));
                }
            }

            if (root.has("style")) {
                JsonObject style = root.getAsJsonObject("style");
                // Colors are read back through Long so that values above 0x7FFFFFFF round-trip.
                // For example, "FFFFFFFF" parses to 4294967295, and the int cast gives -1, which
                // has the same bits.
                textColor = (int) Long.parseLong(style.get("textColor").getAsString(), 16);
                bgColor = (int) Long.parseLong(style.get("bgColor").getAsString(), 16);
                pressedTextColor = (int) Long.parseLong(style.get("pressedTextColor").getAsString(), 16);
                pressedBgColor = (int) Long.parseLong(style.get("pressedBgColor").getAsString(), 16);
            }

        } catch (IOException | RuntimeException e) {
            System.err.println("[kiluhos-keystrokes] Failed to load settings: " + e.getMessage());
        }
    }
}
