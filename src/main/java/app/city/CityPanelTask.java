/*
 * Toggle action of CityPanel: a closed or closing panel (0 or 3) opens, and an open or opening one
 * (1 or 2) closes.
 */
package app.city;

class CityPanelTask implements Runnable {
   final CityPanel owner;

   CityPanelTask(CityPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      switch(this.owner.state) {
      case 0:
      case 3:
         this.owner.open();
         break;
      case 1:
      case 2:
         this.owner.close();
         break;
      default:
         break;
      }

   }
}
