/*
 * Starts one Baidu location request. The constructor wraps the activity in a Location and takes
 * that Location's LocationClient. startLocation configures and starts the client, using a listener
 * created from the same Location. A message posted on the helper's handler then stops the client
 * 3000 ms later.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationClient;

import norvevia.location.Location;

/**
 * 通过百度定位客户端获取位置。
 */
public class LocationHelper {
    private Location location;

    private LocationClient client;

    public LocationHelper(Activity locactiv) {
        location = new Location(locactiv);
        client = location.client;
    }

    public void startLocation(){
        client.setServiceMode(locMode);
        client.setTimeSpan(15000);
        client.setAddrType(addrType);
        client.setCoorType(coorType);
        // 注册定位回调
        client.addRecerveListener(location.new MyReceiveListenner());
        // 开启定位
        client.start();
        // 3秒后向handler发送消息
        handler.sendMessageDelayed(new Message(), 3000);
    }

    // 接入baidu lbs
    private LocServiceMode locMode = LocServiceMode.Immediat;
    // 地址类型
    private String addrType = "city";
    // 坐标类型
    private String coorType = "bd09ll";
    /**
     * Field initializers run before the constructor body, so locMode, addrType, coorType and this
     * handler are already set when startLocation is called.
     */
    Handler handler = new StopHandler(this);
    public static LocationClient getClient(LocationHelper locationHelper) {
        return locationHelper.client;
    }

    /**
     * The message that comes 3000 ms after start stops the client: one fix is enough.
     */
    static class StopHandler extends Handler {
        private final LocationHelper helper;

        StopHandler(LocationHelper helper) {
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message stops the client, and its content is not read.
            getClient(helper).stop();
        }
    }
}
