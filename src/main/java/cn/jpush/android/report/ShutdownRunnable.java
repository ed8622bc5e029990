/*
 * Clears ReportController's running flag, then shuts down its shared instance.
 */
package cn.jpush.android.report;

final class ShutdownRunnable implements Runnable {
   @Override
   public final void run() {
      ReportController.setRunning(false);
      Logger.trace();
      ReportController.shutdown(ReportController.instance);
   }
}
