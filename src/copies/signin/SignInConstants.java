package signin;

import com.google.android.gms.common.api.Scope;

import t5.d_2;

public abstract class SignInConstants {
    public static final d_2 signInApi;
    public static final SignInClientBuilder clientBuilder;


    static {
        // The client key is created before the API descriptor that takes it.
        t5.c_2 clientKey = new t5.c_2();
        // The client builder must exist before the API descriptor below is built from it.
        clientBuilder = new SignInClientBuilder(0);
        new Scope(1, "profile");
        new Scope(1, "email");
        signInApi = new d_2("SignIn.API", clientBuilder, clientKey);
    }
}
