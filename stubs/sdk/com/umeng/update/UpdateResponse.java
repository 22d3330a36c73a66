// Stand-in for the Umeng self-update SDK's update description (com.umeng.update.UpdateResponse); the
// app only passes it on, and the stand-in never reports an update.
package com.umeng.update;

public class UpdateResponse {
}
