/*
 * Runs once the merge notice closes; its run does nothing.
 */
package app.city;

class MergeNoticeCallback implements Runnable {
   final ItemButtonListener parent;

   MergeNoticeCallback(ItemButtonListener parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
   }
}
