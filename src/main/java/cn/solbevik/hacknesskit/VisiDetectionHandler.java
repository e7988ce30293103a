package cn.solbevik.hacknesskit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class VisiDetectionHandler {
    private VisiDetectionReceiver receiver;

    public final void unregisterCallback(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public final void onDetectionFinished(Context context, boolean isRealPerson, String msg) {
        Intent intent = new Intent("cn.solbevik.hacknesskit.ACTION_DETECTION_FINISHED");
        // Restricts delivery to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(VisiConstants.EXTRA_DETECTION_RESULT, isRealPerson);
        // The custom message extra is left out when msg is null.
        if (msg != null) {
            intent.putExtra(VisiConstants.EXTRA_DETECTION_CUSTOM_MSG, msg);
        }
        context.sendBroadcast(intent);
    }

    public final void registerCallback(VisiDetectionCallback callback, Context context) {
        // Each call replaces the stored receiver, so the one registered before is removed first.
        unregisterCallback(context);
        receiver = new VisiDetectionReceiver();
        receiver.setCallback(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction("cn.solbevik.hacknesskit.ACTION_START_DETECTION");
        // The export flag exists from API 33; not exported means only this app can send to the
        // receiver. Below 33 the same is had from a signature permission the manifest declares and
        // this app holds, so other apps cannot send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
