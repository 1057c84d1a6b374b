package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import com.fenmerix.game.EmotionListView;

public final class StepperClickListener implements View.OnClickListener
{
	public final byte action;

	public final EmotionListView view;

	public IntSupplier value;

	public int limit, wrapTo;

	public IntConsumer store;

	public TextView label;

	public StepperClickListener(final EmotionListView view, final byte action)
	{
		this.action = action;
		this.view = view;
	}

	/**
	 * A login-screen stepper: action 0 counts down and 1 counts up; a step past limit wraps to
	 * wrapTo, then the value is stored and shown in label.
	 */
	public StepperClickListener(final IntSupplier value, final int limit, final int wrapTo,
			final IntConsumer store, final TextView label, final byte action)
	{
		this(null, action);
		this.value = value;
		this.limit = limit;
		this.wrapTo = wrapTo;
		this.store = store;
		this.label = label;
	}

	@Override
	public final void onClick(final View view)
	{
		final EmotionListView pick = this.view;
		// The login-screen form steps its number; the other form pages the emotion list.
		if (value != null)
		{
			int next = value.getAsInt() + (action == 0 ? -1 : 1);
			if (action == 0 ? next < limit : next > limit) next = wrapTo;
			store.accept(next);
			label.setText(String.valueOf(next));
			return;
		}
		// Action 0 hides the view (8 is View.GONE); action 1 goes back a page and any other value
		// goes forward, then rebuilds at the current scale.
		switch (this.action)
		{
			case 0:
				pick.setVisibility(View.GONE);
				return;

			case 1:
				pick.page--;
				pick.rebuild(pick.scale);
				return;

			default:
				pick.page++;
				pick.rebuild(pick.scale);
				return;
		}
	}

}
