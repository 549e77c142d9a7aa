/*
 * Opens OfflineActivity with only a city extra and checks its local map list. A city's row shows
 * its name, progress, update state and a button whose label follows the load. That button and the
 * remove button pause, restart and remove the load. A city the activity does not support gives a
 * toast and leaves no record.
 */
package boss.map.app.baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import boss.map.app.baidu.PageTest;
import boss.map.app.baidu.R;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OfflineActivityTest extends PageTest {

    static OfflineActivity open(String city) {
        // The intent carries only the city extra.
        return Robolectric.buildActivity(OfflineActivity.class, new Intent().putExtra("city", city)).setup().get();
    }

    static View row(OfflineActivity offline, int index) {
        ListView list = offline.findViewById(R.id.localmaplist);
        // Each call builds the row afresh with no recycled view, so it reflects the current
        // record.
        return list.getAdapter().getView(index, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadedCityOpensItsMapAtZoom13() {
        OfflineActivity offline = open("北京");
        // 2500 ms of looper time lets the 北京 load reach 100% before the row is read.
        runFor(2500);
        View row = row(offline, 0);
        assertEquals("北京市", text(row, R.id.title));
        assertEquals("100%", text(row, R.id.ratio));
        assertEquals("最新", text(row, R.id.update));
        assertEquals("查看", text(row, R.id.display));

        row.findViewById(R.id.display).performClick();
        MapTypeDemo demo = openStarted(offline, MapTypeDemo.class);
        // MapTypeDemo's MapView is its content view, so it is the first child of
        // android.R.id.content.
        MapStatus status = ((MapView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0))
                .getMap().getMapStatus();
        assertEquals(39.904211, status.target.latitude, 0);
        assertEquals(116.407395, status.target.longitude, 0);
        assertEquals(13f, status.zoom, 0);
    }

    @Test
    public void rowButtonsPauseStartAndRemove() {
        OfflineActivity offline = open("上海");
        assertEquals("暂停", text(row(offline, 0), R.id.display));
        // A click during a load moves record 289 to status 3 and relabels the button 开始; a second
        // click sets it back to status 1.
        row(offline, 0).findViewById(R.id.display).performClick();
        assertEquals(3, new MKOfflineMap().getUpdateInfo(289).status);
        assertEquals("开始", text(row(offline, 0), R.id.display));
        row(offline, 0).findViewById(R.id.display).performClick();
        assertEquals(1, new MKOfflineMap().getUpdateInfo(289).status);
        runFor(500);
        // 500 ms after the restart the record's ratio reads 20.
        assertEquals(20, new MKOfflineMap().getUpdateInfo(289).ratio);
        row(offline, 0).findViewById(R.id.remove).performClick();
        // Removing the only record leaves getAllUpdateInfo null and the list empty.
        assertNull(new MKOfflineMap().getAllUpdateInfo());
        assertEquals(0, ((ListView) offline.findViewById(R.id.localmaplist)).getAdapter().getCount());
    }

    @Test
    public void unsupportedCityShowsItsToast() {
        open("天津");
        // The toast names the city that was refused.
        assertEquals("不支持该城市离线地图:天津", ShadowToast.getTextOfLatestToast());
        assertNull(new MKOfflineMap().getAllUpdateInfo());
    }
}
