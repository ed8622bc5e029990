/*
 * Reads offline playback resources kept under savePath in one folder per id and turns them into a
 * PlayInfoBean. getPlayInfo decrypts and joins the two playback JSON parts and takes the first
 * audio name. It then derives lesson start, end, duration and audio offset from config.json and
 * from underscore-separated numbers in that name, and finally collects the events and the
 * presentation state. The other public methods manage the folder, the id.zip archive beside it,
 * and an ok.txt marker that signals a finished unzip.
 */
package com.lanberio.util;

import android.os.Environment;
import android.util.Log;

import com.lanberio.bean.PPTBean;
import com.lanberio.bean.PlayInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放资源客户端
 */

public class LanbeRioClient {

    public static final String BASE_URL = "http://resource-android.vendor.example/";

    /**
     * Every path here is built by concatenating this prefix with an id, so it must end with a
     * separator.
     */
    public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "vendor_sdk" + File.separator;
    private static final String TAG = LanbeRioClient.class.getSimpleName();

    /**
     * Callers should pass a path ending in a separator, since ids are appended directly; for
     * example /data plus abc gives /dataabc.
     */
    public static void setSavePath(String path) {
        savePath = path;
    }

    /**
     * 获取回放所有的信息
     *
     * @param uuid 回放id
     * @param key  密钥
     */
    public static PlayInfoBean getPlayInfo(String uuid, String key) throws Exception {
        // The decrypted first part and the raw second part must together form one JSON object, or
        // the constructor below throws.
        String playJson = getPlaybackInfo(uuid, key);
        JSONObject jsonObject = new JSONObject(playJson);
        final String audioName = getAudioName(jsonObject);
        final String audioUrl = getAudioUrl(uuid, audioName);
        // Start and end each reread and parse config.json separately.
        long lessonStartTime = getLessonStartTime(uuid, audioName);
        long lessonEndTime = getLessonEndTime(uuid, audioName);
        long durationTime = getDurationTime(lessonStartTime, lessonEndTime);
        // An offset, not a timestamp: how far the lesson start lies after the time encoded in the
        // audio name, never below zero.
        long audioStartTime = getAudioStartTime(lessonStartTime, audioName);
        long diffAudioTime = getDiffAudioTime(lessonStartTime, audioStartTime);
        List<JSONObject> event_list = getEventList(jsonObject);
        PPTBean pptBean = getPPtBean(event_list);

        return new PlayInfoBean(audioUrl, lessonStartTime, lessonEndTime, durationTime, audioStartTime, event_list, pptBean);
    }

    /**
     * 合并并解密playback_json
     *
     * @param uuid 回放id
     * @param key  密钥
     */
    public static String getPlaybackInfo(String uuid, String key) throws Exception {

        StringBuffer sb = new StringBuffer();
        File file1 = new File(savePath + uuid + File.separator + "playback_mb_1.json");
        Log.d(TAG, "file1--->" + savePath + uuid + File.separator + "playback_mb_1.json");
        File file2 = new File(savePath + uuid + File.separator + "playback_mb_2.json");
        Log.d(TAG, "file2--->" + savePath + uuid + File.separator + "playback_mb_2.json");

        // Both parts are required; a missing one ends the whole load.
        if (!file1.exists() || !file2.exists()) {
            throw new Exception("playback_json1或2不存在");
        }

        String info1 = FileUtil.readFile(file1).toString();

        try {
            // Only the first part is decrypted with the key; the second is appended unchanged.
            info1 = EncryptUtils.decryptDES(info1, key);
        } catch (Exception e) {
            // Any decryption error is reported with this generic message only.
            throw new Exception("解密失败");
        }

        String info2 = FileUtil.readFile(file2).toString();
        sb.append(info1).append(info2);
        return sb.toString();
    }

