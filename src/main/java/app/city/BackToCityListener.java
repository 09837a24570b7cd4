package app.city;

import iptv.draw.PointListener;

class BackToCityListener implements PointListener{
	final WorldMapScene owner;

	BackToCityListener(final WorldMapScene owner) {
	      this.owner = owner;
	   }

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	/**
	 * Leaves for the city only from state 0. In any other state the tap is not claimed.
	 */
	@Override
	public boolean onTapAt(int x, int y) {
		boolean result = false;	   
		if (owner.state == 0) {
			owner.exitToCity();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}

}
