// Stand-in for the Baidu location SDK's fix listener, the type LocationClient.addRecerveListener
// takes: onReceive gets the address at the level the client was asked for (setAddrType, e.g. the city).
package com.baidu.location;

public interface ReceiveListener {

	void onReceive(String address);
}
