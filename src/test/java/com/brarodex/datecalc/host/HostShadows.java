/*
 * Groups the shadows that replace Robolectric's own for the tab framework, a sandbox check and
 * text toasts. The four empty tab shadows add no behaviour, so calls reach the real TabHost,
 * TabSpec, ActivityGroup and TabActivity code. RealTabActivity extends RealActivityGroup to follow
 * the framework's own class chain. NoSdkSandbox answers every intent as not meant for the sandbox,
 * and TextToast adds the classic text view for older targets.
 */
package com.brarodex.datecalc.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-ins, registered in robolectric.properties. Robolectric's stock shadows of the tab
 * classes only record calls; these empty ones let the real framework code create the tabs and
 * their child activities, as a device does.
 */
public final class HostShadows {
    /**
     * The class only holds nested shadows and is never instantiated.
     */
    private HostShadows() {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    /** Android 15's sdk-sandbox check needs a system context that Robolectric lacks. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false for every intent keeps each activity start on the ordinary path
            // without a system context.
            return false;
        }
    }

    /** A text toast has a LinearLayout view for apps targeting SDK 29 or lower, as on a device. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The stock shadow builds the toast with its text and duration; only the view is added
            // here.
            Toast toast = ShadowToast.makeText(context, text, duration);
            // Below 30 means a target of 29 or lower: a target of 29 gets the framework's text
            // toast layout, while 30 and up keep what the stock shadow built.
            if (context.getApplicationInfo().targetSdkVersion < 30) {
                toast.setView(ToastPresenter.getTextToastView(context, text));
            }
            return toast;
        }
    }
}
