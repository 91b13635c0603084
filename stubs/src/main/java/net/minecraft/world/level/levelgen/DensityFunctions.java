// Stand-in for Minecraft's internals (not served by any registry): the density functions a data pack can name,
// and the codec that reads them from JSON (numbers, references to registered functions, range_choice).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.KeyDispatchDataCodec;

public final class DensityFunctions {
    static final Codec<DensityFunction> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<DensityFunction> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(ops, input));
            } catch (IllegalArgumentException | IllegalStateException exception) {
                return DataResult.error(exception::getMessage);
            }
        }
    };

    private DensityFunctions() {
    }

    public static DensityFunction constant(double value) {
        return new Constant(value);
    }

    public static DensityFunction add(DensityFunction argument1, DensityFunction argument2) {
        return new Add(argument1, argument2);
    }

    private static <T> DensityFunction read(DynamicOps<T> ops, T input) {
        Optional<Number> number = ops.getNumberValue(input).result();
        if (number.isPresent()) {
            return constant(number.get().doubleValue());
        }
        Optional<String> reference = ops.getStringValue(input).result();
        if (reference.isPresent()) {
            if (!(ops instanceof RegistryOps<T> registryOps)) {
                throw new IllegalArgumentException("No registries to look up " + reference.get());
            }
            // A reference is resolved at once to the registered function's value, so that function
            // must already be registered when this one is read. Minecraft keeps the reference as a
            // holder and resolves it later.
            return registryOps.<DensityFunction>getter(Registries.DENSITY_FUNCTION)
                    .getOrThrow(ResourceKey.create(Registries.DENSITY_FUNCTION, reference.get())).value();
        }
        // Only range_choice is known here. Minecraft's dispatch codec reads every registered type,
        // such as add, mul and noise.
        String type = ops.getStringValue(ops.get(input, "type").getOrThrow()).getOrThrow();
        if (!type.equals("minecraft:range_choice")) {
            throw new IllegalArgumentException("Unknown density function type: " + type);
        }
        return new RangeChoice(read(ops, ops.get(input, "input").getOrThrow()),
                ops.getNumberValue(ops.get(input, "min_inclusive").getOrThrow()).getOrThrow().doubleValue(),
                ops.getNumberValue(ops.get(input, "max_exclusive").getOrThrow()).getOrThrow().doubleValue(),
                read(ops, ops.get(input, "when_in_range").getOrThrow()),
                read(ops, ops.get(input, "when_out_of_range").getOrThrow()));
    }

    record Constant(double value) implements DensityFunction.SimpleFunction {
        @Override
        public double compute(FunctionContext pos) {
            return value;
        }

        @Override
        public double minValue() {
            return value;
        }

        @Override
        public double maxValue() {
            return value;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            // A unit codec decodes back to this same instance and encodes no fields, so the value
            // is not written out. Add and RangeChoice below do the same with their arguments,
            // while Minecraft's codecs carry them.
            return KeyDispatchDataCodec.of(MapCodec.unit(this));
        }
    }

    record Add(DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        @Override
        public double compute(FunctionContext pos) {
            return argument1.compute(pos) + argument2.compute(pos);
        }

        @Override
        public void fillArray(double[] densities, ContextProvider applier) {
            applier.fillAllDirectly(densities, this);
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new Add(argument1.mapAll(visitor), argument2.mapAll(visitor)));
        }

        @Override
        public double minValue() {
            return argument1.minValue() + argument2.minValue();
        }

        @Override
        public double maxValue() {
            return argument1.maxValue() + argument2.maxValue();
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return KeyDispatchDataCodec.of(MapCodec.unit(this));
        }
    }

    record RangeChoice(DensityFunction input, double minInclusive, double maxExclusive,
            DensityFunction whenInRange, DensityFunction whenOutOfRange) implements DensityFunction {
        @Override
        public double compute(FunctionContext pos) {
            double value = input.compute(pos);
            return value >= minInclusive && value < maxExclusive ? whenInRange.compute(pos) : whenOutOfRange.compute(pos);
        }

        @Override
        public void fillArray(double[] densities, ContextProvider applier) {
            applier.fillAllDirectly(densities, this);
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new RangeChoice(input.mapAll(visitor), minInclusive, maxExclusive,
                    whenInRange.mapAll(visitor), whenOutOfRange.mapAll(visitor)));
        }

        @Override
        public double minValue() {
            return Math.min(whenInRange.minValue(), whenOutOfRange.minValue());
        }

        @Override
        public double maxValue() {
            return Math.max(whenInRange.maxValue(), whenOutOfRange.maxValue());
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return KeyDispatchDataCodec.of(MapCodec.unit(this));
        }
    }
}
