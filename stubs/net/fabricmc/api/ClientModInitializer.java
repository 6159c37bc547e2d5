// Stand-in for Fabric Loader's client entrypoint type; the start runs it for each "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
