/*
 * Manages offline city maps through the map SDK's MKOfflineMap: the user searches a city to start
 * its download, and a list shows each locally known map with its progress and buttons to pause,
 * resume, update, view or delete it. Every action calls the SDK and then updateView, which reloads
 * all records and refreshes the adapter. The SDK's download callback refreshes the list, at most
 * every three seconds unless a download has just finished. onPause pauses running downloads and
 * remembers their IDs, and onResume restarts only those IDs.
 */
package boss.map.app.baidu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import boss.map.app.baidu.R;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.Date;

public class OfflineActivity extends Activity implements
		MKOfflineMapListener {
	/**
	 * Created in onCreate and destroyed in onDestroy; every other method assumes it is
	 * initialised.
	 */
	private MKOfflineMap mOffline = null;
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;
	private EditText cityNameView;
	private LinearLayout mLocalMap;
	/**
	 * Set only when onPause found records; tells onResume to check pausedOnPause.
	 */
	private boolean isOnPause = false;
	private ArrayList<Integer> pausedOnPause = new ArrayList<Integer>();
	/**
	 * Time of the last callback-driven refresh in milliseconds; starting at 0 lets the first
	 * progress callback refresh at once.
	 */
	private Long lastUpdateView = 0l;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("离线地图管理");
		mOffline = new MKOfflineMap();
		// Must run before initView, which reads the download records from this object; passing
		// this registers the activity for onGetOfflineMapState.
		mOffline.init(this);
		initView();
	}

	private void initView() {
		cityNameView = (EditText) findViewById(R.id.city);
		mLocalMap = (LinearLayout) findViewById(R.id.localmap_layout);
		localMapList = mOffline.getAllUpdateInfo();
		// The SDK may return null when no maps are known; an empty list keeps the adapter's
		// getCount from failing.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		ListView lt = (ListView) findViewById(R.id.localmaplist);
		lAdapter = new LocalMapAdapter();
		lt.setAdapter(lAdapter);
		Bundle param = getIntent().getExtras();
		// A caller can pass a "city" extra to fill the search box and start that download straight
		// away.
		if(param != null && param.containsKey("city")){
			cityNameView.setText(param.getString("city"));
			start(param.getString("city"));
		}
	}

	/**
	 * 搜索城市并开始下载
	 */
	public void start(View view) {
		start(cityNameView.getText().toString());
	}
	
	private void start(String city){
		if (city == null || city.isEmpty()) {
			return;
		}
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(city);
		// Only an exact single match is downloaded; no match or an ambiguous name giving several
		// records shows the unsupported toast.
		if (records == null || records.size() != 1) {
			Toast.makeText(OfflineActivity.this, "不支持该城市离线地图:"+city,
					Toast.LENGTH_SHORT).show();
			return;
		}
		mOffline.start(records.get(0).cityID);
		Toast.makeText(OfflineActivity.this, "开始下载离线地图: "+city,
				Toast.LENGTH_SHORT).show();
		updateView();
	}

	/**
	 * 暂停下载
	 */
	public void stop(int cityID, String cityName) {
		mOffline.pause(cityID);
		Toast.makeText(OfflineActivity.this, "暂停下载离线地图: " + cityName,
				Toast.LENGTH_SHORT).show();
		updateView();
	}

	/**
	 * 删除下载
	 */
	public void remove(int cityID, String cityName) {
		mOffline.remove(cityID);
		Toast.makeText(OfflineActivity.this, "删除离线地图: " + cityName,
				Toast.LENGTH_SHORT).show();
		updateView();
	}

	/**
	 * 更新状态显示
	 */
	public void updateView() {
		// The adapter reads this field on every call, so replacing the list and then notifying is
		// enough to show the new state.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		lAdapter.notifyDataSetChanged();
	}

	/**
	 * 离线地图下载回调函数
	 * @param type
	 *            下载状态类型
	 * @param state
	 *            城市ID
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null&&(update.ratio==100||new Date().getTime()-lastUpdateView>3000)) {
				lastUpdateView = new Date().getTime();
				updateView();
			}
		}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Entries with status 1 are paused and their IDs recorded, so downloads do not run while
		// the screen is hidden.
		localMapList = mOffline.getAllUpdateInfo();
		if(localMapList!=null&&localMapList.size()>0){
			for(int i=0;i<localMapList.size();i++){
				MKOLUpdateElement e = localMapList.get(i);
				if(e!=null&&e.status==1){
					mOffline.pause(e.cityID);
					pausedOnPause.add(e.cityID);
				}
			}
			isOnPause = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isOnPause){
			localMapList = mOffline.getAllUpdateInfo();
			if(localMapList!=null&&localMapList.size()>0){
				for(int i=0;i<localMapList.size();i++){
					MKOLUpdateElement e = localMapList.get(i);
					// Only the entries that onPause paused restart; those paused by hand stay.
					if(e!=null&&e.status==3&&pausedOnPause.contains(e.cityID)){
						mOffline.start(e.cityID);
					}
				}
			}
			// Cleared so a later pause records only the downloads running at that time.
			pausedOnPause.clear();
		}
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		super.onDestroy();
		mOffline.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// The home arrow enabled in onCreate acts like the back key.
		return super.onOptionsItemSelected(item);
	}

	public class LocalMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return localMapList.size();
		}

		@Override
		public Object getItem(int index) {
			return localMapList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Positions serve as IDs, so an ID can point to another city after a refresh.
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			final MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			// A new row is inflated on every call and the recycled view is ignored.
			view = View.inflate(OfflineActivity.this,R.layout.offline_localmap_list, null);
			initViewItem(view,e);
			return view;
		}
		
		void initViewItem(View view,final MKOLUpdateElement e){		
			Button display = (Button)view.findViewById(R.id.display);
			Button remove = (Button)view.findViewById(R.id.remove);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView update = (TextView)view.findViewById(R.id.update);
			TextView ratio = (TextView)view.findViewById(R.id.ratio);
			ratio.setText(e.ratio+"%");
			title.setText(e.cityName);
			if(e.update){
                update.setText("可更新");
			}else{
				update.setText("最新");
			}
			// 状态: 1 下载中, 2 等待, 3 暂停, 4 完成
			if(e.status == 1){
				display.setText("暂停");
			}else if(e.status == 3){
				display.setText("开始");
			}else if(e.status == 2){
				display.setText("队列");
			}else if(e.ratio==100&&e.status==4){
				display.setText("查看");
				if(e.update){
					display.setText("更新");
				}
				display.setEnabled(true);
			}else{
				display.setText("开始");
			}
			// Unlike remove(int, String), this deletes without a toast.
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mOffline.remove(e.cityID);
					updateView();
				}
			});
			// Acts on the status captured when the row was bound; the list is refreshed after each
			// action so the next tap sees current data.
			display.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(e.status==1){
						mOffline.pause(e.cityID);
						updateView();
					}else if(e.status==3){
						mOffline.start(e.cityID);
						updateView();
					}else if(e.status==2){
						mOffline.start(e.cityID);
						updateView();
					}else if(e.ratio==100&&e.status==4){
						if(e.update){
							mOffline.start(e.cityID);
							updateView();
						}else{
							// Opens MapTypeDemo centred on the city's point at zoom level 13.
							Intent intent = new Intent();
							intent.putExtra("customStyle", true);
							intent.putExtra("x", e.geoPt.longitude);
							intent.putExtra("y", e.geoPt.latitude);
							intent.putExtra("level", 13f);
							intent.setClass(OfflineActivity.this, MapTypeDemo.class);
							startActivity(intent);
						}
					}else{
						mOffline.start(e.cityID);
						updateView();
					}
				}
			});
		}
	}
	
	/**
	 * The View parameter matches the click-handler signature; it simply closes the screen.
	 */
	public void back(View view){
		finish();
	}
}
