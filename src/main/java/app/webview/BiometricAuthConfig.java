/*
 * Fixed-value configuration with no fields. Any two instances are equal, hashCode returns one
 * constant, and toString reports biometric auth off, prompt on start off, an empty domain list and
 * allowOtherMethod false.
 */
package app.webview;

public final class BiometricAuthConfig {

    public BiometricAuthConfig() {
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof BiometricAuthConfig) && kotlin.collections.CollectionsKt.emptyList().equals(kotlin.collections.CollectionsKt.emptyList()) && Boolean.FALSE.equals(Boolean.FALSE));
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(false) is 1237 and an empty list hashes to 1. The steps are 1237*32 =
        // 39584, then 39584*31 + 1 = 1227105, then 1227105*31 + 1237 = 38041492.
        return Boolean.FALSE.hashCode() + (((Boolean.hashCode(false) + (Boolean.hashCode(false) * 31)) * 31 + 1) * 31);
    }

    @Override
    public final String toString() {
        return "BiometricAuthConfig(enableBiometricAuth=false, showPromptOnStart=false, whiteListDomains=" + kotlin.collections.CollectionsKt.emptyList() + ", allowOtherMethod=" + Boolean.FALSE + ")";
    }
}
