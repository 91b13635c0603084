/*
 * Prints the name and parameter types of each public ProtoChunk method whose name contains
 * "blockentity" or "nbt", ignoring case.
 */
package net.selvetor;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.world.level.chunk.ProtoChunk;

public class Test {
    public static void main(String[] args) {
        for (Method m : ProtoChunk.class.getMethods()) {
            if (m.getName().toLowerCase().contains("blockentity") || m.getName().toLowerCase().contains("nbt")) {
                System.out.println(m.getName() + " " + Arrays.toString(m.getParameterTypes()));
            }
        }
    }
}
