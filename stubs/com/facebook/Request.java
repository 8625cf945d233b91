// Stand-in for the Facebook Graph API: a request for a path is answered, on the UI thread, from the
// file <path>.json in the folder named by the system property facebook.graph.dir (default
// stubs/facebook-graph). A path without a file gives no graph object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Request {
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.callback.onCompleted(new Response(request.readGraphObject()));
				}
			});
		}
	}

	private GraphObject readGraphObject() {
		File file = new File(System.getProperty("facebook.graph.dir", "stubs/facebook-graph"), graphPath + ".json");
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					read += in.read(bytes, read, bytes.length - read);
				}
				final JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
				return new GraphObject() {
					@Override
					public JSONObject getInnerJSONObject() {
						return json;
					}
				};
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
