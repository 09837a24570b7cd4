package app.city;

import iptv.draw.PointListener;
import iptv.player.StageData;

import java.util.HashMap;

/**
 * stage is the column and type is the row of the tapped grid button.
 */
class StageTapListener implements PointListener {
	final WorldMapScene owner;
	private final byte stage;
	private final byte type;

	StageTapListener(final WorldMapScene owner, final byte stage,
			final byte type) {
		this.owner = owner;
		this.stage = stage;
		this.type = type;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return true;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		this.owner.stageIndex = this.stage;
		this.owner.stageType = this.type;
		HashMap sceneData = new HashMap();
		// The indices are passed to the next scene as strings.
		sceneData.put("stage", owner.stageIndex+"");
		sceneData.put("type", owner.stageType+"");
		sceneData.put("build", owner.buildIndex+"");

		// The second row of a building's last column opens a dialog instead of screen 11. State 8
		// drops the stage view's buttons and keeps the state-0 and state-3 handlers from acting
		// until the queued state 0 applies.
		if (this.owner.stageType == 1
				&& StageData.stageCounts[this.owner.buildIndex].length - 1 == this.owner.stageIndex) {
			this.owner.setPendingState((byte) 0);
			owner.setState((byte) 8);
			owner.mainCanvas.modalLayer.showStageDialog(this.owner.buildIndex, sceneData);
		} else {
			this.owner.mainCanvas.setPendingScreen((byte) 11, sceneData);
		}
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return true;
	}
}
