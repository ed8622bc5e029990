/*
 * Defers ReportController.flush for the controller and index captured at construction until the
 * runnable is run.
 */
package cn.jpush.android.report;

final class FlushRunnable implements Runnable {
   final ReportController controller;
   final int index;

   FlushRunnable(ReportController controller, int index) {
      this.controller = controller;
      this.index = index;
   }

   @Override
   public final void run() {
      ReportController.flush(this.controller, this.index);
   }
}
