/*
 * Drives each job of the mod end to end. A fresh game in a temporary folder gets the commands a
 * player would type, and each test checks the printed draw lines or the saved settings file.
 * Clicks at y 90 pick the four config tabs, 590 385 saves the tabs after the first without closing
 * them, and key 256 is Escape.
 */
package com.lanlelor.keystrokes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lanlelor.keystrokes.config.KeystrokesConfig;
import com.lanlelor.keystrokes.gui.IconButtonWidget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in shared/JOBS.md, through the start. */
class JobsTest {
    @TempDir
    Path dir;

    @Test
    void firstStartWritesTheDefaultLayoutAndTheNextReadsTheFileBack() throws Exception {
        Game game = new Game(dir);
        // With no settings file yet, the first start must write the defaults; only the key list is
        // compared.
        assertEquals(JsonParser.parseString(Game.DEFAULTS).getAsJsonObject().getAsJsonObject("layout").get("keys"),
                game.settings().getAsJsonObject("layout").get("keys"));

        // Only the hud holds "x":10, so only it moves, to x 200. The next start must read that
        // back, drawing sneak at 200 + 28 = 228, 38 wide and 24 tall.
        Files.writeString(dir.resolve("config/kiluhos-keystrokes_settings.json"), Game.DEFAULTS.replace("\"x\":10", "\"x\":200"));
        assertTrue(new Game(dir).run("hud").contains("fill 228 10 266 34 88000000"));
    }

