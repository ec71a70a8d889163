package signin;

import com.google.android.gms.common.api.Scope;

import t5.d_2;

public abstract class SignInConstants {
    public static final d_2 signInApi;
    public static final WebSettingsHelper defaultOptions;


    static {
        // The factory is created before the API descriptor that takes it.
        t5.c_2 factory = new t5.c_2();
        // Default options must exist before the API descriptor below is built from them.
        defaultOptions = new WebSettingsHelper(0);
        new Scope(1, "profile");
        new Scope(1, "email");
        signInApi = new d_2("SignIn.API", defaultOptions, factory);
    }
}
