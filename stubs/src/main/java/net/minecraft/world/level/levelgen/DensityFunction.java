// Stand-in for Minecraft's internals (not served by any registry): a density over block positions, > 0 where solid.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
    /**
     * This codec reads only numbers, references and range_choice; Minecraft's codec accepts every
     * registered density function type.
     */
    Codec<DensityFunction> CODEC = DensityFunctions.CODEC;

    double compute(FunctionContext pos);

    void fillArray(double[] densities, ContextProvider applier);

    DensityFunction mapAll(Visitor visitor);

    double minValue();

    double maxValue();

    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }

    interface ContextProvider {
        FunctionContext forIndex(int index);

        default void fillAllDirectly(double[] densities, DensityFunction function) {
            for (int i = 0; i < densities.length; i++) {
                densities[i] = function.compute(forIndex(i));
            }
        }
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);
    }

    interface SimpleFunction extends DensityFunction {
        @Override
        default void fillArray(double[] densities, ContextProvider applier) {
            applier.fillAllDirectly(densities, this);
        }

        @Override
        default DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(this);
        }
    }
}
