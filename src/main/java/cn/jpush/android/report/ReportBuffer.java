/*
 * Buffers report entries while a collection session runs and hands them in batches to LocalStore
 * as one JSON payload. start parses a JSON config into a send policy, a level flag mask, a session
 * timeout and, for the interval policy, a flush interval, and then marks the session running.
 * addReport and checkTimeout act only while the session runs. Under policy 2 a batch is flushed
 * once the buffered size reaches 10240, and under policy 1 once the interval has passed. Under
 * either policy, once the timeout elapses the session flushes and resets, and only a new start
 * buffers again.
 */
package cn.jpush.android.report;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.JPushSettings;
import cn.jpush.android.data.ReportEntry;

public final class ReportBuffer {
   private static final String[] keys;
   private Context context;
   private ArrayList<ReportEntry> pendingReports;
   /**
    * Running total of getSize() over buffered entries, compared against the 10240 threshold under
    * policy 2.
    */
   private int bufferedBytes = 0;
   /**
    * Bit mask built from the level letters: v=1, d=2, i=4, w=8, e=16. Bits accumulate until reset
    * clears them.
    */
   protected int flags;
   private long intervalMs = 0L;
   private long lastFlushTime = 0L;
   /**
    * 1 flushes on an interval and 2 flushes on a size threshold. 2 is both the default and the
    * value after reset.
    */
   private int sendPolicy = 2;
   protected boolean running = false;
   /**
    * A session ends once the time since startTime reaches timeoutMs, both in milliseconds.
    */
   private long startTime = 0L;
   private long timeoutMs = 0L;

   static {
      String[] values = new String[20];
      values[0] = decode("");
      values[1] = decode("");
      values[2] = decode("");
      values[3] = decode("");
      values[4] = decode("");
      values[5] = decode("");
      values[6] = decode("");
      values[7] = decode("");
      values[8] = decode("");
      values[9] = decode("");
      values[10] = decode("");
      values[11] = decode("");
      values[12] = decode("");
      values[13] = decode("");
      values[14] = decode("");
      values[15] = decode("");
      values[16] = decode("");
      values[17] = decode("");
      values[18] = decode("");
      values[19] = decode("");
      keys = values;
   }

   /**
    * The list is allocated once and reused, because reset clears it rather than replacing it.
    */
   protected ReportBuffer() {
      this.flags = 0;
      this.pendingReports = new ArrayList<>();
   }

