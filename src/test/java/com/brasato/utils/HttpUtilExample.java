package com.brasato.utils;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The library's example, not a test: calls the API as an app does, with Robolectric as the Android
// host, against app.json's ApiUrl (stubs/ApiServer.java there). Run by the README's command alone.
@RunWith(RobolectricTestRunner.class)
public class HttpUtilExample {
	@Test
	public void callTheApi() throws Exception {
		// The app keeps its user ID in Documents/odpUserID; here the example stores one.
		File userIdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "odpUserID");
		userIdFile.getParentFile().mkdirs();
		Files.writeString(userIdFile.toPath(), "42");
		System.out.println("get:          " + HttpUtil.get("items?"));
		System.out.println("post body:    " + HttpUtil.post("items", "a=b", null));
		System.out.println("post params:  " + HttpUtil.post("items", Map.of("a", "x y")));
	}
}
