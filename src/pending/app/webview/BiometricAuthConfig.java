package app.webview;

public final class BiometricAuthConfig {

    public BiometricAuthConfig() {
    }

    @Override
    public final boolean equals(Object obj) {
        // Every instance holds the same fixed values, so all instances are equal.
        return this == obj || ((obj instanceof BiometricAuthConfig) && Ia.s_2.l_2.equals(Ia.s_2.l_2) && Boolean.FALSE.equals(Boolean.FALSE));
    }

    @Override
    public final int hashCode() {
        // Constant hash, consistent with the always-equal equals.
        return Boolean.FALSE.hashCode() + (((Boolean.hashCode(false) + (Boolean.hashCode(false) * 31)) * 31 + 1) * 31);
    }

    @Override
    public final String toString() {
        return "BiometricAuthConfig(enableBiometricAuth=false, showPromptOnStart=false, whiteListDomains=" + Ia.s_2.l_2 + ", allowOtherMethod=" + Boolean.FALSE + ")";
    }
}
