package com.brasato.utils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The library's example, not a test: calls the API as an app does, with Robolectric as the Android
// host, against app.json's ApiUrl (stubs/ApiServer.java there). Run by the README's command alone.
@RunWith(RobolectricTestRunner.class)
public class HttpUtilExample {
	@Test
	public void callTheApi() {
		System.out.println("get:          " + HttpUtil.get("items?"));
		System.out.println("post body:    " + HttpUtil.post("items", "a=b", null));
		System.out.println("post params:  " + HttpUtil.post("items", Map.of("a", "x y")));
	}
}