    @Test
    void hudDrawsEveryKeyLitWhileHeldAndNothingUnderAScreen() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        List<String> frame = game.run("press key.forward", "hud");
        // Seven keys give a fill and a text line each. Held forward at x 70 fills 80 to 104, the
        // default width 24, in the pressed colours.
        assertEquals(14, frame.size());
        assertTrue(frame.containsAll(List.of("fill 80 10 104 34 88FFFFFF", "text \"W\" 89 18 FF000000",
                "fill 52 38 76 62 88000000", "text \"A\" 61 46 FFFFFFFF")));
        // Forward is the second saved key, so its lines are the third and fourth.
        assertEquals(List.of("fill 80 10 104 34 88000000", "text \"W\" 89 18 FFFFFFFF"),
                game.run("release key.forward", "hud").subList(2, 4));
        // With a screen open the HUD draws nothing, so only the screen line prints.
        assertEquals(List.of("screen lanlelor's Keystrokes"), game.run("config", "hud"));
    }

    @Test
    void configScreenTabsAllGoBackToTheCaller() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // The drag on the position tab makes a change, without which 458 277 would not close (see
        // the undo test in RulesTest). Closing returns to the bare Mods screen that the config
        // command opens under it.
        assertEquals(List.of("screen lanlelor's Keystrokes", "screen lumira's Keystrokes", "screen jdoe's Keystrokes",
                "screen alexdev's Keystrokes", "screen lanlelor's Keystrokes", "screen Mods"),
                game.run("config", "click 350 90", "click 450 90", "click 550 90", "click 250 90",
                        "down 20 20", "drag 30 30", "up 30 30", "click 458 277"));

        class_310 client = class_310.method_1551();
        // Made over whatever screen is open now, which is Mods after the close above, the screen
        // must return there.
        client.method_1507(KeystrokesConfig.createConfigScreen(client.field_1755));
        assertEquals(List.of("screen lanlelor's Keystrokes", "screen Mods"),
                game.run("down 20 20", "drag 30 30", "up 30 30", "click 458 277"));
    }

    @Test
    void positionTabMovesTheHudAndSaveWritesIt() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // The drag steps add up to 100 right and 50 down, moving the HUD from 10,10 to 110,60.
        // Escape then closes Mods, and sneak draws at 110 + 28 = 138.
        List<String> shown = game.run("config", "down 20 20", "drag 60 40", "drag 120 70", "up 120 70",
                "click 458 277", "key 256", "hud");
        assertTrue(shown.containsAll(List.of("screen Mods", "screen none", "fill 138 60 176 84 88000000")));
        assertEquals(110, game.settings().getAsJsonObject("hud").get("x").getAsInt());
        assertEquals(60, game.settings().getAsJsonObject("hud").get("y").getAsInt());
    }

    @Test
    void layoutTabSavesAMovedKeyAndStaysOpen() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        // Sprint at 0,28, dragged by -70,+56, lands on 14 px half-grid steps at -70,84. The save
        // keeps the tab open, so only two screens print.
        assertEquals(List.of("screen lanlelor's Keystrokes", "screen lumira's Keystrokes"),
                game.run("config", "click 350 90", "down 380 240", "drag 310 296", "up 310 296", "click 590 385"));
        assertEquals(-70, game.savedKey("key.sprint").get("x").getAsInt());
        assertEquals(84, game.savedKey("key.sprint").get("y").getAsInt());
        // HUD 10,10 plus -70,84 gives -60,94, and sprint's width 38 ends at -22.
        assertTrue(game.run("key 256", "hud").contains("fill -60 94 -22 118 88000000"));
    }

    @Test
    void addKeyListsBoundKeysAndPutsTheChosenOneInTheNearestFreeCell() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        List<String> list = game.run("config", "click 350 90", "click 240 385", "render");
        // The button at 240 385 opens the key list, with inventory's binding shown as [E].
        assertTrue(list.containsAll(List.of("screen Add Key", "text \"key.inventory\" 327 254 FFFFFFFF", "text \"[E]\" 477 254 FFFFFF55")));
        // Per the test's name only bound keys are listed, and smoothCamera must not be among them.
        assertFalse(list.stream().anyMatch(line -> line.contains("key.smoothCamera")));

        // Clicking inventory's row goes back to the layout tab with the key placed; the save
        // writes it at 0,-28.
        assertEquals(List.of("screen lumira's Keystrokes"), game.run("click 400 260", "click 590 385"));
        assertEquals(0, game.savedKey("key.inventory").get("x").getAsInt());
        assertEquals(-28, game.savedKey("key.inventory").get("y").getAsInt());

        // Reopening the list and clicking 427 460 adds nothing, so the file holds the seven
        // defaults plus inventory.
        assertEquals(List.of("screen Add Key", "screen lumira's Keystrokes"), game.run("click 240 385", "click 427 460", "click 590 385"));
        assertEquals(8, game.settings().getAsJsonObject("layout").getAsJsonArray("keys").size());
    }

    @Test
    void styleTabSetsAColorAndSaveWritesIt() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        game.run("config", "click 450 90", "click 330 148");
        for (int i = 0; i < 8; i++) {
            game.run("key 259");
        }
        assertEquals(List.of(), game.run("type FF00FF00", "click 590 385"));
        assertEquals("FF00FF00", game.settings().getAsJsonObject("style").get("textColor").getAsString());
        assertTrue(game.run("key 256", "hud").contains("text \"W\" 89 18 FF00FF00"));
    }

    @Test
    void socialsTabDrawsSixIconsAndOpensTheirLinks() throws Exception {
        Game game = Game.withSettings(dir, Game.DEFAULTS);
        List<String> textures = game.run("config", "click 550 90", "render").stream()
                .filter(line -> line.startsWith("texture ")).toList();
        assertEquals(6, textures.size());
        // No icon may be printed as a missing texture.
        assertTrue(textures.stream().noneMatch(line -> line.endsWith("missing")));
        // Each click opens one page, and the last two open the same one.
        assertEquals(List.of("open https://www.youtube.com/@alexdev", "open https://x.com/alexdev",
                "open https://modrinth.com/user/alexdev", "open https://www.curseforge.com/members/alexdev/",
                "open https://github.com/alexdev/alexdevs-Keystrokes/issues/new/choose",
                "open https://github.com/alexdev/alexdevs-Keystrokes/issues/new/choose"),
                game.run("click 300 150", "click 500 150", "click 300 185", "click 500 185", "click 400 240",
                        "click 400 270"));
    }

    @Test
    void iconButtonDrawsItsIconLeftOfItsLabelAndRunsItsAction() throws Exception {
        // Started only for its side effects, the client and the loaded mod; the game is not used
        // again.
        new Game(dir);
        int[] presses = {0};
        class_2960 icon = class_2960.method_60655("alexdevs_keystrokes", "textures/gui/bug_report.png");
        IconButtonWidget withIcon = new IconButtonWidget(10, 20, 100, 20, class_2561.method_43470("Go"), b -> presses[0]++, icon, 16);
        class_332 context = new class_332();
        withIcon.method_25394(context, 0, 0, 0);
        // The first drawn line is skipped. The 16 px icon sits 4 px in and 2 px down in the 100 ×
        // 20 button at 10,20, and the label's y 26 centres 8 px text in the height: 20 + (20 − 8)
        // / 2.
        assertEquals(List.of("texture alexdevs_keystrokes:textures/gui/bug_report.png 14 22 16 16",
                "text \"Go\" 65 26 FFFFFFFF"), context.lines.subList(1, 3));

        IconButtonWidget plain = new IconButtonWidget(10, 20, 100, 20, class_2561.method_43470("Go"), b -> presses[0]++, null, 16);
        context = new class_332();
        plain.method_25394(context, 0, 0, 0);
        // Without an icon the label sits 11 px further left, centred on the whole button.
        assertEquals(List.of("text \"Go\" 54 26 FFFFFFFF"), context.lines.subList(1, 2));

        // A left click at 15,25, over the icon, still presses the button and runs its action once.
        assertTrue(withIcon.method_25402(new class_11909(15, 25, 0), false));
        assertEquals(1, presses[0]);
    }
}
