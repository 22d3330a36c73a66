package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 登录验证类型选择
 */
public class AuthTypeSelectActiv extends MainActivity {
}
