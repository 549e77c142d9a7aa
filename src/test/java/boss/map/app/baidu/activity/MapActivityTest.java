/*
 * Drives MapActivity the way a page does. module.gotoMapPage starts RedirectActivity, which once
 * set up starts MapActivity, and both are opened from their parcelled intents. The tests then
 * check what the map shows: track polylines and time labels, the altitude toggle, the play
 * animation, several users with their list and toggles, the self marker and the track filter.
 * Tracks are built from rows of latitude, longitude, seconds after T0 and height. Expected labels
 * come from label, in the JVM's default time zone.
 */
package boss.map.app.baidu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import boss.map.app.baidu.PageTest;
import boss.map.app.baidu.R;
import boss.map.app.baidu.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class MapActivityTest extends PageTest {
    /**
     * Base time in epoch milliseconds for every track point.
     */
    static final long T0 = 1700000000000L;

    /** A track of {latitude, longitude, seconds after T0, height} points, as a page passes it. */
    static JSONArray track(double[]... points) {
        JSONArray locations = new JSONArray();
        for (double[] p : points) {
            // Seconds are cast to long before scaling, so fractions are dropped; for example
            // {30.001, 120.0, 120, 12} gives time T0 + 120000 and height 12.0, and 1.5 s would
            // give T0 + 1000.
            locations.add(JSON.parseObject("{\"latitude\":" + p[0] + ",\"longitude\":" + p[1]
                    + ",\"time\":" + (T0 + (long) p[2] * 1000) + ",\"height\":" + p[3] + "}"));
        }
        return locations;
    }

    static String label(double seconds) {
        // Formats the same instant track gives a point, e.g. label(120) formats T0 + 120000, so
        // expected and shown labels agree.
        return new SimpleDateFormat("dd HH:mm").format(new Date(T0 + (long) seconds * 1000));
    }

    MapActivity openMap(JSONObject param) {
        onPage(new module()).gotoMapPage(param, callback);
        // gotoMapPage must answer code 0 before the two pages are opened in turn.
        assertEquals(0, lastAnswer().getIntValue("code"));
        return openStarted(openStarted(page, RedirectActivity.class), MapActivity.class);
    }

    MapActivity openTrack(String options, double[]... points) {
        JSONObject param = JSON.parseObject(options);
        param.put("locations", track(points));
        return openMap(param);
    }

    static BaiduMap mapOf(MapActivity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    static <T extends Overlay> List<T> shown(MapActivity activity, Class<T> kind) {
        // Overlays of one kind, in the order the map holds them.
        return mapOf(activity).getOverlays().stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toList());
    }

    static List<String> labels(MapActivity activity) {
        return shown(activity, Text.class).stream().map(Text::getText).collect(Collectors.toList());
    }

    /** Lets the play loop's real one-second ticks draw on the main looper, for at most 6 s. */
    static void playUntilTwoSegments(MapActivity map) throws InterruptedException {
        // At most 60 polls of 100 ms of real sleep; runFor(0) then runs what the play thread
        // posted in that time.
        for (int i = 0; i < 60 && shown(map, Polyline.class).size() < 2; i++) {
            Thread.sleep(100);
            runFor(0);
        }
    }

    /**
     * Three points 120 s apart, heading north; the last has height -99999 and shows no altitude in
     * any label.
     */
    static final double[][] THREE = {{30.0, 120.0, 0, 10}, {30.001, 120.0, 120, 12}, {30.002, 120.0, 240, -99999}};

    @Test
    public void oneTrackWithLabelsAndTheAltitudeToggle() {
        MapActivity map = openTrack("{\"zoom\":16}", THREE);
        Polyline line = shown(map, Polyline.class).get(0);
        assertEquals(3, line.getPoints().size());
        // One dotted polyline through all three points, using the activity's green texture.
        assertTrue(line.isDottedLine());
        assertNotNull(line.getTexture());
        assertSame(map.mGreenTexture, line.getTexture());
        assertEquals(List.of(label(0), label(120), label(240)), labels(map));
        assertEquals(30.0, mapOf(map).getMapStatus().target.latitude, 0);
        assertEquals(16f, mapOf(map).getMapStatus().zoom, 0);

        // The first click adds an altitude to each label whose point has a height; the second
        // click takes them off again.
        map.findViewById(R.id.txtHbSelect).performClick();
        assertEquals(List.of(label(0) + "(海拔:10.0米)", label(120) + "(海拔:12.0米)", label(240)), labels(map));
        map.findViewById(R.id.txtHbSelect).performClick();
        assertEquals(List.of(label(0), label(120), label(240)), labels(map));
    }

    @Test
    public void playDrawsOneSegmentATickWithOneLabelAPoint() throws InterruptedException {
        // With showHeight set, labels carry altitudes from the start of play.
        MapActivity map = openTrack("{\"play\":true,\"showHeight\":true}", THREE);
        playUntilTwoSegments(map);
        // Stops the play loop so no further tick draws after the checks begin.
        map.runPlayThread = false;
        List<Polyline> segments = shown(map, Polyline.class);
        assertEquals(2, segments.size());
        // The second segment ends at the third point, and each label sits at its point's latitude,
        // in point order.
        assertEquals(30.002, segments.get(1).getPoints().get(1).latitude, 0);
        List<Text> texts = shown(map, Text.class);
        assertEquals(List.of(label(0) + "(海拔:10.0米)", label(120) + "(海拔:12.0米)", label(240)), labels(map));
        for (int i = 0; i < 3; i++) {
            assertEquals(THREE[i][0], texts.get(i).getPosition().latitude, 0);
        }
        map.findViewById(R.id.txtHbSelect).performClick();
        assertEquals(List.of(label(0), label(120), label(240)), labels(map));
        // After play, the map is centred on the last point drawn.
        assertEquals(30.002, mapOf(map).getMapStatus().target.latitude, 0);
    }

    @Test
    public void playGoesOnAfterAPauseAndResume() throws InterruptedException {
        MapActivity map = openTrack("{\"play\":true}", THREE);
        // The pause lasts 1.1 s of real time, longer than one tick, yet after resume play still
        // reaches two segments.
        map.onPause();
        Thread.sleep(1100);
        map.onResume();
        playUntilTwoSegments(map);
        map.runPlayThread = false;
        assertEquals(2, shown(map, Polyline.class).size());
    }

    @Test
    public void severalUsersWithTheirListAndToggles() {
        JSONArray users = new JSONArray();
        users.add(JSON.parseObject("{\"userName\":\"A\"}").fluentPut("locations", track(THREE[0], THREE[1])));
        // B has isChecked false, so at first only A's track is drawn.
        users.add(JSON.parseObject("{\"userName\":\"B\",\"isChecked\":false}")
                .fluentPut("locations", track(new double[]{31.0, 121.0, 0, 0}, new double[]{31.01, 121.0, 300, 0})));
        MapActivity map = openMap(new JSONObject().fluentPut("userLocationsList", users));
        List<Polyline> lines = shown(map, Polyline.class);
        assertEquals(1, lines.size());
        assertEquals(30.0, lines.get(0).getPoints().get(0).latitude, 0);

        // A PopupMenu only lends a Menu for the activity to fill and prepare.
        Menu menu = new PopupMenu(map, null).getMenu();
        map.onCreateOptionsMenu(menu);
        map.onPrepareOptionsMenu(menu);
        assertTrue(menu.getItem(0).isVisible());
        ListView list = map.findViewById(R.id.list_view);
        // The user list stays hidden until the menu_duser_show item is chosen.
        assertEquals(View.GONE, list.getVisibility());
        map.onOptionsItemSelected(menu.findItem(R.id.menu_duser_show));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Clicking row 1 checks B and draws its textured track as the second polyline. Clicking
        // row 0 twice hides A's line and shows it again, with the centre still on A's first point.
        list.performItemClick(null, 1, 1);
        lines = shown(map, Polyline.class);
        assertEquals(2, lines.size());
        assertEquals(31.0, lines.get(1).getPoints().get(0).latitude, 0);
        assertNotNull(lines.get(1).getTexture());
        list.performItemClick(null, 0, 0);
        assertFalse(lines.get(0).isVisible());
        list.performItemClick(null, 0, 0);
        assertTrue(lines.get(0).isVisible());
        assertEquals(30.0, mapOf(map).getMapStatus().target.latitude, 0);
    }

    @Test
    public void recycledUserRowTakesItsOwnColour() {
        JSONArray users = new JSONArray();
        users.add(JSON.parseObject("{\"userName\":\"A\",\"locations\":[]}"));
        users.add(JSON.parseObject("{\"userName\":\"B\",\"locations\":[]}"));
        MapActivity map = openMap(new JSONObject().fluentPut("userLocationsList", users));
        ListView list = map.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0's view is passed back for position 1, so the adapter must set B's name and
        // colors[1] on a recycled row.
        row = list.getAdapter().getView(1, row, list);
        TextView name = row.findViewById(R.id.tvUserName);
        assertEquals("B", name.getText().toString());
        assertEquals(Color.parseColor(map.colors[1]), name.getCurrentTextColor());
    }

    @Test
    public void showLocationPutsTheMarkerAtTheLastFix() throws InterruptedException {
        module m = onPage(new module());
        // Location is started with no options before the map page opens.
        m.startLocationFunc(callback, null);
        fix(app, 30.3, 120.1, null);
        MapActivity map = openMap(JSON.parseObject("{\"showLocation\":true}"));
        // The location thread posts the marker; this polls up to 30 times, 100 ms of real time
        // each, about 3 s.
        for (int i = 0; i < 30 && shown(map, Marker.class).isEmpty(); i++) {
            Thread.sleep(100);
            runFor(0);
        }
        // Stops the location thread before the checks.
        map.runLocationThread = false;
        Marker marker = shown(map, Marker.class).get(0);
        assertEquals("当前位置", marker.getTitle());
        assertEquals(120.1, marker.getPosition().longitude, 0);
        assertNotNull(marker.getIcon());
        // The marker uses the activity's own self icon, and the map centres on the fix.
        assertSame(map.bitmapDescriptorSelf, marker.getIcon());
        assertEquals(120.1, mapOf(map).getMapStatus().target.longitude, 0);
    }

    @Test
    public void trackFilterKeepsOnlyLaterAndFartherOrHigherValidPoints() {
        MapActivity map = openTrack("{}",
                new double[]{30.0, 120.0, 0, 10},        // kept: the first
                new double[]{30.01, 120.0, 30, 10},      // too soon, however far
                new double[]{30.0003, 120.0, 90, 13},    // 33 m away and 3 m higher
                new double[]{0, 120.0, 100, 50},         // latitude not above 0
                new double[]{30.5, 40.0, 110, 50},       // longitude not above 50
                new double[]{30.0003, 120.0, 120, 20},   // kept: 10 m higher
                new double[]{30.001, 120.0, 200, 20});   // kept: 78 m away
        // Distances and heights in the notes are measured from the last kept point: 30.001 is
        // about 78 m from the kept 30.0003 point, not about 111 m from 30.0.
        List<LatLng> kept = shown(map, Polyline.class).get(0).getPoints();
        assertEquals(List.of(30.0, 30.0003, 30.001), kept.stream().map(p -> p.latitude).collect(Collectors.toList()));
        assertEquals(List.of(label(0), label(120), label(200)), labels(map));
    }

    @Test
    public void oneKeptPointShowsTheCurrentPositionMarker() {
        // The second point is only 10 s later, so just one point is kept. That gives a marker
        // whose title carries its 8.0 m height, and no polyline.
        MapActivity map = openTrack("{}", new double[]{30.0, 120.0, 0, 8}, new double[]{30.5, 120.0, 10, 8});
        List<Marker> markers = shown(map, Marker.class);
        assertEquals("当前位置(海拔:8.0米)", markers.get(0).getTitle());
        assertTrue(shown(map, Polyline.class).isEmpty());
        assertEquals(30.0, mapOf(map).getMapStatus().target.latitude, 0);

        // A single point of height -99999 gives the marker the plain title.
        map = openTrack("{}", new double[]{30.0, 120.0, 0, -99999});
        assertEquals("当前位置", shown(map, Marker.class).get(0).getTitle());
    }
}
