/*
 * Shows location tracks or the live position on a Baidu map, picking one of three modes from the
 * launch intent's extras: a repeatedly refreshed current-position marker, one thinned track, or
 * one track per user with a list for toggling each. addPolyline thins the raw points by time,
 * distance and height, then either draws a dotted line with a time label per kept point or hands
 * the kept points to the playback loop. In playback, a background thread posts a tick each second
 * to mPlayHandler, which calls playPoint to draw one more segment. textOverLays, titleNoHb and
 * titleHasHb grow together, one entry per label, so the altitude checkbox can swap every label's
 * text by index. The lifecycle methods stop and restart the background loops through the
 * runPlayThread and runLocationThread flags.
 */
package boss.map.app.baidu.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boss.map.app.baidu.R;
import boss.map.app.baidu.common.UserLocationsList;
import boss.map.app.baidu.module;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapActivity extends Activity {

    /**
     * Set to this activity in onCreate; the list click handler posts through it, and the user
     * adapter is built with it.
     */
    private Activity context;
    private BaiduMap baiduMap;
    private MapView mapView;
    private ListView listView;

    SelectMapUserAdapter selectMapUserAdapter;

    /**
     * Icon for the current-position marker and for the marker drawn when a track thins down to one
     * point; recycled in onDestroy.
     */
    BitmapDescriptor bitmapDescriptorSelf = BitmapDescriptorFactory.fromResource(R.drawable.self_marker);
    /**
     * Texture for single-track lines and for every playback segment.
     */
    BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
    /**
     * Per-user textures loaded from assets 0.png to 9.png, one for each of the first ten users;
     * entry 0 is the fallback for users past the tenth.
     */
    List<BitmapDescriptor> mTextures = new ArrayList<BitmapDescriptor>();

    /**
     * Becomes true the first time addPolyline centres the map, so later tracks never move the
     * camera again and only the first one-point track gets its marker.
     */
    private boolean isSetCenter = false;

    /**
     * Defaults for the thinning thresholds passed to addPolyline; extras may replace any of them.
     */
    int timeSpace = 60 * 1000;  //符合条件添加间隔时间 毫秒
    int space = 60;     //符合条件添加间隔  米
    /**
     * A negative value hides the altitude checkbox row in onCreate.
     */
    int height = 5;     //符合条件添加间隔  米

    boolean play = false; //轨迹播放状态
    boolean showLocation = false; //显示当前位置
    boolean showHeight = false;//显示高度文字

    /**
     * Every time label added by addPolyline or playPoint, in the order added; index i pairs with
     * titleNoHb[i] and titleHasHb[i].
     */
    List<Overlay> textOverLays = new ArrayList<Overlay>();

    private CheckBox cbHbSelect;
    private TextView txtHbSelect;

    List<String> titleNoHb = new ArrayList<String>();
    List<String> titleHasHb = new ArrayList<String>();

    private RelativeLayout rlHbSelect;

    /**
     * Points kept by addPolyline in playback mode; addPolyline replaces the whole list when it
     * starts a playback.
     */
    List<LatLng> play_points = new ArrayList<LatLng>();
    List<Long> play_times = new ArrayList<Long>();
    List<Double> play_heights = new ArrayList<Double>();

    /**
     * Index of the point the next segment ends at; the handler increments it before drawing, so
     * the first tick draws the segment from point 0 to point 1.
     */
    int playIndex = 0;
    boolean runPlayThread = true;
    Thread playThread;

    /**
     * This loop posts one tick per second until runPlayThread turns false in onPause or onDestroy,
     * or a newer loop takes its place as playThread. onResume starts a loop that onPause ended.
     */
    Runnable mPlayRunnable = new Runnable() {

        @Override
        public void run() {
            // The identity check lets a newer loop take over: once playThread names another
            // thread, this one ends at its next pass.
            while (runPlayThread && Thread.currentThread() == playThread) {
                Message msg = mPlayHandler.obtainMessage();
                mPlayHandler.sendMessage(msg);
                try {
                    // An interrupt only cuts the sleep short; the loop then checks its conditions
                    // again.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    };

    /**
     * Built during activity construction, so it handles messages on the main thread, where
     * overlays can be touched.
     */
    Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The index grows on every tick, even after the last point; with 3 points, ticks 1 and
            // 2 draw segments and later ticks draw nothing while the loop keeps running.
            playIndex++;
            if (play && playIndex < play_points.size()) {
                playPoint(playIndex);
            }
        }
    };

    boolean runLocationThread = true;
    Thread locationThread;
    /**
     * The only live-position marker; showCurLocation removes it before adding a new one.
     */
    Overlay locationOverlay = null;

    /**
     * This loop refreshes the current-location marker every 5 seconds while runLocationThread stays
     * true and it is still locationThread. The handler checks the flag again so a tick queued
     * before a pause does nothing.
     */
    Runnable mLocationRunnable = new Runnable() {

        @Override
        public void run() {
            while (runLocationThread && Thread.currentThread() == locationThread) {
                Message msg = mLocationHandler.obtainMessage();
                mLocationHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                }
            }
        }
    };

    Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The flag is checked here, not just in the loop, because onPause clears it while
            // ticks may still be queued.
            if (runLocationThread) {
                showCurLocation();
            }
        }
    };

    /**
     * Filled only in multi-user mode; stays null otherwise, which makes onPrepareOptionsMenu hide
     * the first menu item.
     */
    private List<UserLocationsList> userLocationsList;
    // 赋予颜色 
    String[] colors = new String[]{"#f94144", "#f3722c", "#f8961e", "#f9844a", "#f9c74f", "#90be6d", "#43aa8b", "#4d908e", "#577590", "#277da1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("查看地图");

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        listView = (ListView) findViewById(R.id.list_view);
        cbHbSelect = (CheckBox) findViewById(R.id.cbHbSelect);
        txtHbSelect = (TextView) findViewById(R.id.txtHbSelect);
        rlHbSelect = (RelativeLayout) findViewById(R.id.rlHbSelect);

        // Rewrites each label with the stored title at the same index, with altitude when checked.
        // Any exception ends the loop quietly and leaves the remaining labels unchanged.
        cbHbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    for (int i = 0; i < textOverLays.size(); i++) {
                        Text t = (Text) textOverLays.get(i);
                        String title = isChecked ? titleHasHb.get(i) : titleNoHb.get(i);
                        t.setText(title);
                    }
                } catch (Exception e) {
                }
            }
        });

        txtHbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the label flips the checkbox, which fires the listener above.
                cbHbSelect.setChecked(!cbHbSelect.isChecked());
            }
        });

        // The user list stays hidden until the menu item toggles it.
        listView.setVisibility(View.GONE);
        context = this;
        Bundle bundle = getIntent().getExtras();

        float zoom = 15;
        // Every extra is optional. If a read throws, the error is printed and the later reads are
        // skipped, so those settings keep their defaults.
        try {
            if (bundle.containsKey("zoom")) {
                zoom = bundle.getFloat("zoom");
            }
            if (bundle.containsKey("timeSpace")) {
                timeSpace = bundle.getInt("timeSpace");
            }
            if (bundle.containsKey("space")) {
                space = bundle.getInt("space");
            }
            if (bundle.containsKey("height")) {
                height = bundle.getInt("height");
                // Zero or more shows the altitude toggle. A negative threshold also makes the
                // height test in addPolyline pass for any numeric height difference.
                if (height >= 0) {
                    rlHbSelect.setVisibility(View.VISIBLE);
                } else {
                    rlHbSelect.setVisibility(View.GONE);
                }
            } else {
                rlHbSelect.setVisibility(View.GONE);
            }
            if (bundle.containsKey("play")) {
                play = bundle.getBoolean("play");
            }
            if (bundle.containsKey("showLocation")) {
                showLocation = bundle.getBoolean("showLocation");
            }
            if (bundle.containsKey("showHeight")) {
                showHeight = bundle.getBoolean("showHeight");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showHeight) {
            // Checked before any labels exist, so the listener changes nothing now; labels drawn
            // later include altitude from the start.
            cbHbSelect.setChecked(true);
        }

        // Zoom defaults to 15 unless the extras give one.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.setMapStatus(mapStatusUpdate);

        //显示当前位置 并刷新
        if (showLocation) {
            (locationThread = new Thread(mLocationRunnable)).start();
        }
        //轨迹
        else if (bundle.containsKey("points")) {
            // Single-track mode, used only when live location is off. points and times must have
            // equal length or addPolyline draws nothing; without heights, every point gets height
            // 0.
            List<LatLng> points = (List<LatLng>) bundle.getSerializable("points");
            List<Long> times = (List<Long>) bundle.getSerializable("times");
            List<Double> heights = new ArrayList<Double>();

            if (bundle.containsKey("heights")) {
                heights = (List<Double>) bundle.getSerializable("heights");
            }
            addPolyline(points, times, heights, timeSpace, space, height, mGreenTexture);
        } 
        //多用户轨迹
        else if (bundle.containsKey("userLocationsList")) {
            // Multi-user mode, reached only when neither live location nor a single track was
            // given.
            userLocationsList = (List<UserLocationsList>) bundle.getSerializable("userLocationsList");
            if (userLocationsList != null && userLocationsList.size() > 0) {
                for (int i = 0; i < userLocationsList.size(); i++) {

                    // Only the first ten users get their own texture; position i loads asset i.
                    if (i <= 9) {
                        mTextures.add(BitmapDescriptorFactory.fromAsset(i + ".png"));
                    }

                    // Only users whose status is already true are drawn now; the others are drawn
                    // on their first check in the list.
                    if (userLocationsList.get(i).isStatus()) {

                        // Users past index 9 fall back to texture 0; for example, the user at
                        // position 12 draws with 0.png.
                        BitmapDescriptor bitmapDescriptor = mTextures.get(0);
                        if (i < mTextures.size()) {
                            bitmapDescriptor = mTextures.get(i);
                        }
                        List<LatLng> points = userLocationsList.get(i).getLatLngs();
                        List<Long> times = userLocationsList.get(i).getTimes();
                        List<Double> heights = userLocationsList.get(i).getHeights();
                        List<Overlay> overlays = addPolyline(points, times, heights, timeSpace, space, height, bitmapDescriptor);
                        // Storing the overlays on the item lets a later list click hide or show
                        // them without redrawing.
                        userLocationsList.get(i).setOverlays(overlays);
                    }
                }
                // The adapter holds this same list, so a status changed through getCheckBoxItems
                // is what getView shows.
                selectMapUserAdapter = new SelectMapUserAdapter(context, userLocationsList);
                listView.setAdapter(selectMapUserAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                        try {
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    selectMapUserAdapter = (SelectMapUserAdapter) listView.getAdapter();
                                    UserLocationsList userLocationsItem = selectMapUserAdapter.getCheckBoxItems().get(position);
                                    int first = listView.getFirstVisiblePosition();
                                    // getView is given the row now on screen at this position, so
                                    // cb is that row's checkbox, rebound to the item's current
                                    // status before it is flipped.
                                    View view = listView.getAdapter().getView(position, listView.getChildAt(position - first), listView);
                                    final CheckBox cb = (CheckBox) view.findViewById(R.id.cbSelect);
                                    // Status and checkbox flip together, so the item and its row
                                    // agree.
                                    if (userLocationsItem.isStatus()) {
                                        cb.setChecked(false);
                                        selectMapUserAdapter.getCheckBoxItems().get(position).setStatus(false);
                                    } else {
                                        selectMapUserAdapter.getCheckBoxItems().get(position).setStatus(true);
                                        cb.setChecked(true);
                                    }

                                    // userLocationsItem is the same object as the list entry, so
                                    // its status here is already flipped.
                                    List<Overlay> overlays = userLocationsItem.getOverlays();
                                    // Already drawn: only visibility changes, and showing also
                                    // recentres the map on the track's first point.
                                    if (overlays != null) {
                                        for (Overlay overlay : overlays) {
                                            overlay.setVisible(cb.isChecked());
                                        }
                                        if (cb.isChecked() && userLocationsItem.getLatLngs() != null && userLocationsItem.getLatLngs().size() > 0) {
                                            // 将地图移到当前位置
                                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(userLocationsItem.getLatLngs().get(0)).build());
                                            baiduMap.setMapStatus(mapStatusUpdate);
                                        }
                                    } else {

                                        // Never drawn: the first check draws it with the texture
                                        // for its list position, and unchecking before that does
                                        // nothing.
                                        if (cb.isChecked()) {
                                            List<LatLng> points = userLocationsItem.getLatLngs();
                                            List<Long> times = userLocationsItem.getTimes();
                                            List<Double> heights = userLocationsItem.getHeights();
                                            BitmapDescriptor bitmapDescriptor = mTextures.get(0);
                                            if (position < mTextures.size()) {
                                                bitmapDescriptor = mTextures.get(position);
                                            }
                                            List<Overlay> newOverlays = addPolyline(points, times, heights, timeSpace, space, height, bitmapDescriptor);
                                            userLocationsItem.setOverlays(newOverlays);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    // 添加轨迹 采用 时间、距离和高度
    private List<Overlay> addPolyline(List<LatLng> pointsIn, List<Long> timesIn, List<Double> heightsIn,
                                      int timeSpan, int distanceSpan, int heightSpan, BitmapDescriptor bitmapDescriptor) {

        // Returns the overlays this call added: the line and its labels, or an empty list when
        // fewer than two points survive or when playback takes over. The one-point marker is not
        // included, so list toggles never hide it.
        List<Overlay> overlays = new ArrayList<Overlay>();

        // heightsIn must not be null, since its size is read for every point.
        if (pointsIn == null || pointsIn.size() == 0 || pointsIn.size() != timesIn.size()) {
            return overlays;
        }

        List<LatLng> points = new ArrayList<LatLng>();
        List<Long> times = new ArrayList<Long>();
        List<Double> heights = new ArrayList<Double>();

        // Carries over between points, so a heights list shorter than points repeats its last
        // value; for example, with 3 points and heights [10], all three get 10.
        double height = 0;
        for (int i = 0; i < pointsIn.size(); i++) {

            LatLng current = pointsIn.get(i);
            Long currentTime = timesIn.get(i);
            if (heightsIn.size() > i) {
                height = heightsIn.get(i);
            }
            // Only points with latitude above 0 and longitude above 50 are used; for example, (0,
            // 0) is dropped and its time is never compared.
            if (!(current.latitude > 0 && current.longitude > 50)) {
                continue;
            }

            // The first usable point is always kept and becomes the base for the tests below.
            if (points.size() == 0) {
                points.add(current);
                times.add(currentTime);
                heights.add(height);
            } else {

                // A later point is kept only if it is more than timeSpan ms after the last kept
                // point and it moved more than distanceSpan metres or changed height by more than
                // heightSpan. With the defaults, a point 90000 ms after the last kept one, 40 m
                // away and 7 m higher, is kept; the same point at 50000 ms is dropped.
                if ((currentTime - times.get(times.size() - 1)) > timeSpan) {

                    if (DistanceUtil.getDistance(current, points.get(points.size() - 1)) > distanceSpan || Math.abs(heights.get(heights.size() - 1) - height) > heightSpan) {
                        points.add(current);
                        times.add(currentTime);
                        heights.add(height);
                    }
                }
            }
        }
        // 只有一个点时，显示当前位置
        if (points.size() == 1 && !isSetCenter) {
            // 将地图移到当前位置
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(points.get(0)).build());
            // With exactly one kept point and no earlier centring, the map centres on it and a
            // marker is added, with altitude unless the height is -99999.
            baiduMap.setMapStatus(mapStatusUpdate);

            String text = "当前位置";
            if (heights.size() > 0 && heights.get(0) != -99999) {
                text += "(海拔:" + heights.get(0) + "米)";
            }
            OverlayOptions overlayOptions = new MarkerOptions().position(points.get(0))
                .icon(bitmapDescriptorSelf).zIndex(9999).title(text).draggable(false);
            baiduMap.addOverlay(overlayOptions);
            isSetCenter = true;
        }


        // Two or more kept points either feed playback or are drawn at once.
        if (points.size() > 1) {

            // 是否播放
            if (play) {
                // The kept lists are handed over as they are; starting a new thread also ends any
                // older play loop through the identity check.
                play_points = points;
                play_times = times;
                play_heights = heights;
                playIndex = 0;
                (playThread = new Thread(mPlayRunnable)).start();
            } else {

                // Dotted textured line through all kept points; one text label per point follows.
                OverlayOptions overlayOptions = new PolylineOptions().points(points).width(8)
                    .customTexture(bitmapDescriptor)
                    .dottedLine(true);

                Overlay overlay = baiduMap.addOverlay(overlayOptions);

                overlays.add(overlay);

                SimpleDateFormat df = new SimpleDateFormat("dd HH:mm");
                for (int i = 0; i < points.size(); i++) {

                    String title = df.format(new Date(times.get(i)));
                    // Both title variants are appended for every label so indexes stay aligned
                    // with textOverLays.
                    titleNoHb.add(title);
                    if (heights.size() > i && heights.get(i) != -99999) {
                        title += "(海拔:" + heights.get(i) + "米)";
                    }
                    titleHasHb.add(title);

                    // The label starts with altitude only if the checkbox is already checked; the
                    // stored variants let the listener switch later.
                    if (!cbHbSelect.isChecked()) {
                        title = df.format(new Date(times.get(i)));
                    }

                    OverlayOptions ooText = new TextOptions().text(title).bgColor(0xAAFFFFFF).fontSize(12)
                        .fontColor(0xFFFF00FF).position(points.get(i));
                    overlay = baiduMap.addOverlay(ooText);
                    textOverLays.add(overlay);
                    overlays.add(overlay);

                    // Only the first label of the first drawn track centres the map.
                    if (i == 0 && !isSetCenter) {
                        // 将地图移到当前位置
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(points.get(i)).build());
                        baiduMap.setMapStatus(mapStatusUpdate);
                        isSetCenter = true;
                    }
                }
            }
        }

        return overlays;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map_username, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // 没有用户时隐藏用户列表按钮
        if (userLocationsList == null || userLocationsList.size() == 0) {
            // Hides menu item 0 whenever there is no multi-user data.
            menu.getItem(0).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Clearing the flags ends both loops at their next check; a play tick already queued
            // still advances playIndex.
            runPlayThread = false;
            runLocationThread = false;
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // A loop that onPause ended starts again, and play goes on from playIndex.
            if (!runPlayThread && playThread != null) {
                // A fresh thread replaces the ended one, and playback goes on from the current
                // playIndex.
                runPlayThread = true;
                (playThread = new Thread(mPlayRunnable)).start();
            }
            if (!runLocationThread && locationThread != null) {
                runLocationThread = true;
                (locationThread = new Thread(mLocationRunnable)).start();
            }
            // The flags are set true even when no loop was ever started, so no thread starts for
            // that mode.
            runPlayThread = true;
            runLocationThread = true;
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {

            // The map is destroyed before the bitmaps it used are recycled.
            mapView.onDestroy();
            mapView = null;
            // 回收 bitmap 资源
            bitmapDescriptorSelf.recycle();
            mGreenTexture.recycle();
            for (BitmapDescriptor bitmapDescriptor : mTextures) {
                bitmapDescriptor.recycle();
            }
            // Clearing play stops any queued tick from drawing once the map is gone.
            play = false;
            runPlayThread = false;
            runLocationThread = false;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the segment from point playIndex-1 to point playIndex; the handler only calls this
     * with playIndex from 1 to size-1. The parameter hides the field of the same name.
     */
    public void playPoint(final int playIndex) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //列表保存播放的点
                List<LatLng> pointList = new ArrayList<LatLng>();
                pointList.add(play_points.get(playIndex - 1));
                pointList.add(play_points.get(playIndex));

                OverlayOptions overlayOptions = new PolylineOptions().points(pointList).width(8)
                    .customTexture(mGreenTexture)
                    .dottedLine(true);

                @SuppressWarnings("unused")
                Overlay overlay = baiduMap.addOverlay(overlayOptions);

                SimpleDateFormat df = new SimpleDateFormat("dd HH:mm");
                // The first segment labels both ends; later segments label only their new end,
                // since the start was labelled by the previous tick. For playIndex 3, only i = 1
                // runs, which labels point 3.
                for (int i = playIndex == 1 ? 0 : 1; i < pointList.size(); i++) {
                    // Maps the segment's local index i back to the index in the play lists.
                    int index = playIndex - 1 + i;
                    String title = df.format(new Date(play_times.get(index)));
                    titleNoHb.add(title);
                    if (play_heights.size() > index && play_heights.get(index) != -99999) {
                        title += "(海拔:" + play_heights.get(index) + "米)";
                    }
                    titleHasHb.add(title);
                    if (!cbHbSelect.isChecked()) {
                        title = df.format(new Date(play_times.get(index)));
                    }
                    OverlayOptions ooText = new TextOptions().text(title).bgColor(0xAAFFFFFF).fontSize(12)
                        .fontColor(0xFFFF00FF).position(pointList.get(i));
                    overlay = baiduMap.addOverlay(ooText);
                    textOverLays.add(overlay);
                    // The camera follows the segment's new end each time a label is added.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pointList.get(1)).build());
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            }
        });
    }

    /**
     * Does nothing while module.lastLocation is null; otherwise it replaces the single marker and
     * centres the map on that position.
     */
    public void showCurLocation() {
        if (module.lastLocation != null) {
            if (locationOverlay != null) {
                locationOverlay.remove();
            }
            OverlayOptions overlayOptions = new MarkerOptions().position(module.lastLocation)
                .icon(bitmapDescriptorSelf).zIndex(9999).title("当前位置").draggable(false);
            locationOverlay = baiduMap.addOverlay(overlayOptions);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(module.lastLocation).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This menu item shows or hides the user list.
        if (item.getItemId() == R.id.menu_duser_show) {
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
        // 左上角返回键图标 id
        else if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    public void back(View v) {
        finish();
    }

    /**
     * List rows for multi-user mode: each row shows a user's name in that user's colour and a
     * checkbox mirroring the user's status.
     */
    public class SelectMapUserAdapter extends BaseAdapter {
        private ViewHolder viewHolder;
        private LayoutInflater layoutInflater;
        private List<UserLocationsList> checkBoxItems;
        private Context context;

        public SelectMapUserAdapter(Context context, List<UserLocationsList> userLocationsList) {
            try {
                this.layoutInflater = LayoutInflater.from(context);
                this.context = context;
                this.checkBoxItems = userLocationsList;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return checkBoxItems.size();
        }

        @Override
        public Object getItem(int position) {
            return checkBoxItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<UserLocationsList> getCheckBoxItems() {
            return checkBoxItems;
        }

        public void setCheckBoxItems(List<UserLocationsList> checkBoxItems) {
            this.checkBoxItems = checkBoxItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                    R.layout.select_map_user_list_item, null);
                viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                // The checkbox cannot take clicks or focus, so taps reach the list row and
                // onItemClick does all toggling.
                viewHolder.cbSelect.setClickable(false);
                viewHolder.cbSelect.setFocusable(false);
                viewHolder.cbSelect.setFocusableInTouchMode(false);

                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);

                convertView.setTag(viewHolder);
            } else {
                // Rows are reused; the holder stored as the tag saves the view lookups.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserLocationsList mUser = checkBoxItems.get(position);

            // Row colours repeat the ten texture slots. Positions 10 and up use the first
            // colour.
            String color = colors[0];
            if (position < colors.length) {
                color = colors[position];
            }

            viewHolder.tvUserName.setTextColor(Color.parseColor(color));

            // Both fields are rebound on every call, so a reused row never keeps another user's
            // state.
            viewHolder.cbSelect.setChecked(mUser.isStatus());
            viewHolder.tvUserName.setText(mUser.getUserName());

            return convertView;
        }

    }

    public final class ViewHolder {
        public CheckBox cbSelect;
        public TextView tvUserName;
    }

}
