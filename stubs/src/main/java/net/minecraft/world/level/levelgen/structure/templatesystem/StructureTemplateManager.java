// Stand-in for Minecraft's internals (not served by any registry): structure templates, handed on only.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public final class StructureTemplateManager {
}
