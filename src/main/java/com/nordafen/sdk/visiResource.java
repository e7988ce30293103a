package com.nordafen.sdk;

import android.content.Context;

/**
 * Looks up the SDK's resources by type and name in the host app's package, so the SDK needs no
 * generated R class of its own.
 */
public class visiResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
