// Stand-in for Mojang's DataFixerUpper (not served by any registry): reads values out of one serialized form.
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<T> get(T input, String key);
}
