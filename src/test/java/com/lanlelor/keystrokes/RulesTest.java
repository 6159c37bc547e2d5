/*
 * Checks the rules under the jobs through the same command-driven game. It covers how key widths
 * and labels are chosen, how colours and broken files pass through the settings file, how text
 * fields parse, and how dragged keys snap, swap, resize and get undone. As the mod's settings are
 * static, some tests start a throwaway game first and then check what the next start replaces or
 * keeps.
 */
package com.lanlelor.keystrokes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelor.keystrokes.config.KeystrokesSettings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, through the start. */
class RulesTest {
    /** Keys whose widths and labels come from different rules, at a key spacing of 6 (a 15 px half-grid). */
    private static final String MIXED_KEYS = "{\"hud\":{\"x\":10,\"y\":10},\"layout\":{\"keySpacing\":6,\"keys\":["
            + "{\"translationKey\":\"key.sprint\",\"x\":0,\"y\":0,\"customLabel\":\"Sprinting\"},"
            + "{\"translationKey\":\"key.jump\",\"x\":0,\"y\":30},"
            + "{\"translationKey\":\"key.sneak\",\"x\":0,\"y\":60,\"customWidth\":50},"
            + "{\"translationKey\":\"key.forward\",\"x\":0,\"y\":90},"
            + "{\"translationKey\":\"key.nowhere\",\"x\":0,\"y\":120}]},"
            + "\"style\":{\"textColor\":\"FFFFFFFF\",\"bgColor\":\"88000000\","
            + "\"pressedTextColor\":\"FF000000\",\"pressedBgColor\":\"88FFFFFF\"}}";

    @TempDir
    Path dir;

    @Test
    void keyWidthsFollowOneRuleInTheHudAndInThePositionPreview() throws Exception {
        Game game = Game.withSettings(dir, MIXED_KEYS);
        List<String> hud = game.run("hud").stream().filter(line -> line.startsWith("fill")).toList();
        // Rows sit 30 px apart, 24 + spacing 6. Sprint's label widens it to 69, and jump spans
        // four cells, 4 × 30 − 6 = 114. Sneak keeps its custom 50, while forward and key.nowhere
        // take the default 24.
        assertEquals(List.of("fill 10 10 79 34 88000000", "fill 10 40 124 64 88000000", "fill 10 70 60 94 88000000",
                "fill 10 100 34 124 88000000", "fill 10 130 34 154 88000000"), hud);
        // The position preview must draw the same boxes in the same places.
        assertTrue(game.run("config", "render").containsAll(hud));
    }

    @Test
    void keyLabelsAreSimplifiedCustomOrADashForJump() throws Exception {
        Game game = Game.withSettings(dir, MIXED_KEYS);
        // Each label is centred in its box, so W is at (10 + 34) / 2 − 3 = 19. Sneak shows Shift,
        // jump a dash and key.nowhere a ?.
        assertEquals(List.of("text \"Sprinting\" 17 18 FFFFFFFF", "text \"—\" 64 48 FFFFFFFF", "text \"Shift\" 20 78 FFFFFFFF",
                "text \"W\" 19 108 FFFFFFFF", "text \"?\" 19 138 FFFFFFFF"),
                game.run("hud").stream().filter(line -> line.startsWith("text")).toList());
        assertEquals("Ctrl Shift Esc Bksp", KeystrokesSettings.simplifyKeyLabel("Left Control Right Shift Escape Backspace"));
    }

    @Test
    void colorsWithTheTopBitSetGoThroughTheSettingsFile() throws Exception {
        // A first start loads colours with the top bit clear into the static settings. The next
        // start must replace them with the defaults, such as 88000000, whose top bit is set. The
        // pattern hits only the colours, the only eight-digit hex values.
        Game.withSettings(dir.resolve("before"), Game.DEFAULTS.replaceAll("[0-9A-F]{8}", "01010101"));
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        assertTrue(game.run("hud").containsAll(List.of("fill 80 10 104 34 88000000", "text \"W\" 89 18 FFFFFFFF")));
        game.run("config", "down 20 20", "drag 30 30", "up 30 30", "click 458 277");
        // After a save the style section must read back as the same hex strings, braces and
        // whitespace aside.
        assertEquals(Game.DEFAULTS.substring(Game.DEFAULTS.indexOf("\"style\"")).replaceAll("[{}]", ""),
                game.settingsText().substring(game.settingsText().indexOf("\"style\"")).replaceAll("[{}\\s]", ""));
    }

