/*
 * Tap handler for one entry of a two-item menu on a TroopSkillScene, chosen by the index given at
 * construction.
 */
package app.city;

import iptv.draw.PointListener;

class FusionMenuListener implements PointListener{
	final TroopSkillScene owner;
	private final int index;
	 FusionMenuListener(TroopSkillScene owner,int index){
		this.owner=owner;
		this.index=index;
	}
	@Override
	public boolean onPressAt(int px, int py) {
		return false;
	}

	@Override
	public boolean onTapAt(int px, int py) {
		System.out.println(index);
		// Index 0 acts only while canActivate is set, and the carrier check picks between going
		// straight back or queueing state 2. Index 1 exits the scene. Every tap is reported as
		// handled.
		switch(index){
		case 0:
			if(owner.canActivate){
				if(carrier.billing.SimCarrier.matchesCarrier(3)){
					owner.updateActivatable();
					owner.onBack();
				}
				else{
					owner.setPendingState((byte) 2);
					owner.updateActivatable();		
				}
			}
			break;
		case 1:
			owner.exitScene();
			break;
		}
		return true;
	}

	@Override
	public boolean onMoveAt(int px, int py) {
		return false;
	}
	
}
