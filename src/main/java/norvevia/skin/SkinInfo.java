package norvevia.skin;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/** Name, icon and version of one skin package. */
public class SkinInfo {
	public PackageInfo packageInfo;
	public String skinName;
	public Drawable skinIcon;
	public String skinVersion;

	SkinInfo(SkinManagerObservable manager) {
	}
}
