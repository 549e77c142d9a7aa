// Stand-in for the Baidu map SDK's image factory: it decodes through the context that
// SDKInitializer keeps, and gives null where the image or the context is missing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return null;
        }
        try {
            return wrap(BitmapFactory.decodeResource(context.getResources(), resId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return wrap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    private static BitmapDescriptor wrap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
