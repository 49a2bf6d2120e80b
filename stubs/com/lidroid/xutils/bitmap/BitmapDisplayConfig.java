// Stands in for xUtils' BitmapDisplayConfig: the app only builds one and passes it along;
// BitmapUtils's Universal Image Loader options do the work.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