    /**
     * 根据资源id删除对应的资源文件
     */
    public static boolean delete(String id) {

        // 删除对应的zip包
        String zipName = savePath + id + ".zip";
        File zipFile = new File(zipName);
        // The zip is removed first, whether or not the folder exists.
        if (zipFile.exists()) {
            FileUtil.deleteFile(zipName);
        }
        // 删除对应的文件
        String pathName = savePath + id;
        File file = new File(pathName);
        if (file.exists()) {
            FileUtil.deleteFile(pathName);
            // The result reflects only the folder: if just the zip existed, it is deleted and
            // false is returned.
            return true;
        }
        return false;
    }

    /**
     * 检测资源目录存在且不为空
     */
    public static boolean isResourceExist(String id) {
        // An existing folder counts only when FileUtil.sizeOfDirectory reports more than zero.
        return new File(savePath + id).exists() && FileUtil.sizeOfDirectory(new File(savePath + id)) > 0;
    }

    /**
     * 资源是否解压成功
     * 以解压出来的ok.txt为标记
     */
    public static boolean isUnzipSuccess(String id) {
        File file = new File(savePath + id + File.separator + "ok.txt");
        return file.exists();
    }

    /**
     * 创建ok.txt
     */
    public static boolean createTxtFlag(String id) {
        File file = new File(savePath + id + File.separator + "ok.txt");

        // Returns false only when createNewFile throws, for instance when the id folder does not
        // exist; an existing file is left as is.
        if (file.exists() == false || file.isDirectory()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "创建ok.txt失败");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * 删除资源文件
     *
     * @param recordingId 资源id
     */
    public static void deleteRes(String recordingId) {
        String name = savePath + recordingId;
        File file = new File(name);
        // Unlike delete, the id.zip archive is kept and nothing is reported.
        if (file.exists()) {
            FileUtil.deleteFile(name);
        }
    }

    /**
     * 获取音频文件的名字
     */
    private static String getAudioName(JSONObject jsonObject) throws Exception {
        String audios = "";
        try {
            JSONArray audiosArrays = jsonObject.optJSONArray("audios");
            // With an empty audios array the name stays empty; only the first entry is ever used.
            if (audiosArrays.length() > 0) {
                audios = audiosArrays.getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("");
        }
        // Every occurrence of mp3 is replaced, so lesson.mp3 becomes lesson.amr, matching the .amr
        // suffix stripped by the time parsers.
        return audios.replace("mp3", "amr");
    }

    /**
     * 生成音频文件地址和名字
     *
     * @param uuid      回放id
     * @param audioName 音频文件名字
     */
    private static String getAudioUrl(String uuid, String audioName) {
        return savePath + uuid + File.separator + audioName;
    }

    /**
     * 获取课程开始时间
     *
     * @param uuid         回放id
     * @param audioMp3Name 音频文件名字
     * @return 课程开始时间戳
     */
    private static long getLessonStartTime(String uuid, String audioMp3Name) throws Exception {
        long playStartTime = 0;
        File file = new File(savePath + uuid + File.separator + "config.json");
        try {
            JSONObject jsonObject = new JSONObject(FileUtil.readFile(file).toString());
            // A nonzero playStartTime in config.json wins; otherwise the third underscore field of
            // the audio name is used, bounded below by courseStartTime.
            if (0 != jsonObject.optLong("playStartTime", 0)) {
                playStartTime = jsonObject.optLong("playStartTime", 0);
            } else {
                long courseStartTime = jsonObject.optLong("courseStartTime", 0);
                // Example: a_b_1000_c_5000.amr loses .amr and splits into a, b, 1000, c, 5000;
                // with courseStartTime 1200 the start is max(1200, 1000) = 1200.
                String list = audioMp3Name.replace(".amr", "");
                String[] parts = list.split("_");
                String timeStartStr = parts[2];
                long timeStart = Long.valueOf(timeStartStr);
                playStartTime = Math.max(courseStartTime, timeStart);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("获取课程时间出错");
        }
        return playStartTime;
    }

    /**
     * 获取课程结束时间
     *
     * @param uuid         回放id
     * @param audioMp3Name 音频名字
     * @return 课程结束时间戳
     */
    private static long getLessonEndTime(String uuid, String audioMp3Name) throws Exception {
        long playEndTime = 0;
        File file = new File(savePath + uuid + File.separator + "config.json");
        try {
            JSONObject jsonObject = new JSONObject(FileUtil.readFile(file).toString());
            // The branch is chosen by playStartTime, not playEndTime, so for a given config both
            // methods follow the same source; playEndTime falls back to 0 if absent.
            if (0 != jsonObject.optLong("playStartTime", 0)) {
                playEndTime = jsonObject.optLong("playEndTime", 0);
            } else {
                String array = audioMp3Name.replace(".amr", "");
                String[] parts = array.split("_");
                // The fifth field, 5000 in the example a_b_1000_c_5000.amr.
                String timeEnd = parts[4];
                long end = Long.valueOf(timeEnd);
                playEndTime = end;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取课程时间出错");
        }
        return playEndTime;
    }


    /**
     * 获取音频开始的时间
     *
     * @param lesstionStartTime 课程开始的时间
     * @param audioName         音频的名字
     */
    private static long getAudioStartTime(long lesstionStartTime, String audioName) throws Exception {
        long audioStartTime = 0;

        try {
            String audio = audioName.replace(".amr", "");
            String[] parts = audio.split("_");
            long startTime = Long.valueOf(parts[2]);
            // Example: lesson start 1200 and name field 1000 give 200; a name field after the
            // lesson start gives 0.
            long mDiff = Math.max(lesstionStartTime - startTime, 0);
            audioStartTime = mDiff;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new Exception("获取音频开始时间错误");
        }
        return audioStartTime;
    }

    /**
     * 获取课程总时间
     *
     * @param lessonStarTime 课程开始时间
     * @param lessonEndTime  课程结束时间
     * @return 课程总时间
     */
    private static long getDurationTime(long lessonStarTime, long lessonEndTime) {
        // An end before the start yields a negative value.
        return lessonEndTime - lessonStarTime;
    }


    /**
     * 获取PPT开始和音频开始的时间差
     *
     * @param lesstionStartTime 课程开始的时间
     * @param audioStarTime     音频开始的时间
     */
    private static long getDiffAudioTime(long lesstionStartTime, long audioStarTime) {


        // Positive differences pass through unchanged, while zero or negative ones become 0; for
        // example 1200 and 200 give 1000.
        long diffAudioTime = lesstionStartTime - audioStarTime;

        if (diffAudioTime > 0) {   // 如果音频在课程开始时间前,PPT应该比音频滞后。
            diffAudioTime = lesstionStartTime - audioStarTime;
        } else {
            diffAudioTime = 0;
        }

        return diffAudioTime;

    }


    /**
     * 获取事件列表
     *
     * @return 事件列表
     * @throws Exception 获取事件的异常
     */
    private static List<JSONObject> getEventList(JSONObject jsonObject) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        try {
            // getJSONArray throws when events is absent or not an array, which becomes the failure
            // below; events keep their original order.
            JSONArray array = jsonObject.getJSONArray("events");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("获取事件列表失败");
        }
        return list;
    }

    /**
     * 返回PPTbean
     *
     * @return PPT 事件
     * @throws Exception 获取 PPT 关联的异常消息
     */
    private static PPTBean getPPtBean(List<JSONObject> list) throws Exception {

        PPTBean pptBean = new PPTBean();
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject object = list.get(i);
                    String type = object.optString("type", "");
                    // Each presentationChanged event overwrites the bean, so the last one in the
                    // list decides the result; without any, the bean keeps its default state.
                    if (type.equals("presentationChanged")) {
                        // Reads only the first argument; missing uuid or page fields fall back to
                        // an empty string and 0.
                        JSONObject json = object.getJSONArray("arguments").getJSONObject(0);
                        String uuid = json.optString("uuid", "");
                        int totalPage = json.optInt("slideCount", 0);//总页码
                        int currentPage = json.optInt("currentSlidePageNumber", 0);//当前页码
                        pptBean.setUuid(uuid);
                        pptBean.setTotalPage(totalPage);
                        pptBean.setCurrentPage(currentPage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取ppt相关信息失败");
        }
        return pptBean;


    }
}
