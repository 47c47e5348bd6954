// Stand-in for Minecraft's CommandBuildContext; item arguments read BuiltInRegistries.
package net.minecraft.commands;

public final class CommandBuildContext {
}
