// Stand-in for Mojang's DataFixerUpper (not served by any registry): decodes a value from a serialized form.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
