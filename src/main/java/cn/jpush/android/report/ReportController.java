package cn.jpush.android.report;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.data.ReportEntry;

/**
 * Owns the ReportBuffer: starts it with the push server's log command, passes it the log lines
 * whose level the command asked for, ticks it every second and shuts down when its window ends.
 */
final class ReportController {
   static ReportController instance;
   private static boolean running;
   private final ReportBuffer buffer = new ReportBuffer();
   private ScheduledExecutorService scheduler;

   static synchronized ReportController getInstance() {
      if (instance == null) {
         instance = new ReportController();
      }
      return instance;
   }

   static void setRunning(boolean value) {
      running = value;
   }

   synchronized void start(Context context, String config) {
      buffer.start(context, config);
      // running is static, so it is shared by every controller and follows the buffer after each
      // start.
      setRunning(buffer.running);
      // The scheduler is made once; a later start while it exists adds no second tick.
      if (running && scheduler == null) {
         scheduler = Executors.newSingleThreadScheduledExecutor();
         // First tick one second after start, then one every second.
         scheduler.scheduleAtFixedRate(new FlushRunnable(this, 0), 1, 1, TimeUnit.SECONDS);
      }
   }

   synchronized void report(ReportEntry entry) {
      // An entry is kept only while running and when its level bit is set in the buffer's flags.
      if (running && (buffer.flags & entry.getLevelBit()) != 0) {
         buffer.addReport(entry);
      }
   }

   /** The scheduled tick of slot index (one slot, 0). */
   static void flush(ReportController controller, int index) {
      synchronized (controller) {
         controller.buffer.checkTimeout();
         if (!controller.buffer.running && controller.scheduler != null) {
            // Queued on the single scheduler thread, so it runs only after this tick returns.
            controller.scheduler.execute(new ShutdownRunnable());
         }
      }
   }

   static void shutdown(ReportController controller) {
      synchronized (controller) {
         controller.buffer.checkTimeout();
         // The null check lets a repeated shutdown pass, and clearing the field lets a later start
         // make a new scheduler.
         if (controller.scheduler != null) {
            controller.scheduler.shutdown();
            controller.scheduler = null;
         }
      }
   }
}
