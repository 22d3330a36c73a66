package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 平台用户自动注册完成
 */
public class CompleteXCTUserAutoRegister extends MainActivity {
}
