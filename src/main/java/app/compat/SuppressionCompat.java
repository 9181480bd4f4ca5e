/*
 * Records a suppressed exception through Throwable.addSuppressed when the device runs KitKat or
 * later, or when its SDK level cannot be read. Otherwise it falls back to the Kotlin base
 * implementation. The level is read once and cached in SdkIntHolder.
 */
package app.compat;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressionCompat extends kotlin.internal.PlatformImplementations {

    /**
     * A null level, meaning it could not be read, counts as new enough.
     */
    private boolean isAtLeastSdk(int version) {
        Integer sdkInt = SdkIntHolder.sdkInt;
        return sdkInt == null || sdkInt >= version;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastSdk(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    private static final class SdkIntHolder {
        public static final SdkIntHolder INSTANCE = new SdkIntHolder();
        public static final Integer sdkInt = _initSdkInt();

        /**
         * Reads Build.VERSION.SDK_INT by reflection once, when the holder class is first used. Any
         * exception or a non-Integer value gives null.
         */
        private static Integer _initSdkInt() {
            Integer value;
            try {
                Class<?> cls = Class.forName("android.os.Build$VERSION");
                Object field = cls.getField("SDK_INT").get(null);
                value = (field instanceof Integer) ? (Integer) field : null;
            } catch (Throwable e) {
                value = null;
            }
            // only a positive SDK level is taken as valid
            return value != null && value > 0 ? value : null;
        }
    }
}
