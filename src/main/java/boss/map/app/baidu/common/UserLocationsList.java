/*
 * Holds one client's recorded track for playback: its name, the points, a time and a height per
 * reading, a flag for whether the track is shown, and the map overlays drawn for it. It implements
 * Parcelable so the data can pass through a Parcel. CREATOR rebuilds an instance through the
 * protected constructor, which reads the fields in the same order writeToParcel writes them. The
 * overlays are not parceled, so a rebuilt copy starts with null overlays, which must be set again
 * after drawing.
 */
package boss.map.app.baidu.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放轨迹的列表
 */
public class UserLocationsList implements Parcelable {
    private static final long serialVersionUID = 1L;
    public static final Creator<UserLocationsList> CREATOR = new Creator<UserLocationsList>() {
        @Override
        public UserLocationsList createFromParcel(Parcel in) {
            return new UserLocationsList(in);
        }

        @Override
        public UserLocationsList[] newArray(int size) {
            return new UserLocationsList[size];
        }
    };
    //	客户端名称
    private String userName = "";
    //    定位的经纬度
    private List<LatLng> latLngs = new ArrayList<LatLng>();
    //   经纬度对应的时间
    private List<Long> times = new ArrayList<Long>();
    private List<Double> heights = new ArrayList<Double>();
    //   用一个字段，标记当前客户端有没有显示轨迹
    private boolean status = false;
    //  一个客户端（用户）里有多个轨迹元素
    private transient List<Overlay> overlays = null;

    /**
     * Reads must mirror writeToParcel exactly: name, typed LatLng list, times, heights, then the
     * status byte. Reordering either side shifts every later field. overlays keeps its null
     * default.
     */
    protected UserLocationsList(Parcel in) {
        userName = in.readString();
        latLngs = in.createTypedArrayList(LatLng.CREATOR);
        times = in.readArrayList(Long.class.getClassLoader());
        heights = in.readArrayList(Double.class.getClassLoader());
        status = in.readByte() != 0;
    }

    /**
     * Stores the given lists by reference, without copying them or checking that their lengths
     * match, so later changes by the caller show through here.
     */
    public UserLocationsList(String userName, List<LatLng> latLngs, List<Long> times, List<Double> heights, boolean status) {
        this.userName = userName;
        this.latLngs = latLngs;
        this.times = times;
        this.heights = heights;
        this.status = status;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        // writeTypedList writes each LatLng through its own Parcelable form, which is why the
        // reader uses createTypedArrayList with LatLng.CREATOR rather than readArrayList.
        dest.writeTypedList(latLngs);
        dest.writeList(times);
        dest.writeList(heights);
        dest.writeByte((byte) (status ? 1 : 0));
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setTimes(List<Long> times) {
        this.times = times;
    }

    public List<Double> getHeights() {
        return heights;
    }

    public void setHeights(List<Double> heights) {
        this.heights = heights;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setOverlays(List<Overlay> overlays) {
        this.overlays = overlays;
    }
}
