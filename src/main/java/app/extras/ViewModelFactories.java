package app.extras;

import U3.s_2;

import androidx.lifecycle.L_2;
import androidx.lifecycle.N_2;

public abstract class ViewModelFactories {

    public static final L_2 create(N_2.c_2 factory, b4.b_2 modelClass, Extras extras) {
        s_2.e(factory, "factory");
        s_2.e(modelClass, "modelClass");
        s_2.e(extras, "extras");
        // Each overload is tried in turn; AbstractMethodError means the factory's class lacks that
        // one. Other errors propagate.
        try {
            return factory.b(modelClass, extras);
        } catch (AbstractMethodError e) {
            try {
                return factory.c(S3.a_2.a(modelClass), extras);
            } catch (AbstractMethodError e2) {
                return factory.a(S3.a_2.a(modelClass));
            }
        }
    }
}
