/*
 * Posts a notification with id 2 for a newly installed package, showing its label and icon and
 * linking to Luko_AppNewInstall_Info with the package name. onReceive extracts the name from the
 * broadcast data, finds the matching PackageInfo and stores name, label and icon in fields that
 * showNotification then reads. A nested receiver handles the notification's button: it opens the
 * same screen, clears the app's notifications and closes system dialogs.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppNewInstall_Info;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.List;

public class Luko_Package_Added_Receiver extends BroadcastReceiver {
    /**
     * Filled by onReceive; showNotification takes the icon only from the field, not from a
     * parameter.
     */
    String packageName;
    String appName;
    Drawable icon;

    /**
     * Needs this.icon to be set first. The notification always uses id 2, so a later install
     * replaces the earlier one's notification.
     */
    public void showNotification(Context context, String packageName, String appName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.luko_batterynotification)
                .build();

        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.luko_appnotification);

        // Drawn into a bitmap, as most launcher icons (adaptive ones) are no BitmapDrawable.
        Bitmap iconBitmap = Bitmap.createBitmap(this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        this.icon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        this.icon.draw(new Canvas(iconBitmap));
        notificationView.setTextViewText(R.id.alert, appName + " is Safe");
        notificationView.setTextViewText(R.id.txtx_discrp, "click to view details");

        notificationView.setImageViewBitmap(R.id.notifiation_image, iconBitmap);
        Intent packageintent = new Intent(context, Luko_AppNewInstall_Info.class);
        packageintent.putExtra("pkgname", packageName);

        // Request code 0 with FLAG_CANCEL_CURRENT voids the PendingIntent of any earlier one. The
        // activity intent and the broadcast intent differ in component, so they do not cancel each
        // other.
        PendingIntent packageReceiverintent = PendingIntent.getActivity(context, 0, packageintent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView = notificationView;
        notification.contentIntent = packageReceiverintent;
        // Auto-cancel removes the notification once its body is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


            Intent notiintent = new Intent(context, NotiButtonListener.class);
            notiintent.putExtra("pkgname", packageName);
            PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, notiintent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.checkdetail, pendingSwitchIntent);


        // On KitKat and older the details button is hidden, leaving only the body tap.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            notificationView.setViewVisibility(R.id.checkdetail, View.INVISIBLE);

        }

        Log.i("iamina", "I am here = ");
        notificationManager.notify(2, notification);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("packageintent", String.valueOf(intent));

        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // the package name is the last part of the data URI
            String[] packageNames = intent.getData().toString().split(":");

            // Example: data "package:com.example.app" splits on ':' and yields "com.example.app".
            String packageName = packageNames[packageNames.length - 1];

            PackageManager packageManager = context.getPackageManager();
            // Checks every installed package. If none matches, the fields keep the values from an
            // earlier broadcast on this instance, or stay null.
            List<PackageInfo> list = packageManager.getInstalledPackages(0);

            for (int n = 0; n < list.size(); n++) {
                PackageInfo packageInfo = list.get(n);
                if (packageInfo.packageName.equals(packageName)) {
                    this.packageName = packageName;
                    this.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    this.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                }
            }
            // Errors while building, such as from a null icon, are printed and no notification is
            // posted.
            try {
                showNotification(context, this.packageName, this.appName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens the details screen from a receiver, where no activity task exists, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static class NotiButtonListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminr", "I am here = ");
            String pkgName = intent.getStringExtra("pkgname");
            Intent packageintent = new Intent(context, Luko_AppNewInstall_Info.class);
            packageintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            packageintent.putExtra("pkgname", pkgName);

            context.startActivity(packageintent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // cancelAll removes every notification of this app, not only the install one. The
            // close-dialogs broadcast then collapses the notification shade.
            notificationManager.cancelAll();
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