    @Test
    void aMissingSectionLeavesItsSettingsAndABrokenFileIsReportedAndKept() throws Exception {
        Game.withSettings(dir.resolve("first"), Game.DEFAULTS);
        // With only a hud section, layout and style stay as the previous start loaded them, so
        // forward draws at 50 + 70 = 120.
        Game moved = Game.withSettings(dir.resolve("second"), "{\"hud\":{\"x\":50,\"y\":10}}");
        assertTrue(moved.run("hud").containsAll(List.of("fill 120 10 144 34 88000000", "text \"W\" 129 18 FFFFFFFF")));

        PrintStream err = System.err;
        ByteArrayOutputStream reported = new ByteArrayOutputStream();
        System.setErr(new PrintStream(reported, true));
        Game broken;
        try {
            broken = Game.withSettings(dir.resolve("broken"), "{\"hud\": {");
            Game.withSettings(dir.resolve("empty"), "");
            Game.withSettings(dir.resolve("lacking"), "{\"hud\": {}}");
        } finally {
            System.setErr(err);
        }
        // A truncated file, an empty one and a hud lacking x and y each report one load failure on
        // standard error.
        assertEquals(3, reported.toString().split("Failed to load settings").length - 1);
        // The broken file is left as it was, and the seven keys still draw from the static
        // settings.
        assertEquals("{\"hud\": {", broken.settingsText());
        assertEquals(14, broken.run("hud").size());
    }

