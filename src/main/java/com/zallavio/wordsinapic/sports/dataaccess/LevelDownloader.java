package com.zallavio.wordsinapic.sports.dataaccess;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a level's word, in the current language, and its picture from the level server, off the
 * UI thread. The picture is cached as level_N.jpg in the cache dir and the word goes to the level
 * data. Only a finished download calls the listener back, on the UI thread.
 */
public class LevelDownloader {

	public LevelDownloader(final WordsInAPic app, final LevelDownloaderCompleteListener listener, final int level) {
		final String languageCode = app.getResources().getString(R.string.LANGUAGE_CODE);
		final String levelUrl = app.getResources().getString(R.string.level_server_url) + level + "/";

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String word = new String(fetch(levelUrl + "word_" + languageCode + ".txt"), "UTF-8").trim();
					byte[] picture = fetch(levelUrl + "picture.jpg");

					FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "level_" + level + ".jpg"));
					try {
						out.write(picture);
					} finally {
						out.close();
					}
					app.setWord(level, languageCode, word);
				} catch (IOException e) {
					Log.w("LevelDownloader", "Level " + level + " could not be downloaded", e);
					return;
				}

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.levelDownloaded();
						listener.levelDownloadCompleted();
					}
				});
			}
		}).start();
	}

	private static byte[] fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	public interface LevelDownloaderCompleteListener {
		public void levelDownloadCompleted();

		public void levelDownloaded();
	}
}
