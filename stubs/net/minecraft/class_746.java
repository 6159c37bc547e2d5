// Stand-in for Minecraft's client player (class_746): a plain type; the client holds one while in a world.
package net.minecraft;

public class class_746 {
}
