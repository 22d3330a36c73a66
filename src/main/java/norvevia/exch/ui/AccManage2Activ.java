package norvevia.exch.ui;

import norvevia.skin.MainActivity;

/**
 * 账户管理
 */
public class AccManage2Activ extends MainActivity {
}
