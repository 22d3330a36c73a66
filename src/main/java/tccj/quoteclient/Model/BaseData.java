/*
 * Root model type whose no-op release lets array-holding subclasses drop their references.
 */
package tccj.quoteclient.Model;

public class BaseData {
	//释放资源用，所有子类如果有成员变量是数组，必须实现该方法
	public void release() {
	}
}
