// Stand-in for Google Tag Manager (an analytics service, not served here). There is no tag server: a container
// request gives the default container, read from the raw resource given (a JSON object of key/value pairs), with
// SUCCESS; or a failure status and no container when that id is 0 or the resource can't be read.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TagManager {
	private static final String TAG = "TagManager";
	private final Context context;
	private final DataLayer dataLayer = new DataLayer();

	private TagManager(Context context) {
		this.context = context;
	}

	public static TagManager getInstance(Context context) {
		// Gives a new manager, with its own data layer, on each call, unlike Google Tag Manager's
		// single instance.
		return new TagManager(context.getApplicationContext());
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

	public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
		// Reads only the default resource and never fetches a fresh container from a server.
		try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
			JSONObject values = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			Log.i(TAG, "container " + containerId + " loaded from its default");
			return new PendingResult<ContainerHolder>(new ContainerHolder(new Status(CommonStatusCodes.SUCCESS), new Container(values)));
		} catch (Exception e) {
			Log.e(TAG, "container " + containerId + " not loaded: " + e);
			return new PendingResult<ContainerHolder>(new ContainerHolder(new Status(CommonStatusCodes.ERROR), null));
		}
	}
}