   // Each character is XOR-ed with a mask that cycles every five positions
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 5) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 97;
               break;
            case 2:
               mask = 111;
               break;
            case 3:
               mask = 5;
               break;
            default:
               mask = 106;
               break;
         }
         chars[index] = (char) (mask ^ chars[index]);
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   /**
    * A null payload, as when nothing is buffered, makes this a no-op. The buffer is not cleared
    * here, so callers clear or reset it afterwards.
    */
   private void flushToServer() {
      JSONObject payload = this.buildPayload();
      if (payload != null) {
         Logger.debug(keys[0], payload.toString());
         LocalStore.storeReportBatch(this.context, payload);
      }
   }

   /**
    * Returns null when the list is null or empty, or when adding a field fails. Otherwise it
    * returns an object holding the entries array, a fixed type value and the stamp from
    * JPushSettings.
    */
   private JSONObject buildPayload() {
      if (this.pendingReports == null) {
         return null;
      } else {
         int count = this.pendingReports.size();
         if (count <= 0) {
            return null;
         } else {
            JSONArray entries = new JSONArray();

            for (int index = 0; index < count; ++index) {
               ReportEntry entry = this.pendingReports.get(index);
               entries.put(entry.toJson());
            }

            if (entries.length() <= 0) {
               return null;
            } else {
               JSONObject payload = new JSONObject();

               try {
                  payload.put(keys[6], entries);
                  payload.put(keys[4], keys[3]);
                  payload.put(keys[5], JPushSettings.getReportStamp());
               } catch (JSONException e) {
                  payload = null;
               }

               return payload;
            }
         }
      }
   }

   // Maps log level letters to flag bits
   private void parseFlags(String levels) {
      // Scans from the last character to the first. Unknown letters are ignored, and repeated
      // letters change nothing because OR is idempotent; for example "ew" gives 8 | 16 = 24.
      int position = levels.length();

      while (position > 0) {
         --position;
         switch (levels.charAt(position)) {
         case 'd':
            this.flags |= 2;
            continue;
         case 'e':
            this.flags |= 16;
            continue;
         case 'i':
            this.flags |= 4;
            continue;
         case 'v':
            this.flags |= 1;
            continue;
         case 'w':
            this.flags |= 8;
            continue;
         default:
         }
      }

   }

   /**
    * Returns every field to its constructor or declared default and drops the context, but keeps
    * the list object.
    */
   private void reset() {
      this.running = false;
      this.bufferedBytes = 0;
      this.timeoutMs = 0L;
      this.intervalMs = 0L;
      this.lastFlushTime = 0L;
      this.flags = 0;
      this.startTime = 0L;
      this.sendPolicy = 2;
      this.context = null;
      this.pendingReports.clear();
   }

   /**
    * Entries passed while no session runs are dropped. The whole body holds the list's lock, so
    * concurrent adds run one at a time.
    */
   protected final void addReport(ReportEntry entry) {
      if (this.running) {
         synchronized (this.pendingReports) {
            this.bufferedBytes += entry.getSize();
            Logger.debug(keys[0], keys[1] + entry.getSize());
            // Whole seconds left in the session, used only for logging. It goes negative once the
            // timeout has passed.
            long remainingSeconds = (this.timeoutMs - (System.currentTimeMillis() - this.startTime)) / 1000L;
            Logger.debug(keys[0], keys[2] + remainingSeconds);
            switch (this.sendPolicy) {
            case 1:
               // When the session has expired, the incoming entry is not added: the existing
               // buffer is flushed and reset clears everything.
               if (System.currentTimeMillis() - this.startTime >= this.timeoutMs) {
                  this.flushToServer();
                  this.reset();
               } else {
                  // The entry is added after the flush, so it starts the next batch instead of
                  // joining the flushed one.
                  if (System.currentTimeMillis() - this.lastFlushTime > this.intervalMs) {
                     synchronized (this.pendingReports) {
                        this.flushToServer();
                        this.pendingReports.clear();
                        this.bufferedBytes = 0;
                        this.lastFlushTime = System.currentTimeMillis();
                     }
                  }

                  this.pendingReports.add(entry);
               }
               break;
            case 2:
               if (System.currentTimeMillis() - this.startTime >= this.timeoutMs) {
                  this.flushToServer();
                  this.reset();
               } else {
                  // The test runs after this entry's size was already counted, but the flush
                  // covers only the older entries, so the count restarts at this entry's size. For
                  // example, with 10000 buffered, a 500-byte entry makes 10500, the older entries
                  // are flushed and the count becomes 500.
                  if (this.bufferedBytes >= 10240L) {
                     this.flushToServer();
                     this.pendingReports.clear();
                     this.bufferedBytes = entry.getSize();
                  }

                  this.pendingReports.add(entry);
               }
               break;
            default:
            }
         }
      }
   }

   /**
    * Lets time-based flushes happen without a new entry arriving. It ends an expired session or,
    * under policy 1, flushes once the interval has passed.
    */
   protected final void checkTimeout() {
      if (this.running) {
         if (System.currentTimeMillis() - this.startTime >= this.timeoutMs) {
            this.flushToServer();
            this.reset();
         } else if (this.sendPolicy == 1 && System.currentTimeMillis() - this.lastFlushTime >= this.intervalMs) {
            synchronized (this.pendingReports) {
               this.flushToServer();
               this.pendingReports.clear();
               this.bufferedBytes = 0;
               this.lastFlushTime = System.currentTimeMillis();
            }
         }
      }
   }

   /**
    * A session that is already running is flushed and reset before the new config is applied, so
    * its buffered entries are still stored.
    */
   protected final void start(Context context, String config) {
      Logger.debug(keys[0], keys[9] + config);
      Logger.debug(keys[0], keys[18]);

      try {
         if (this.running) {
            this.running = false;
            this.flushToServer();
            this.reset();
         }

         this.context = context;
         JSONObject settings = new JSONObject(config);
         // getString throws when a field is missing, and the catch then leaves the buffer reset
         // and not running. An unrecognised policy value keeps the current policy.
         String policy = settings.getString(keys[10]);
         String levels = settings.getString(keys[16]);
         if (policy != null) {
            if (policy.equals(keys[13])) {
               this.sendPolicy = 2;
            } else if (policy.equals(keys[8])) {
               this.sendPolicy = 1;
            }
         }

         this.parseFlags(levels);
         // Config times are in seconds, so a timeout of 600 becomes 600000 ms.
         this.timeoutMs = settings.getLong(keys[7]) * 1000L;
         Logger.debug(keys[0], keys[19] + policy);
         Logger.debug(keys[0], keys[15] + levels);
         if (this.sendPolicy == 1) {
            this.intervalMs = settings.getLong(keys[8]) * 1000L;
            this.lastFlushTime = System.currentTimeMillis();
            Logger.debug(keys[0], keys[12] + this.intervalMs / 1000L);
            // An interval session shorter than 300000 ms falls back to the size policy, though
            // intervalMs and lastFlushTime stay set.
            if (this.timeoutMs < 300000L) {
               this.sendPolicy = 2;
            }
         } else {
            Logger.debug(keys[0], keys[17]);
         }
      } catch (JSONException e) {
         this.reset();
         Logger.debug(keys[0], keys[14] + e.getMessage());
         return;
      }

      // startTime is set only when the config parses, so the timeout is measured from the end of
      // start.
      this.startTime = System.currentTimeMillis();
      this.running = true;
      Logger.debug(keys[0], keys[11]);
   }
}
