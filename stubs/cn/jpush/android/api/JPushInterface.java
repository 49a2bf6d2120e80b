// Stands in for the JPush client's JPushInterface: there is no push service here, so the calls
// are only logged; setAliasAndTags answers success.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	static String TAG = "JPushInterface";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		Log.i(TAG, "setPushTime:" + weekDays + " " + startHour + "-" + endHour);
	}

	/**
	 * Always answers code 0 on the main looper without contacting any server, unlike JPush, whose
	 * result comes from its service.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		Log.i(TAG, "setAliasAndTags:" + alias + " " + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		Log.i(TAG, "setPushNotificationBuilder:" + builderId + " flags:" + builder.notificationFlags
				+ " defaults:" + builder.notificationDefaults);
	}
}
