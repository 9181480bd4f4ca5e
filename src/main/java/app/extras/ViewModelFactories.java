/*
 * Creates a ViewModel through a factory by trying three overloads in turn: KClass with extras,
 * then Java Class with extras, then Class alone. Each fallback runs only when the previous call
 * throws AbstractMethodError, which happens when the factory's class has no implementation of that
 * overload. Any other exception propagates.
 */
package app.extras;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public abstract class ViewModelFactories {

    public static final ViewModel create(ViewModelProvider.Factory factory, KClass modelClass, Extras extras) {
        Intrinsics.checkNotNullParameter(factory, "factory");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        try {
            return factory.create(modelClass, extras);
        } catch (AbstractMethodError e) {
            try {
                return factory.create(JvmClassMappingKt.getJavaClass(modelClass), extras);
            } catch (AbstractMethodError e2) {
                return factory.create(JvmClassMappingKt.getJavaClass(modelClass));
            }
        }
    }
}
