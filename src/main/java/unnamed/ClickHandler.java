package unnamed;

import android.view.View;

import com.fenmerix.game.StorageDialog;

/** Click listener for the amount minus/plus buttons and the take-out prompt, chosen by mode. */
public final class ClickHandler implements View.OnClickListener {
	/**
	 * 0 decrements, 1 increments and any other value prompts; owner must be SkillInfoLayout for 0 and 1 and
	 * StorageDialog otherwise, or the cast throws.
	 */
	public final byte mode;
	public final Object owner;
	public final int index;
	public final int amount;

	public ClickHandler(Object owner, int index, int amount, byte mode) {
		this.mode = mode;
		this.owner = owner;
		this.index = index;
		this.amount = amount;
	}

	@Override
	public final void onClick(View view) {
		Object handler = this.owner;
		int index = this.index;
		int amount = this.amount;
		switch (mode) {
			case 0:
				SkillInfoLayout action1 = (SkillInfoLayout)handler;
				// Never goes below 1; a value of 1 stays 1.
				action1.maxLevels.put(index, Math.max(1, action1.clampToMax(index, amount) - 1));
				action1.gameScreen.rebuildSkillPanel();
				return;
			case 1:
				SkillInfoLayout action2 = (SkillInfoLayout)handler;
				// Capped at amount; for example, with amount 5 a value of 5 stays 5.
				action2.maxLevels.put(index, Math.min(amount, action2.clampToMax(index, amount) + 1));
				action2.gameScreen.rebuildSkillPanel();
				return;
			default:
				((StorageDialog)handler).promptAmount(1, index, amount, "Take out how many?");
				return;
		}
	}
}
