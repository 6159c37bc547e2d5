// The start: stands in for the game's launcher and for Fabric Loader's start-up. It makes the client in a
// world, loads the mod from fabric.mod.json as Fabric would (the "client" entrypoints run, the "modmenu"
// entrypoint made), runs the HUD handlers of the client mixins after each HUD render as Mixin would have
// woven them, and drives the game from the commands read on standard input, one a line.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class GameStart {
    private final class_310 client;
    private final class_329 hud = new class_329();
    private final class_9779 tickCounter = new class_9779();
    /** Each mixin handler injected at the end of class_329.method_1753, with the mixin object it runs on. */
    private final List<Handler> hudHandlers = new ArrayList<>();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private int mouseX, mouseY, button;

    /** Makes the client in a world in the game folder gameDir, with no screen open, and loads the mod. */
    public GameStart(Path gameDir, PrintStream out) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        client = new class_310(out);
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement mixinConfig : mod.getAsJsonArray("mixins")) {
            applyClientMixins(readJson(mixinConfig.getAsString()));
        }
        // Only the "client" and "modmenu" entrypoint lists are read, each class made through a
        // no-argument constructor; Fabric Loader also runs "main" entrypoints.
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
            modMenuEntrypoints.add((ModMenuApi) create(name.getAsString()));
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(GameStart.class.getResourceAsStream("/" + resource),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private void applyClientMixins(JsonObject config) throws ReflectiveOperationException {
        String pkg = config.get("package").getAsString();
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(pkg + "." + name.getAsString());
            Object instance = mixin.getDeclaredConstructor().newInstance();
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject != null && Arrays.asList(inject.method()).contains("method_1753")
                        && inject.at()[0].value().equals("TAIL")) {
                    handler.setAccessible(true);
                    hudHandlers.add(new Handler(instance, handler));
                }
            }
        }
    }

    /** Runs one command line, printing what it shows. */
    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        class_437 screen = client.field_1755;
        int needed = switch (words[0]) {
            case "press", "release", "key", "wait" -> 1;
            case "down", "drag", "up", "click" -> 2;
            default -> 0;
        };
        if (words.length <= needed) {
            client.out.println("unknown: " + line);
            return;
        }
        try {
            switch (words[0]) {
                case "hud" -> {
                    class_332 context = new class_332();
                    hud.method_1753(context, tickCounter);
                    for (Handler handler : hudHandlers) {
                        handler.method().invoke(handler.mixin(), context, tickCounter, new CallbackInfo("method_1753", false));
                    }
                    print(context);
                }
                case "press", "release" -> {
                    class_304 binding = binding(words[1]);
                    if (binding == null) client.out.println("unknown: " + line);
                    else binding.setPressed(words[0].equals("press"));
                }
                case "config" -> {
                    class_437 mods = new class_437(class_2561.method_43470("Mods")) { };
                    // The parent is a bare screen titled Mods, not ModMenu's mod list, and only
                    // the first "modmenu" entrypoint is asked.
                    client.method_1507(modMenuEntrypoints.get(0).getModConfigScreenFactory().create(mods));
                }
                case "render" -> {
                    if (screen != null) {
                        class_332 context = new class_332();
                        screen.method_25394(context, mouseX, mouseY, 0.0f);
                        print(context);
                    }
                }
                case "down" -> {
                    moveMouse(words);
                    button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                    if (screen != null) screen.method_25402(click(), false);
                }
                case "drag" -> {
                    int fromX = mouseX, fromY = mouseY;
                    moveMouse(words);
                    if (screen != null) screen.method_25403(click(), mouseX - fromX, mouseY - fromY);
                }
                case "up" -> {
                    moveMouse(words);
                    if (screen != null) screen.method_25406(click());
                }
                case "click" -> {
                    command("down " + rest);
                    command("up " + words[1] + " " + words[2]);
                }
                case "type" -> {
                    for (char chr : rest.toCharArray()) {
                        if (client.field_1755 != null) client.field_1755.charTyped(chr);
                    }
                }
                case "key" -> {
                    if (screen != null) screen.method_25404(new class_11908(Integer.parseInt(words[1])));
                }
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks && client.field_1755 != null; i++) client.field_1755.method_25393();
                }
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                default -> client.out.println("unknown: " + line);
            }
        } catch (NumberFormatException e) {
            client.out.println("unknown: " + line);
        }
    }

    private record Handler(Object mixin, Method method) {
    }

    private class_304 binding(String translationKey) {
        for (class_304 binding : client.field_1690.field_1839) {
            if (binding.method_1431().equals(translationKey)) {
                return binding;
            }
        }
        return null;
    }

    private void moveMouse(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
    }

    private class_11909 click() {
        return new class_11909(mouseX, mouseY, button);
    }

    private void print(class_332 context) {
        context.lines.forEach(client.out::println);
    }

    public static void main(String[] args) throws Exception {
        GameStart game = new GameStart(Path.of("").toAbsolutePath(), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) game.command(line);
        }
    }
}
