/*
 * A binder interface identified by a single descriptor string, whose Stub turns an IBinder into an
 * IObjectWrapper, either the local object or a Proxy.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Declares no methods beyond those inherited from IInterface.
 */
public interface IObjectWrapper extends IInterface {

    class Stub extends com.google.android.gms.internal.common.zzb implements IObjectWrapper {

        /**
         * A null binder gives null. A binder from the same process returns its local object, and
         * any other binder is wrapped in a new Proxy.
         */
        public static IObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The lookup finds an object only when the binder was created in this process under
            // this same descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return queryLocalInterface instanceof IObjectWrapper ? (IObjectWrapper) queryLocalInterface : new Proxy(iBinder);
        }

        /**
         * Hands the binder and the descriptor to its superclass and adds no methods of its own.
         */
        public static final class Proxy extends com.google.android.gms.internal.common.zza implements IObjectWrapper {
            Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }

        public Stub() {
            // Uses the same descriptor string as asInterface and Proxy, so both sides of the binder
            // agree on it.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
