/*
 * Checks two JsonUtils helpers: GsonToList must yield elements of the requested class, and
 * getDrawTextBean turns a JSON array into a DrawTextBean or null.
 */
package com.lanberio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.ErrorMsgBean;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void listElementsComeBackAsTheGivenClass() {
        List<ErrorMsgBean> list = JsonUtils.GsonToList("[{\"model\":\"a\"},{\"model\":\"b\"}]", ErrorMsgBean.class);
        assertEquals(ErrorMsgBean.class, list.get(1).getClass());
    }

    @Test
    public void drawTextBeanPutsTheTextBelowItsTopByTheLineHeight() throws Exception {
        // fromY 60 is the third element 40 plus the fifth, 20, which is also the height. A
        // two-element array is too short and gives null.
        DrawTextBean bean = JsonUtils.getDrawTextBean(new JSONArray("[\"hi\",10,40,100,20]"));
        assertEquals(60.0, bean.fromY, 0);
        assertEquals(20.0, bean.height, 0);
        assertEquals("hi", bean.text);
        assertNull(JsonUtils.getDrawTextBean(new JSONArray("[\"hi\",10]")));
    }
}