    @Test
    void positionTextTakesTwoIntegersAndIgnoresAnythingElse() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // The click at 400 250 focuses the position text, and six backspaces clear "10, 10".
        game.run("config", "click 400 250");
        for (int i = 0; i < 6; i++) {
            game.run("key 259");
        }
        // The trailing x is dropped, giving 200 and 150, and the save closes to Mods.
        assertEquals(List.of("screen Mods"), game.run("type 200, 150x", "click 458 277"));
        assertEquals(200, game.settings().getAsJsonObject("hud").get("x").getAsInt());
        assertEquals(150, game.settings().getAsJsonObject("hud").get("y").getAsInt());
    }

    @Test
    void draggedKeysSnapInsideThePanelAndWasdNeitherMovesNorGoes() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // A drag of -67,+61 from 0,28 rounds to the nearest 14 px steps: -67 to -70, and 89 to 84.
        game.run("config", "click 350 90", "down 380 240", "drag 313 301", "up 313 301", "click 590 385");
        assertEquals(-70, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(84, game.savedKey("key.sprint").get("y").getAsInt());

        game.settle();
        // Dragging sprint to 0,0 stops it at the panel's edge, -140,-84. Forward, dragged from 450
        // 210, stays at 70,0.
        game.run("down 310 296", "drag 0 0", "up 0 0", "down 450 210", "drag 600 300", "up 600 300", "click 590 385");
        assertEquals(-140, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(-84, game.savedKey("key.sprint").get("y").getAsInt());
        assertEquals(70, game.savedKey("key.forward").get("x").getAsInt());
        assertEquals(0, game.savedKey("key.forward").get("y").getAsInt());

        // The button at 265 385, used twice around a click on forward, removes sprint but keeps
        // forward, leaving 6 of 7 keys.
        game.run("click 265 385", "click 450 210", "click 265 385", "click 590 385");
        assertNull(game.savedKey("key.sprint"));
        assertEquals(6, game.settings().getAsJsonObject("layout").getAsJsonArray("keys").size());
    }

    @Test
    void aKeyHeldOverAnotherSwapsOnlyAfter250Ms() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // Held over sneak without a pause, sprint goes back to x 0 and sneak stays at 28.
        game.run("config", "click 350 90", "down 380 240", "drag 408 212", "drag 408 212", "up 408 212", "click 590 385");
        assertEquals(0, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(28, game.savedKey("key.sneak").get("x").getAsInt());

        // After 260 ms the next drag over sneak swaps them: sprint goes to 28,0 and sneak to 0,28.
        game.run("down 380 240", "drag 408 212", "wait 260", "drag 408 212", "up 408 212", "click 590 385");
        assertEquals(28, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(0, game.savedKey("key.sprint").get("y").getAsInt());
        assertEquals(0, game.savedKey("key.sneak").get("x").getAsInt());
        assertEquals(28, game.savedKey("key.sneak").get("y").getAsInt());
    }

    @Test
    void contextMenuResizesInHalfGridStepsAndDeletes() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // A right click (button 1) opens sprint's menu, and the entry 50 px lower resizes.
        // Dragging the edge 11 px right gives 38 + 11 = 49, which snaps to 52, that is 24 plus two
        // 14 px steps.
        game.run("config", "click 350 90", "click 380 240 1", "click 380 290", "down 412 240", "drag 423 240",
                "up 423 240", "click 590 385");
        assertEquals(52, game.savedKey("key.sprint").get("customWidth").getAsInt());
        // Shrinking 52 by 46 would give 6, but the width stops at 24.
        game.run("click 380 240 1", "click 380 290", "down 426 240", "drag 380 240", "up 380 240", "click 590 385");
        assertEquals(24, game.savedKey("key.sprint").get("customWidth").getAsInt());

        // The menu entry 65 px below the right click deletes sneak.
        game.run("click 410 210 1", "click 410 275", "click 590 385");
        assertNull(game.savedKey("key.sneak"));
    }

    @Test
    void labelFieldSetsACustomLabelAndEmptyGivesTheBindingsNameBack() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // The entry 30 px lower edits the label, and four backspaces clear the label sprint shows.
        game.run("config", "click 350 90", "click 380 240 1", "click 380 270");
        for (int i = 0; i < 4; i++) {
            game.run("key 259");
        }
        game.run("type Run", "key 257", "click 590 385");
        assertEquals("Run", game.savedKey("key.sprint").get("customLabel").getAsString());

        game.run("click 380 240 1", "click 380 270");
        for (int i = 0; i < 3; i++) {
            game.run("key 259");
        }
        // Escape with the field emptied leaves the screen open and drops customLabel.
        assertEquals(List.of(), game.run("key 256", "click 590 385"));
        assertFalse(game.savedKey("key.sprint").has("customLabel"));
    }

    @Test
    void hexTextThatIsNotHexKeepsTheColor() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // One backspace leaves FFFFFFF, read as 0FFFFFFF. G is not hex, so that colour stays.
        game.run("config", "click 450 90", "click 330 148", "key 259", "type G", "click 590 385");
        assertEquals("0FFFFFFF", game.settings().getAsJsonObject("style").get("textColor").getAsString());
    }

    @Test
    void pickerSetsHueFromTheRingAndAlphaInFifths() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // The click at 380 148 opens the picker, which gets three ticks to open. The next three
        // clicks choose a green hue on the ring and alpha two fifths, 255 × 2 / 5 = 102 = 0x66.
        game.run("config", "click 450 90", "click 380 148", "tick 3", "click 350 165", "click 400 175", "click 428 200",
                "click 100 100", "click 590 385");
        assertEquals("6600FF00", game.settings().getAsJsonObject("style").get("textColor").getAsString());
    }

    @Test
    void undoPutsEachTabBackToWhatWasSaved() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // Save at 458 277 does nothing with no change, and nothing again after the drag is undone
        // at 396 277, so only the first screen line prints.
        assertEquals(List.of("screen lanlelor's Keystrokes"),
                game.run("config", "click 458 277", "down 20 20", "drag 60 60", "up 60 60", "click 396 277", "click 458 277"));

        game.run("click 350 90", "down 380 240", "drag 310 296", "up 310 296", "click 590 385");
        game.settle();
        // Sprint's second move is undone at 530 385, keeping it at -70. Sneak, moved up 60, snaps
        // to -56 and is saved.
        game.run("down 310 296", "drag 240 296", "up 240 296", "click 530 385", "down 410 210", "drag 410 150", "up 410 150",
                "click 590 385");
        assertEquals(-70, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(-56, game.savedKey("key.sneak").get("y").getAsInt());

        game.run("click 450 90", "click 330 148", "key 259", "click 530 385");
        // Undo on the style tab restores FFFFFFFF in the field and greys out Save.
        assertTrue(game.run("render").containsAll(List.of("text \"FFFFFFFF\" 311 144 FFE0E0E0", "text \"Save\" 581 382 FF888888")));
    }
}
