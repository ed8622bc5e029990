/*
 * Runs AdvertService against a local BackEnd stub and reads the result back from shared
 * preferences under Api.AdvertConfig. A 200 answer's adverJson array is stored as JSON text, and a
 * later non-200 answer must leave that text as it was. Both start commands go to the same service
 * instance.
 */
package com.example.newksbao.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backend.BackEnd;

import com.example.newksbao.Looping;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.AppInfo;
import com.example.newksbao.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertServiceTest {

    @Test
    public void fetchesTheAdvertListAndKeepsItWhenTheServerAnswersAnotherStatus() throws Exception {
        BackEnd backEnd = BackEnd.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The stub answers with two adverts, so the stored array must parse back into exactly two
        // AppInfo entries.
        backEnd.put("api/advert/getAdvertInfo", "{\"status\":\"200\",\"msg\":\"ok\",\"data\":"
                + "{\"adverJson\":[{\"appID\":\"11\",\"appName\":\"护士\"},{\"appID\":\"12\",\"appName\":\"药师\"}]}}");
        ServiceController<AdvertService> service = Robolectric.buildService(AdvertService.class).create();
        service.startCommand(0, 1);
        // The fetch finishes asynchronously, so the test polls until the stored object can be read
        // instead of asserting at once.
        Looping.until(() -> SharedPreferencesUtils.getObject(app, Api.AdvertConfig, AppInfo[].class) != null);
        assertEquals(2, SharedPreferencesUtils.getObject(app, Api.AdvertConfig, AppInfo[].class).length);
        // The raw stored string is kept so the second half can compare against it unchanged.
        String stored = (String) SharedPreferencesUtils.getParam(app, Api.AdvertConfig, "");
        assertEquals("[{\"appID\":\"11\",\"appName\":\"护士\"},{\"appID\":\"12\",\"appName\":\"药师\"}]", stored);

        backEnd.put("api/advert/getAdvertInfo", "{\"status\":\"201\",\"msg\":\"none\",\"data\":\"\"}");
        service.startCommand(0, 2);
        // A rejected answer changes nothing in the preferences, so the test waits for the
        // service's log under the onStartCommand tag to mention "201" as the sign that the answer
        // was handled.
        Looping.until(() -> ShadowLog.getLogsForTag("onStartCommand").stream().anyMatch(log -> log.msg.contains("\"201\"")));
        assertEquals(stored, SharedPreferencesUtils.getParam(app, Api.AdvertConfig, ""));
    }
}
