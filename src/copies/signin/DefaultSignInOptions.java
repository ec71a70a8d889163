/*
 * Sign-in options value with no fields, shared through INSTANCE. For another DefaultSignInOptions,
 * equals depends only on five x_2.h calls that always receive null pairs. hashCode hashes a fixed
 * nine-element array of four false values and five nulls, so every instance has the same hash.
 */
package signin;

import java.util.Arrays;

import w5.x_2;

/**
 * Sign-in API options in which every option keeps its default value.
 */
public final class DefaultSignInOptions implements t5.a_2 {
    /**
     * Callers can use this shared instance; because of equals, any other instance matches it.
     */
    public static final DefaultSignInOptions INSTANCE = new DefaultSignInOptions();

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DefaultSignInOptions)) {
            return false;
        }
        return x_2.h(null, null) && x_2.h(null, null) && x_2.h(null, null) && x_2.h(null, null) && x_2.h(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
