package boss.map.app.baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import boss.map.app.baidu.PageTest;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapActivityTest extends PageTest {

    @Test
    public void opensWithItsImagesAndViews() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("zoom", 15f)).setup().get();
        assertNotNull(map.bitmapDescriptorSelf);
        assertNotNull(map.mGreenTexture);
        BaiduMap baiduMap = ((MapView) map.findViewById(boss.map.app.baidu.R.id.bmapView)).getMap();
        assertEquals(15f, baiduMap.getMapStatus().zoom, 0);
    }
}
