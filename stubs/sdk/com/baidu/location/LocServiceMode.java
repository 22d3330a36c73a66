// Stand-in for the Baidu location SDK's service modes (com.baidu.location.LocServiceMode).
package com.baidu.location;

public enum LocServiceMode {
	Immediat
}
