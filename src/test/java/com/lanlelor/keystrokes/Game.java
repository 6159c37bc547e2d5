package com.lanlelor.keystrokes;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.GameStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The stand-in game, started by its own start in a game folder of the test's, and driven by the commands
 * a player would type to it.
 */
final class Game {
    /** The settings file that a first start writes; tests start from it, as the mod's settings are static. */
    static final String DEFAULTS = "{\"hud\":{\"x\":10,\"y\":10},\"layout\":{\"keySpacing\":4,\"keys\":["
            + "{\"translationKey\":\"key.sneak\",\"x\":28,\"y\":0,\"customWidth\":38},"
            + "{\"translationKey\":\"key.forward\",\"x\":70,\"y\":0},"
            + "{\"translationKey\":\"key.sprint\",\"x\":0,\"y\":28,\"customWidth\":38},"
            + "{\"translationKey\":\"key.left\",\"x\":42,\"y\":28},"
            + "{\"translationKey\":\"key.back\",\"x\":70,\"y\":28},"
            + "{\"translationKey\":\"key.right\",\"x\":98,\"y\":28},"
            + "{\"translationKey\":\"key.jump\",\"x\":28,\"y\":56}]},"
            + "\"style\":{\"textColor\":\"FFFFFFFF\",\"bgColor\":\"88000000\","
            + "\"pressedTextColor\":\"FF000000\",\"pressedBgColor\":\"88FFFFFF\"}}";

    private final Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final GameStart start;
    private int seen;

    Game(Path dir) throws Exception {
        this.dir = dir;
        this.start = new GameStart(dir, new PrintStream(out, true, UTF_8));
    }

    /** Starts the game with this settings file in its config folder. */
    static Game withSettings(Path dir, String json) throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("kiluhos-keystrokes_settings.json"), json);
        return new Game(dir);
    }

    /** Runs the commands and gives back what the game printed since the last call. */
    List<String> run(String... commands) throws Exception {
        for (String command : commands) {
            start.command(command);
        }
        String printed = out.toString(UTF_8);
        List<String> lines = printed.substring(seen).lines().toList();
        seen = printed.length();
        return lines;
    }

    /** Renders the open screen for as many frames as its animations take to come to rest. */
    void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            run("render");
        }
    }

    String settingsText() throws Exception {
        return Files.readString(dir.resolve("config/kiluhos-keystrokes_settings.json"));
    }

    JsonObject settings() throws Exception {
        return JsonParser.parseString(settingsText()).getAsJsonObject();
    }

    /** The saved key with this translation key, as the settings file holds it. */
    JsonObject savedKey(String translationKey) throws Exception {
        for (var key : settings().getAsJsonObject("layout").getAsJsonArray("keys")) {
            if (key.getAsJsonObject().get("translationKey").getAsString().equals(translationKey)) {
                return key.getAsJsonObject();
            }
        }
        return null;
    }
}
