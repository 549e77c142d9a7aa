/*
 * Forwards a map request to MapActivity: it copies the known extras from the incoming intent into
 * a new intent, starts MapActivity and finishes itself right away. It also creates an
 * MKOfflineMap, registers itself as listener with an empty callback, and destroys it in onDestroy.
 */
package boss.map.app.baidu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * 跳转地图
 */
public class RedirectActivity extends Activity implements MKOfflineMapListener {
	private MKOfflineMap mOffline = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		Bundle extras = this.getIntent().getExtras();
		Intent intent =new Intent();
		// "times" and "heights" are forwarded only together with "points"; without "points" they
		// are dropped.
		if(extras.containsKey("points")){
			intent.putExtra("points", extras.getSerializable("points"));				
			intent.putExtra("times", extras.getSerializable("times"));
			if(extras.containsKey("heights")){
				intent.putExtra("heights", extras.getSerializable("heights"));
			}
		}
		if(extras.containsKey("userLocationsList")){
			intent.putExtra("userLocationsList", extras.getSerializable("userLocationsList"));				
		}
		
		if(extras.containsKey("timeSpace")){
			// Each value is read with its typed getter so MapActivity receives the same type it
			// was sent as.
			intent.putExtra("timeSpace", extras.getInt("timeSpace"));
		}
		if(extras.containsKey("space")){
			intent.putExtra("space",  extras.getInt("space"));
		}
		if(extras.containsKey("height")){
			intent.putExtra("height",  extras.getInt("height"));
		}
		
		if(extras.containsKey("zoom")){
			intent.putExtra("zoom", extras.getFloat("zoom"));
		}
		if(extras.containsKey("play")){
			intent.putExtra("play", extras.getBoolean("play"));
		}
		if(extras.containsKey("showLocation")){
			intent.putExtra("showLocation", extras.getBoolean("showLocation"));
		}
		if(extras.containsKey("showHeight")){
			intent.putExtra("showHeight", extras.getBoolean("showHeight"));
		}
		intent.setClass(RedirectActivity.this.getApplicationContext(),MapActivity.class);
		RedirectActivity.this.startActivity(intent);
		// Finishing at once removes this screen from the back stack, so going back from the map
		// skips it.
		RedirectActivity.this.finish();
	}
	/**
	 * 离线地图下载回调函数
	 * @param type
	 *            下载状态类型
	 * @param state
	 *            城市ID
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		super.onDestroy();
		// Releases the offline map module created in onCreate.
		mOffline.destroy();
	}
}
