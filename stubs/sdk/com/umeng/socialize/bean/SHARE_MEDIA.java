// Stand-in for the Umeng share SDK's target platforms (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT
}
