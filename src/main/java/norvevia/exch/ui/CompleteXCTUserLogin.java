package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 平台用户登录完成
 */
public class CompleteXCTUserLogin extends MainActivity {
}
