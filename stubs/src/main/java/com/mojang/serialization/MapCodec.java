// Stand-in for Mojang's DataFixerUpper (not served by any registry): a codec of a map of fields; unit() has none.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final A unitValue;

    private MapCodec(A unitValue) {
        this.unitValue = unitValue;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(value);
    }
}
