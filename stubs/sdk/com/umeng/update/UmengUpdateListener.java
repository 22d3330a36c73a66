// Stand-in for the Umeng self-update SDK's listener (com.umeng.update.UmengUpdateListener), which the
// app implements: status 0 has update, 1 no update, 2 not on wifi, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
