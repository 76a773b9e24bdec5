package d.a.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {

    class a_2 extends d.a.a.a.b.b.a implements a {

        /**
         * A null binder gives null. A binder from the same process returns its local object, and
         * any other binder is wrapped in a new a_3 proxy.
         */
        public static a i0(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return queryLocalInterface instanceof a ? (a) queryLocalInterface : new a_3(iBinder);
        }

        public static final class a_3 extends d.a.a.a.b.b.b_2 implements a {
            a_3(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }

        public a_2() {
            // Uses the same descriptor string as i0 and a_3, so both sides of the binder agree on
            // it.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
