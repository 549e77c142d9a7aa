/*
 * Runs when the uni-app host starts. It initializes the Baidu map SDK with the application, sets
 * its coordinate type to GCJ02 and initializes an offline map instance.
 */
package boss.map.app.baidu;

import android.app.Application;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * 应用启动入口!
 */
public class AppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        //欢迎使用百度SDK,首先初使化地图sdk，传入ApplicationContext
        SDKInitializer.initialize(application);
        //设置坐标类型
        SDKInitializer.setCoordType(CoordType.GCJ02);

        //初始化离线地图
        MKOfflineMap mOffline = new MKOfflineMap();
        mOffline.init(null);
    }

    /**
     * Sub-processes get no map or SDK setup.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }
}
