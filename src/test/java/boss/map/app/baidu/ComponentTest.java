/*
 * Checks the map component's locations prop on a component built with no container or data. The
 * component starts centred on a default point. Each new value replaces every overlay with ones
 * drawn from the points it keeps, and centres on the last kept point. A list whose points carry no
 * time draws nothing.
 */
package boss.map.app.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;

import org.junit.Test;

import java.util.List;

public class ComponentTest extends PageTest {

    /**
     * Wraps comma-separated point objects as {"locations":[...]}, the shape the prop takes.
     */
    static JSONObject locations(String points) {
        return JSONObject.parseObject("{\"locations\":[" + points + "]}");
    }

    @Test
    public void locationsPropDrawsTheKeptPointsAndANewValueReplacesThem() {
        component map = new component(instance, null, null);
        BaiduMap baiduMap = map.getHostView().getMap();
        // Centre latitude before any prop is set.
        assertEquals(39.915071, baiduMap.getMapStatus().target.latitude, 0);

        map.setLocations(locations("{\"latitude\":30.0,\"longitude\":120.0,\"time\":0},"
                + "{\"latitude\":30.01,\"longitude\":120.0,\"time\":30000},"
                + "{\"latitude\":30.01,\"longitude\":120.0,\"time\":90000}"));
        List<Overlay> shown = baiduMap.getOverlays();
        // Of the points at 0, 30 s and 90 s, two go into the polyline; the third overlay is a Text
        // at the last point.
        assertEquals(3, shown.size());
        assertEquals(2, ((Polyline) shown.get(0)).getPoints().size());
        assertEquals(30.01, ((Text) shown.get(2)).getPosition().latitude, 0);
        assertEquals(30.01, baiduMap.getMapStatus().target.latitude, 0);

        // A single point replaces the earlier overlays with one marker only.
        map.setLocations(locations("{\"latitude\":31.0,\"longitude\":121.0,\"time\":0}"));
        shown = baiduMap.getOverlays();
        assertEquals(1, shown.size());
        assertEquals("当前位置", ((Marker) shown.get(0)).getTitle());
        assertEquals(31.0, baiduMap.getMapStatus().target.latitude, 0);

        map.setLocations(locations("{\"latitude\":30.0,\"longitude\":120.0},{\"latitude\":30.01,\"longitude\":120.0}"));
        assertTrue(baiduMap.getOverlays().isEmpty());
    }
}
